/*
 * Lazily built singleton that adds nothing to the base set, so every hook keeps its default
 * behaviour.
 */
package com.evvevia;

/**
 * 自动挂机: a feature outside this part of the game. The set holds what the other screens call of
 * it.
 */
public class AutoHangUp extends AbstractFunctionSet {

	private static AutoHangUp instance;

	private AutoHangUp() {
	}

	public static AutoHangUp getInstance() {
		if (instance == null) {
			instance = new AutoHangUp();
		}
		return instance;
	}
}
