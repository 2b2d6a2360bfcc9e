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

	/** Asks what the menu function (88-90, 98, 105) shows of a role: short function, String name, int id. */
	public void process(short functionId, String roleName, int roleId) {
		sendBuffer.clearSend();
		sendBuffer.putShort(functionId);
		sendBuffer.putString(roleName);
		sendBuffer.putInt(roleId);
		network.SendData(54, sendBuffer.toBuffer());
	}
}
