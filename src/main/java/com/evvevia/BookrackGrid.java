/*
 * Record of one rack slot, built only by getInstance. getInstance reads the five fields in a fixed
 * order and converts the colour index and the image id as it goes. The object therefore keeps a
 * ready colour and Image rather than the raw numbers, and no setter changes them later.
 */
package com.evvevia;

import javax.microedition.lcdui.Image;

import com.evvevia.mmorpg.dreamgame.Palette;

/**
 * A grid of a book on the rack, read as int id, String name, byte colour (a Palette index),
 * String state text, short image (a cell of the shared icon sheet).
 */
public class BookrackGrid {

	private int id;

	private String name;

	private int color;

	private String stateDisc;

	private Image image;

	public static BookrackGrid getInstance(IoBuffer readBuffer) {
		BookrackGrid grid = new BookrackGrid();
		grid.id = readBuffer.getInt();
		grid.name = readBuffer.getString();
		grid.color = Palette.getColor(readBuffer.getByte());
		grid.stateDisc = readBuffer.getString();
		grid.image = Util.getImageFromPngGroup(readBuffer.getShort());
		return grid;
	}

	public int getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public int getColor() {
		return color;
	}

	public Image getImage() {
		return image;
	}

	public String getStateDisc() {
		return stateDisc;
	}
}
