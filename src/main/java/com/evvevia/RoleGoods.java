/*
 * Holds a goods item: read fills its identity and count from the server record, and the other
 * fields stay at their defaults unless a screen assigns them.
 */
package com.evvevia;

/** A goods item: int id, String name, short iconId, byte subType0, short num as the server sends it. */
public class RoleGoods {

	public int id;

	public String name;

	public short iconId;

	/** What the item is, e.g. 37 a pet skill reset card. */
	public byte subType0;

	public short num;

	/** The goods type, name colour, level needed to use it and bind flag, where a screen has them. */
	public byte type;

	public int color;

	public int limitUseLevel;

	public boolean bind;

	/**
	 * The fields are read in the server's order, so the order of these calls must not change.
	 * type, color, limitUseLevel and bind are not read here.
	 */
	public void read(IoBuffer readBuffer) {
		id = readBuffer.getInt();
		name = readBuffer.getString();
		iconId = readBuffer.getShort();
		subType0 = readBuffer.getByte();
		num = readBuffer.getShort();
	}

	public byte getSubType0() {
		return subType0;
	}

	public short getIconId() {
		return iconId;
	}

	public byte getType() {
		return type;
	}

	/**
	 * This is the name exactly as read; nothing is added to it.
	 */
	public String getWholeName() {
		return name;
	}

	public int getColor() {
		return color;
	}

	public int getLimitUseLevel() {
		return limitUseLevel;
	}

	public boolean isBinded() {
		return bind;
	}
}
