/*
 * Shows a battle mount's info as text lines and a grid of gifted skills, borrowing the screen, UI,
 * buffers and network of the RoleInfoView singleton. send_ROLE_HORSE_INFO requests the data
 * (protocol 668) and process_ROLE_HORSE_INFO reads it. initInfo then builds the skill grid,
 * drawInfo and keyInfo run it, and release drops the borrowed view and the singleton.
 */
package com.evvevia;

import javax.microedition.lcdui.Graphics;

public class BattleMountsInfo {
	private static BattleMountsInfo instance;

	/**
	 * True when actionType is 0 or id is GET_USER_BATTLE_MOUNT; decides where the back key
	 * returns.
	 */
	private boolean isUsedByRoleInfoView;

	public static final int GET_USER_BATTLE_MOUNT = 0;

	private byte infoGiftedSkillSize, infoStringSize;

	private String[] infoString;

	private Icon[] infoGiftedSkills;

	private AbstractFunctionSet roleInfoView = RoleInfoView
			.getInstance();

	private BattleMountsInfo() {

	}

	public static BattleMountsInfo getInstance() {
		if (null == instance) {
			instance = new BattleMountsInfo();
		}
		return instance;
	}

	public void drawInfo(Graphics g) {
		boolean isIntroOfEquipOrSkill = roleInfoView.screen
				.paintIntroOfSkill(g);
		if (!isIntroOfEquipOrSkill) {
			UtilGraphics.paintFloatingDailog("查看战骑", g);
			int x = Defaults.DIALOG_LEFTX + 5;
			for (int i = 0; infoString != null && i < infoString.length; i++) {
				UtilGraphics.drawStringPage(g, infoString, x, 28);
			}

			if (infoGiftedSkillSize > 0) {
				roleInfoView.ui.draw(g);
				UtilGraphics.paintAlertAtCommand("详情", g);
			}
		}
	}

	/**
	 * Builds UI only when there is a skill, and then needs infoString set, because its length puts
	 * the grid under the text: 3 lines with sfh 16 start the grid at y 76.
	 */
	public void initInfo() {
		// 技能
		if (infoGiftedSkillSize >= 1) {
			roleInfoView.initUI("/data/ui/SinglePack.bin");

			GameUI ui = roleInfoView.ui;
			// Frees id 0 for the sprite box added below; keyInfo fetches that box with getUI(0).
			ui.deleteItem(0);

			// 空格
			ui.y = (short) (28 + infoString.length * Defaults.sfh);
			ui.h = (short) Defaults.SceneHight;
			UI_SpriteBox sprite;
			sprite = new UI_SpriteBox(ui);
			{
				sprite.id = 0;
				sprite.x = (short) (byte) (Defaults.DIALOG_LEFTX + ui.x);
				sprite.y = ui.y;
				final byte size = (byte) infoGiftedSkills.length;
				// One column more than there are skills: 3 skills give 44 * 4 = 176 pixels.
				sprite.w = (short) (44 * (size + 1));
				sprite.h = (short) (28 * (byte) Util.getLineNumInt(size, size));
				sprite.init(size, size, (short) 44, (short) 28,infoGiftedSkills);
				sprite.rtFocusIndex = -1;
				sprite.lfFocusIndex = -1;
			}
			ui.addItem(sprite);
			ui.setFocus(sprite.id);
		}
	}

	public void keyInfo(int keyCode) {
		boolean isIntroOfEquipOrSkill = roleInfoView.screen
				.pressedIntroOfEquipOrSkill();
		if (isIntroOfEquipOrSkill) {
			return;
		}
		switch (keyCode) {
		case -7:
			if (isUsedByRoleInfoView) {
				roleInfoView.back();
			}
			else {
				roleInfoView.screen.State = 30;
				roleInfoView.screen
						.setDialogState(roleInfoView.screen.dialogId);
			}
			// Runs on every back press, so the next getInstance builds a new object tied to the
			// current RoleInfoView.
			release();
			break;
		case -6:
		case -5:
		// Confirm keys open the detail of the skill focused in the grid.
		case 48:
			if (infoGiftedSkillSize > 0) {
				UI_SpriteBox.getSkillDetail((UI_SpriteBox) roleInfoView.ui.getUI((byte) 0),roleInfoView.gameWorld);
			}
			break;
		default:
			// Other keys move focus inside the skill grid.
			if (infoGiftedSkillSize > 0) {
				roleInfoView.ui.keyEvent(keyCode);
			}
			break;
		}
	}

	public void process_ROLE_HORSE_INFO() {
		IoBuffer readBuffer = roleInfoView.readBuffer;
		if (readBuffer.getBoolean()) {// 消息发送成功
			roleInfoView.setLoadingState(GameWorld.LOADINGBACK);

			// Counts are signed bytes; a zero or negative count allocates nothing.
			infoGiftedSkillSize = readBuffer.getByte();
			if (infoGiftedSkillSize > 0) {
				infoGiftedSkills = new Icon[infoGiftedSkillSize];
				for (int i = 0; i < infoGiftedSkills.length; i++) {
					infoGiftedSkills[i] = new Icon();
					infoGiftedSkills[i].read(readBuffer);
				}
			}
			infoStringSize = readBuffer.getByte();
			if (infoStringSize > 0) {
				infoString = new String[infoStringSize];
				for (int i = 0; i < infoString.length; i++) {
					infoString[i] = readBuffer.getString();
				}
			}
		} else {// 消息发送失败
			roleInfoView.addMsg(readBuffer.getString());
			roleInfoView.setLoadingState(GameWorld.NOLOADING);
		}
	}

	/**
	 * After this, roleInfoView is null and this object is unusable; only a new instance from
	 * getInstance works.
	 */
	public void release() {
		roleInfoView = null;
		Icon.releaseArray(infoGiftedSkills);
		infoString = null;
		infoGiftedSkillSize = infoStringSize = 0;
		instance = null;
	}

	/**
	 * Sends two ints, id then actionType.
	 */
	public boolean send_ROLE_HORSE_INFO(int id, int actionType) {
		isUsedByRoleInfoView = (actionType == 0)
				|| (id == GET_USER_BATTLE_MOUNT);
		roleInfoView.setLoadingState(GameWorld.ONLOADING);
		roleInfoView.sendBuffer.clearSend();
		roleInfoView.sendBuffer.putInt(id);
		roleInfoView.sendBuffer.putInt(actionType);
		return roleInfoView.network.SendData(
				668, roleInfoView.sendBuffer
						.toBuffer());
	}
}
