package com.evvevia;

/**
 * 机缘系统: a feature outside this part of the game. The set holds what the other screens call of
 * it.
 */
public class FateSystem extends AbstractFunctionSet {

	private static FateSystem instance;

	private FateSystem() {
	}

	public static FateSystem getInstance() {
		if (instance == null) {
			instance = new FateSystem();
		}
		return instance;
	}
}
