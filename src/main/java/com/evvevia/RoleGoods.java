package com.evvevia;

/** A goods item: int id, String name, short iconId, byte subType0, short num as the server sends it. */
public class RoleGoods {

	public int id;

	public String name;

	public short iconId;

	/** What the item is, e.g. 37 a pet skill reset card. */
	public byte subType0;

	public short num;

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
}
