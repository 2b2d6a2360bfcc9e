/*
 * Keeps one lazily made instance of a function set that adds nothing to AbstractFunctionSet;
 * getInstance creates it on the first call.
 */
package com.evvevia;

/**
 * 悟性洗练: a feature outside this part of the game. The set holds what the other screens call of
 * it.
 */
public class WuXingXiLianSet extends AbstractFunctionSet {

	private static WuXingXiLianSet instance;

	private WuXingXiLianSet() {
	}

	public static WuXingXiLianSet getInstance() {
		if (instance == null) {
			instance = new WuXingXiLianSet();
		}
		return instance;
	}
}
