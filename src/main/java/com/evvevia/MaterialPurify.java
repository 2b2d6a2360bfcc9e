package com.evvevia;

/**
 * 材料提纯: a feature outside this part of the game. The set holds what the other screens call of
 * it.
 */
public class MaterialPurify extends AbstractFunctionSet {

	private static MaterialPurify instance;

	private MaterialPurify() {
	}

	public static MaterialPurify getInstance() {
		if (instance == null) {
			instance = new MaterialPurify();
		}
		return instance;
	}
}
