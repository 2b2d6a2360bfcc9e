/*
 * Reads and holds the common head of a pet or mount record. Both read_OnRanchNew overloads go
 * through readBase and differ only in whether the int id comes from the buffer or from the caller.
 * A RuntimeException ends the read with false, and any fields already stored stay set. For
 * example, id and name stay set when only grade is missing.
 */
package com.evvevia;

import javax.microedition.lcdui.Graphics;

/**
 * A sprite kept as a list record (a pet or mount): id, name, grade and what it is doing. A
 * subclass reads its own fields after the base record and draws its own info in a list cell.
 */
public abstract class AbstractLightSprite {

	public int id;

	public String name;

	public short grade;

	/** What the sprite is doing; the subclass gives the values. */
	public byte state;

	/** Reads the base record: int id, String name, short grade. False when the body is short. */
	public boolean read_OnRanchNew(IoBuffer readBuffer) {
		try {
			return readBase(readBuffer, readBuffer.getInt());
		} catch (RuntimeException e) {
			return false;
		}
	}

	/** Reads the base record whose id the caller has read already. */
	public boolean read_OnRanchNew(IoBuffer readBuffer, int id) {
		try {
			return readBase(readBuffer, id);
		} catch (RuntimeException e) {
			return false;
		}
	}

	private boolean readBase(IoBuffer readBuffer, int id) {
		this.id = id;
		name = readBuffer.getString();
		grade = readBuffer.getShort();
		return true;
	}

	/** Draws the sprite's own info at the left of its list cell. */
	public abstract void drawLeftInfo(Graphics g, int x, int y);

	public void release() {
		name = null;
	}
}
