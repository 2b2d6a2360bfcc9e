package com.evvevia;

import javax.microedition.lcdui.Graphics;

/**
 * Battle mount info view. It borrows screen, UI and buffers from RoleInfoView's function set.
 */
public class BattleMountsInfo {
	private static BattleMountsInfo instance;

	private boolean isUsedByRoleInfoView;

	public static final int GET_USER_BATTLE_MOUNT = 0;

	private byte infoGiftedSkillSize, infoStringSize;

	private String[] infoString;

	private Icon[] infoGiftedSkills;

	/**
	 * This is bound at construction. release() nulls it along with the singleton, so the next
	 * getInstance rebinds to RoleInfoView.
	 */
	private AbstractFunctionSet abstractFunctionSet = RoleInfoView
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
		boolean isIntroOfEquipOrSkill = abstractFunctionSet.screen
				.paintIntroOfSkill(g);
		if (!isIntroOfEquipOrSkill) {
			UtilGraphics.paintFloatingDailog("查看战骑", g);
			int x = Defaults.DIALOG_LEFTX + 5;
			for (int i = 0; infoString != null && i < infoString.length; i++) {
				UtilGraphics.drawStringPage(g, infoString, x, 28);
			}

			if (infoGiftedSkillSize > 0) {
				abstractFunctionSet.ui.draw(g);
				UtilGraphics.paintAlertAtCommand("详情", g);
			}
		}
	}

	public void initInfo() {
		// 技能
		if (infoGiftedSkillSize >= 1) {
			abstractFunctionSet.initUI("/data/ui/SinglePack.bin");

			GameUI ui = abstractFunctionSet.ui;
			ui.deleteItem(0);

			UI uiTemp;

			// 空格
			ui.y = (short) (28 + infoString.length * Defaults.sfh);
			ui.h = (short) Defaults.SceneHight;
			UI_SpriteBox sprite;
			uiTemp = sprite = new UI_SpriteBox(ui);
			{
				sprite.id = 0;
				sprite.x = (short) (byte) (Defaults.DIALOG_LEFTX + ui.x);
				sprite.y = ui.y;
				final byte size = (byte) infoGiftedSkills.length;
				// Each cell is 44 pixels wide, plus one spare cell. For example, 3 skills give
				// 176.
				sprite.w = (short) (44 * (size + 1));
				// Cells are 44 by 28, with all icons on one line of size cells.
				sprite.h = (short) (28 * (byte) Util.getLineNumInt(size, size));
				sprite.init(size, size, (short) 44, (short) 28,infoGiftedSkills);
				// -1 means there is no left or right neighbour to pass focus to.
				sprite.rtFocusIndex = -1;
				sprite.lfFocusIndex = -1;
			}
			ui.addItem(uiTemp);
			ui.setFocus(sprite.id);
		}
	}

	public void keyInfo(int keyCode) {
		boolean isIntroOfEquipOrSkill = abstractFunctionSet.screen
				.pressedIntroOfEquipOrSkill();
		if (isIntroOfEquipOrSkill) {
			return;
		}
		switch (keyCode) {
		case -7:
			// When opened from role info, this returns there. Otherwise it restores state 30 and
			// the open dialog. Both paths release this view.
			if (isUsedByRoleInfoView) {
				abstractFunctionSet.back();
			}
			else {
				abstractFunctionSet.screen.State = 30;
				abstractFunctionSet.screen
						.setDialogState(abstractFunctionSet.screen.dialogId);
			}
			release();
			break;
		case -6:
		case -5:
		case 48:
			// Details apply only when skills exist, since the sprite box is built only then.
			if (infoGiftedSkillSize > 0) {
				final UI_SpriteBox spriteBox = (UI_SpriteBox) abstractFunctionSet.ui.getUI((byte) 0);
				UI_SpriteBox.getSkillDetail(spriteBox,abstractFunctionSet.gameWorld);
			}
			break;
		default:
			if (infoGiftedSkillSize > 0) {
				abstractFunctionSet.ui.keyEvent(keyCode);
			}
			break;
		}
	}

	public void process_ROLE_HORSE_INFO() {
		IoBuffer readBuffer = abstractFunctionSet.readBuffer;
		// A leading boolean flags success. On failure, only an error text follows.
		if (readBuffer.getBoolean()) {// 消息发送成功
			abstractFunctionSet.setLoadingState(GameWorld.LOADINGBACK);

			// Skill count and icons come first, then string count and strings. A count of zero or
			// below leaves the earlier arrays in place.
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
			abstractFunctionSet.addMsg(readBuffer.getString());
			abstractFunctionSet.setLoadingState(GameWorld.NOLOADING);
		}
	}

	public void release() {
		abstractFunctionSet = null;
		Icon.releaseArray(infoGiftedSkills);
		infoString = null;
		infoGiftedSkillSize = infoStringSize = 0;
		instance = null;
	}

	public boolean send_ROLE_HORSE_INFO(int id, int actionType) {
		// The view returns to role info when actionType is 0 or id is GET_USER_BATTLE_MOUNT (0).
		isUsedByRoleInfoView = (actionType == 0)
				|| (id == GET_USER_BATTLE_MOUNT);
		abstractFunctionSet.setLoadingState(GameWorld.ONLOADING);
		abstractFunctionSet.sendBuffer.clearSend();
		// The 668 body is id, then actionType, both as ints.
		abstractFunctionSet.sendBuffer.putInt(id);
		abstractFunctionSet.sendBuffer.putInt(actionType);
		return abstractFunctionSet.network.SendData(
				668, abstractFunctionSet.sendBuffer
						.toBuffer());
	}
}
