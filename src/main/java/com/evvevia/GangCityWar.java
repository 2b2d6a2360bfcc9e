/*
 * Holds one GangCityWar set, created on the first getInstance call and returned by every later
 * call.
 */
package com.evvevia;

/**
 * 帮派城战: a feature outside this part of the game. The set holds what the other screens call of
 * it.
 */
public class GangCityWar extends AbstractFunctionSet {

	private static GangCityWar instance;

	private GangCityWar() {
	}

	public static GangCityWar getInstance() {
		if (instance == null) {
			instance = new GangCityWar();
		}
		return instance;
	}
}
