/*
 * Parses one ranch building from a message body; the getters return Java defaults until read has
 * run.
 */
package com.evvevia;

/** A ranch building: byte id, String name, short level, byte n, n x String description line. */
class HouseItem {

	private byte id;

	private String name;

	private short level;

	private String[] desc;

	public void read(IoBuffer readBuffer) {
		id = readBuffer.getByte();
		name = readBuffer.getString();
		level = readBuffer.getShort();
		// A negative count byte yields no lines rather than an exception; e.g. 0x80 reads as -128
		// and gives an empty array.
		desc = new String[Math.max(0, readBuffer.getByte())];
		for (int i = 0; i < desc.length; i++) {
			desc[i] = readBuffer.getString();
		}
	}

	public byte getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public short getLevel() {
		return level;
	}

	/** The level details, one line each. */
	public String[] getDesc() {
		return desc;
	}
}
