/*
 * A singleton that sends the menu's role view requests. The battle mount view goes through
 * BattleMountsInfo, and this set reads the 668 reply and opens the mount screen when loading
 * finishes.
 */
package com.evvevia;

/**
 * 角色查看: a feature outside this part of the game. The set holds what the other screens call of
 * it, and shows a role's battle mount (BattleMountsInfo) for the player menu.
 */
public class RoleInfoView extends AbstractFunctionSet {

	/** The player menu's function that views the role's battle mount (查看战骑). */
	public static final short FUNCTION_BATTLE_MOUNT = 98;

	private static RoleInfoView instance;

	private RoleInfoView() {
	}

	public static RoleInfoView getInstance() {
		if (instance == null) {
			instance = new RoleInfoView();
		}
		return instance;
	}

	/**
	 * Asks what the menu function (88-90, 98, 105) shows of a role: the battle mount (668) for
	 * FUNCTION_BATTLE_MOUNT, else short function, String name, int id (54).
	 */
	public void process(short functionId, String roleName, int roleId) {
		// The battle mount view skips message 54 and is asked through BattleMountsInfo, with 0 as
		// its second argument.
		if (functionId == FUNCTION_BATTLE_MOUNT) {
			BattleMountsInfo.getInstance().send_ROLE_HORSE_INFO(roleId, 0);
			return;
		}
		sendBuffer.clearSend();
		sendBuffer.putShort(functionId);
		sendBuffer.putString(roleName);
		sendBuffer.putInt(roleId);
		// The message 54 layout is the function id as a short, the role name and the role id as an
		// int.
		network.SendData(54, sendBuffer.toBuffer());
	}

	public void processMessage(int msgId) {
		if (msgId == 668) {
			// Only the 668 reply is read here; other replies leave the set unchanged.
			BattleMountsInfo.getInstance().process_ROLE_HORSE_INFO();
		}
	}

	/** The battle mount read shows in its own screen state until its back key leaves it. */
	public void processLodingBack(int msgId) {
		if (msgId == 668) {
			BattleMountsInfo.getInstance().initInfo();
			// The mount info is set up before the state changes, so the first frame of the mount
			// screen already has it.
			screen.setState(GameScreen.STATE_MOUNT_INFO, false);
		}
	}
}
