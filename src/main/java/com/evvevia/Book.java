/*
 * Holds one book's level, experience, description and image as read from a server buffer. The two
 * read methods expect different layouts: the first reads the id itself and gives total experience
 * before current. The second takes the id as an argument, reads current experience before total,
 * and loads the image only once.
 */
package com.evvevia;

import javax.microedition.lcdui.Image;

class Book {

	private int level, exp, expTotal;

	private String desc, nameString;

	private byte id;

	private Image image;

	public static int expAdd = 0;

	public static long cdTime = 0;

	public String getDesc() {
		return desc;
	}

	public int getExp() {
		return exp;
	}

	public int getExpTotal() {
		return expTotal;
	}

	public byte getId() {
		return id;
	}

	public Image getImage() {
		return image;
	}

	public int getLevel() {
		return level;
	}

	public String getNameString() {
		return nameString;
	}

	public boolean read(IoBuffer readBuffer) {
		try {
			id = readBuffer.getByte();
			nameString = readBuffer.getString();
			level = readBuffer.getInt();
			desc = readBuffer.getString();
			expTotal = readBuffer.getInt();
			exp = readBuffer.getInt();
			image = Util.getImageFromPngGroup(readBuffer.getShort());
			return true;
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	}

	public boolean read(IoBuffer readBuffer, byte id) {
		try {
			this.id = id;
			nameString = readBuffer.getString();
			level = readBuffer.getInt();
			desc = readBuffer.getString();
			exp = readBuffer.getInt();
			expTotal = readBuffer.getInt();
			if (image == null) {
				image = Util.getImageFromPngGroup(readBuffer.getShort());
			} else {
				// skip the image index, the image is already loaded
				readBuffer.getShort();
			}
			return true;
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	}
}
