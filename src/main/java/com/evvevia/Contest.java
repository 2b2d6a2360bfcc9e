/*
 * Lazily built singleton that adds nothing to the base set, so every hook keeps its default
 * behaviour.
 */
package com.evvevia;

/**
 * 党派竞赛: a feature outside this part of the game. The set holds what the other screens call of
 * it.
 */
public class Contest extends AbstractFunctionSet {

	private static Contest instance;

	private Contest() {
	}

	public static Contest getInstance() {
		if (instance == null) {
			instance = new Contest();
		}
		return instance;
	}
}
