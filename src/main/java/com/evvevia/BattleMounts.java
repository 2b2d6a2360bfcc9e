package com.evvevia;

/**
 * 坐骑战斗系统: a feature outside this part of the game. The set holds what the other screens call of
 * it.
 */
public class BattleMounts extends AbstractFunctionSet {

	private static BattleMounts instance;

	private BattleMounts() {
	}

	public static BattleMounts getInstance() {
		if (instance == null) {
			instance = new BattleMounts();
		}
		return instance;
	}
}
