package com.evvevia;

/**
 * 野外协助系统成就: a feature outside this part of the game. The set holds what the other screens call of
 * it.
 */
public class AchivementsSeven extends AbstractFunctionSet {

	private static AchivementsSeven instance;

	private AchivementsSeven() {
	}

	public static AchivementsSeven getInstance() {
		if (instance == null) {
			instance = new AchivementsSeven();
		}
		return instance;
	}
}
