package com.evvevia;

/**
 * 龙牙血晶: a feature outside this part of the game. The set holds what the other screens call of
 * it.
 */
public class DragonPictureSet extends AbstractFunctionSet {

	private static DragonPictureSet instance;

	private DragonPictureSet() {
	}

	public static DragonPictureSet getInstance() {
		if (instance == null) {
			instance = new DragonPictureSet();
		}
		return instance;
	}
}
