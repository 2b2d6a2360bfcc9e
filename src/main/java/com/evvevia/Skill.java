/*
 * A pet skill record read from a buffer. read comes in two forms: one that reads the id itself,
 * and one for callers that have already read the id from the stream.
 */
package com.evvevia;

/**
 * A skill a pet can learn: byte id, then String name, short level, short levelTop, String desc,
 * byte state (1: learnable, drawn bright).
 */
class Skill {

	private byte id;

	private String name;

	private short level, levelTop;

	private String desc;

	private byte state;

	public void read(IoBuffer readBuffer) {
		// Reads the id byte here, then goes on with the rest of the record.
		read(readBuffer, readBuffer.getByte());
	}

	/** Reads the record after its id, which the caller has read. */
	public void read(IoBuffer readBuffer, byte id) {
		// The fields after the id are read in the server's order: name, level, top level,
		// description, state.
		this.id = id;
		name = readBuffer.getString();
		level = readBuffer.getShort();
		levelTop = readBuffer.getShort();
		desc = readBuffer.getString();
		state = readBuffer.getByte();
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

	public short getLevelTop() {
		return levelTop;
	}

	public String getDesc() {
		return desc;
	}

	public byte getState() {
		return state;
	}
}
