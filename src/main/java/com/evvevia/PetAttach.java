package com.evvevia;

/**
 * 宠物附体: a feature outside this part of the game. The set holds what the other screens call of
 * it.
 */
public class PetAttach extends AbstractFunctionSet {

	private static PetAttach instance;

	private PetAttach() {
	}

	public static PetAttach getInstance() {
		if (instance == null) {
			instance = new PetAttach();
		}
		return instance;
	}
}
