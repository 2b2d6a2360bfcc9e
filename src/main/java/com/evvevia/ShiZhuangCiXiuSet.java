/*
 * A singleton with no state of its own, created on first use and shared after that.
 */
package com.evvevia;

/**
 * 时装磁拴: a feature outside this part of the game. The set holds what the other screens call of
 * it.
 */
public class ShiZhuangCiXiuSet extends AbstractFunctionSet {

	/**
	 * Created on the first getInstance call.
	 */
	private static ShiZhuangCiXiuSet instance;

	private ShiZhuangCiXiuSet() {
	}

	public static ShiZhuangCiXiuSet getInstance() {
		if (instance == null) {
			instance = new ShiZhuangCiXiuSet();
		}
		return instance;
	}
}
