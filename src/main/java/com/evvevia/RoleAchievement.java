package com.evvevia;

/**
 * 角色成就: a feature outside this part of the game. The set holds what the other screens call of
 * it.
 */
public class RoleAchievement extends AbstractFunctionSet {

	private static RoleAchievement instance;

	private RoleAchievement() {
	}

	public static RoleAchievement getInstance() {
		if (instance == null) {
			instance = new RoleAchievement();
		}
		return instance;
	}
}
