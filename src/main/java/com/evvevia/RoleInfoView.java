package com.evvevia;

/**
 * 角色查看: a feature outside this part of the game. The set holds what the other screens call of
 * it.
 */
public class RoleInfoView extends AbstractFunctionSet {

	private static RoleInfoView instance;

	private RoleInfoView() {
	}

	public static RoleInfoView getInstance() {
		if (instance == null) {
			instance = new RoleInfoView();
		}
		return instance;
	}
}
