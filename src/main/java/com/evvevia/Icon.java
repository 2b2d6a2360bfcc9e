/*
 * Holds one skill icon read from a message body, and clears arrays of them.
 */
package com.evvevia;

/** A skill shown by its icon, as the server sends it: int id, short iconId, String name. */
public class Icon {

	public int id;

	public short iconId;

	public String name;

	public void read(IoBuffer readBuffer) {
		id = readBuffer.getInt();
		iconId = readBuffer.getShort();
		name = readBuffer.getString();
	}

	/** Drops the icons of the array; null is allowed. */
	public static void releaseArray(Icon[] icons) {
		// Only the slots are nulled; the array keeps its length, and a null array does nothing.
		for (int i = 0; icons != null && i < icons.length; i++) {
			icons[i] = null;
		}
	}
}
