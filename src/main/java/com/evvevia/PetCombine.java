package com.evvevia;

/**
 * 变身系统合成系统: a feature outside this part of the game. The set holds what the other screens call of
 * it.
 */
public class PetCombine extends AbstractFunctionSet {

	private static PetCombine instance;

	private PetCombine() {
	}

	public static PetCombine getInstance() {
		if (instance == null) {
			instance = new PetCombine();
		}
		return instance;
	}
}
