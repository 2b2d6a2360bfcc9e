package com.evvevia;

/**
 * 真气修炼: a feature outside this part of the game. The set holds what the other screens call of
 * it.
 */
public class ZhenQiFunctionSet extends AbstractFunctionSet {

	private static ZhenQiFunctionSet instance;

	private ZhenQiFunctionSet() {
	}

	public static ZhenQiFunctionSet getInstance() {
		if (instance == null) {
			instance = new ZhenQiFunctionSet();
		}
		return instance;
	}
}
