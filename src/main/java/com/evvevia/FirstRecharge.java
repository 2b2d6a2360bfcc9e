package com.evvevia;

/**
 * 首冲: a feature outside this part of the game. The set holds what the other screens call of
 * it.
 */
public class FirstRecharge extends AbstractFunctionSet {

	private static FirstRecharge instance;

	private FirstRecharge() {
	}

	public static FirstRecharge getInstance() {
		if (instance == null) {
			instance = new FirstRecharge();
		}
		return instance;
	}
}
