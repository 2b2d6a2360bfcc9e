package com.evvevia;

/**
 * 读书系统: a feature outside this part of the game. The set holds what the other screens call of
 * it.
 */
public class ReadBookSet extends AbstractFunctionSet {

	private static ReadBookSet instance;

	private ReadBookSet() {
	}

	public static ReadBookSet getInstance() {
		if (instance == null) {
			instance = new ReadBookSet();
		}
		return instance;
	}
}
