/*
 * Holds one OpenBoxWishing set, created on the first getInstance call and returned by every later
 * call.
 */
package com.evvevia;

/**
 * 开箱许愿: a feature outside this part of the game. The set holds what the other screens call of
 * it.
 */
public class OpenBoxWishing extends AbstractFunctionSet {

	private static OpenBoxWishing instance;

	private OpenBoxWishing() {
	}

	public static OpenBoxWishing getInstance() {
		if (instance == null) {
			instance = new OpenBoxWishing();
		}
		return instance;
	}
}
