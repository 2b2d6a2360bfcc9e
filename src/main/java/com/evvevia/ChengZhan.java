package com.evvevia;

/**
 * 城战: a feature outside this part of the game. The set holds what the other screens call of
 * it.
 */
public class ChengZhan extends AbstractFunctionSet {

	private static ChengZhan instance;

	private ChengZhan() {
	}

	public static ChengZhan getInstance() {
		if (instance == null) {
			instance = new ChengZhan();
		}
		return instance;
	}
}
