/*
 * Holds one OutfitMosaic set, created on the first getInstance call and returned by every later
 * call.
 */
package com.evvevia;

/**
 * 装备拼图: a feature outside this part of the game. The set holds what the other screens call of
 * it.
 */
public class OutfitMosaic extends AbstractFunctionSet {

	private static OutfitMosaic instance;

	private OutfitMosaic() {
	}

	public static OutfitMosaic getInstance() {
		if (instance == null) {
			instance = new OutfitMosaic();
		}
		return instance;
	}
}
