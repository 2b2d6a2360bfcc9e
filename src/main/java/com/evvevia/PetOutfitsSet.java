/*
 * Holds one PetOutfitsSet, which asks for a pet's equipment, reads the reply into slots and lays
 * them out as a goods box. petId is static and set by setPetId, which must run before
 * send_PET_OUTFIT_INFO. The box and the background both use the slots read last.
 */
package com.evvevia;

import javax.microedition.lcdui.Graphics;

/**
 * 宠物装备系统: a feature outside this part of the game. The set holds what the other screens call of
 * it.
 */
public class PetOutfitsSet extends AbstractFunctionSet {

	private static PetOutfitsSet instance;

	/** Request: int petId, byte type, boolean other (a pet not the role's own). */
	public static final int MSG_PET_OUTFIT_INFO = 682;

	/** The bag type of a pet's equipment, as the detail request names it. */
	public static final byte BAG_PET_OUTFIT = 6;

	/** The pet whose equipment is shown, and its role. */
	private static int petId, roleId;

	/** The pet's equipment, by slot; null ones are empty. */
	private RoleGoods[] outfits = new RoleGoods[0];

	private PetOutfitsSet() {
	}

	public static PetOutfitsSet getInstance() {
		if (instance == null) {
			instance = new PetOutfitsSet();
		}
		return instance;
	}

	public static void setPetId(int id) {
		petId = id;
	}

	public static void setRoleId(int id) {
		roleId = id;
	}

	/** Asks the equipment of the pet set with setPetId. */
	public void send_PET_OUTFIT_INFO(byte type, boolean other) {
		sendBuffer.clearSend();
		sendBuffer.putInt(petId);
		sendBuffer.putByte(type);
		sendBuffer.putBoolean(other);
		network.SendData(MSG_PET_OUTFIT_INFO, sendBuffer.toBuffer());
	}

	/** Reads a pet's equipment: byte n slots, each a boolean (false empty) and the goods record. */
	public void readEuipPof(IoBuffer readBuffer) {
		// A count of 0 leaves no slots, and empty slots stay null.
		outfits = new RoleGoods[readBuffer.getByte()];
		for (int i = 0; i < outfits.length; i++) {
			if (readBuffer.getBoolean()) {
				outfits[i] = new RoleGoods();
				outfits[i].read(readBuffer);
			}
		}
	}

	/** A goods box of the equipment read last, one row at y, for the layout ui. */
	public UI_GoodsBox getGoodsBox4Pof(GameUI ui, byte id, short y) {
		UI_GoodsBox box = new UI_GoodsBox(ui);
		box.id = id;
		box.y = y;
		// One 32-pixel column per slot: 5 slots give a box 160 wide and 32 high.
		box.w = (short) (outfits.length * 32);
		box.h = 32;
		box.setGameScreen(screen);
		box.setBoxs(outfits);
		return box;
	}

	/** The panel behind the equipment box, with the mark of each empty slot. */
	public void drawDragonBg(Graphics g, UI_GoodsBox box) {
		// The panel reaches 4 pixels past the box on every side, so a 160 by 32 box gets a 168 by
		// 40 panel.
		UtilGraphics.paintBoxSmall(box.x - 4, box.y - 4, box.w + 8, box.h + 8, 0x3A2A1A, g);
		for (int i = 0; Defaults.posImge != null && i < outfits.length; i++) {
			// Slot i's mark is the i-th 28-pixel column of posImge, drawn 2 pixels inside its
			// 32-pixel cell; slots past the image width get no mark, e.g. a 140-wide image covers
			// slots 0 to 4.
			if (outfits[i] == null && (i + 1) * 28 <= Defaults.posImge.getWidth()) {
				UtilGraphics.drawImageRegion(Defaults.posImge, box.x + i * 32 + 2, box.y + 2, i * 28, 0, 28, 28, g);
			}
		}
	}

	/** Asks the details of the equipment under the box's cursor; the reply shows them. */
	public static void queryPofInfo(GameWorld gw, UI_GoodsBox box) {
		RoleGoods good = box.getIndexGood();
		if (good != null) {
			// Stored on gw before sending, for the reply's display; nothing is sent when the
			// cursor cell is empty.
			gw.questGoodsShowIntroName = good.name;
			gw.questGoodsShowIntroIconId = good.iconId;
			gw.sendGoodsDetailMessage((byte) 0, BAG_PET_OUTFIT, good.id);
		}
	}
}
