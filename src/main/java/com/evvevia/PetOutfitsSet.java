package com.evvevia;

/**
 * 宠物装备系统: a feature outside this part of the game. The set holds what the other screens call of
 * it.
 */
public class PetOutfitsSet extends AbstractFunctionSet {

	private static PetOutfitsSet instance;

	private PetOutfitsSet() {
	}

	public static PetOutfitsSet getInstance() {
		if (instance == null) {
			instance = new PetOutfitsSet();
		}
		return instance;
	}
}
