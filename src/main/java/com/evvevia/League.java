/*
 * Holds one League set, created on the first getInstance call and returned by every later call.
 */
package com.evvevia;

/**
 * 帮派联盟: a feature outside this part of the game. The set holds what the other screens call of
 * it.
 */
public class League extends AbstractFunctionSet {

	private static League instance;

	private League() {
	}

	public static League getInstance() {
		if (instance == null) {
			instance = new League();
		}
		return instance;
	}
}
