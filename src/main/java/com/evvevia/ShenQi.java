/*
 * A singleton with no state of its own, created on first use.
 */
package com.evvevia;

/**
 * 神器: a feature outside this part of the game. The set holds what the other screens call of
 * it.
 */
public class ShenQi extends AbstractFunctionSet {

	/**
	 * Created on the first getInstance call and shared after that.
	 */
	private static ShenQi instance;

	private ShenQi() {
	}

	public static ShenQi getInstance() {
		if (instance == null) {
			instance = new ShenQi();
		}
		return instance;
	}
}
