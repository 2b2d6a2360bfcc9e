/*
 * Parses one ranch material from a message body. The constructor reads at once, so the buffer must
 * sit at the start of the record.
 */
package com.evvevia;

/** A ranch material and how many there are: byte id, String name, int num, String desc. */
class Material {

	private byte id;

	private String name;

	private int num;

	private String desc;

	public Material(IoBuffer readBuffer) {
		read(readBuffer);
	}

	public void read(IoBuffer readBuffer) {
		// read can be called again to refill the same object from a later record.
		id = readBuffer.getByte();
		name = readBuffer.getString();
		num = readBuffer.getInt();
		desc = readBuffer.getString();
	}

	public byte getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public int getNum() {
		return num;
	}

	public String getDesc() {
		return desc;
	}
}
