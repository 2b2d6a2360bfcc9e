/*
 * Builds one bookrack item from a server buffer, with its reward list and a vector of BookrackGrid
 * cells. Getters flatten the grids into parallel arrays of colours, names, images and state texts
 * in insertion order for list display. A selected grid is kept as actionGrid.
 */
package com.evvevia;

import java.util.Enumeration;
import java.util.Vector;

import javax.microedition.lcdui.Image;

public class BookrackItem {

	static int test = 0;

	private int bookId;

	private byte bookReawardSize;

	private byte[] bookReawardType;

	private int color;

	private String bookName;

	private String bookDisc;

	private BookrackGrid actionGrid;

	private String[] rewardDisc;

	private Vector gridVector = new Vector();

	/**
	 * Read order is id, name, description, a byte count of reward type and text pairs, then a
	 * short count of grids; it must match the server's layout.
	 */
	public static BookrackItem getInstance(IoBuffer readBuffer) {
		BookrackItem bookrackItem = new BookrackItem();
		bookrackItem.bookId = readBuffer.getInt();
		bookrackItem.bookName = readBuffer.getString();
		bookrackItem.bookDisc = readBuffer.getString();

		bookrackItem.bookReawardSize = readBuffer.getByte();
		// A negative byte count throws NegativeArraySizeException here.
		bookrackItem.bookReawardType = new byte[bookrackItem.bookReawardSize];
		bookrackItem.rewardDisc = new String[bookrackItem.bookReawardSize];
		for (byte i = 0; i < bookrackItem.bookReawardSize; i++) {
			bookrackItem.bookReawardType[i] = readBuffer.getByte();
			bookrackItem.rewardDisc[i] = readBuffer.getString();
		}

		// Every item starts white.
		bookrackItem.color = ClientPalette.WHITE;
		final short gridSize = readBuffer.getShort();
		// A zero or negative grid count adds no grids.
		if (gridSize > 0) {
			for (int i = 0; i < gridSize; i++) {
				bookrackItem.add(BookrackGrid.getInstance(readBuffer));
			}
		}
		return bookrackItem;
	}

	public void add(BookrackGrid grid) {
		gridVector.addElement(grid);
	}

	public BookrackGrid getActionGrid() {
		return actionGrid;
	}

	public String getBookDisc() {
		return bookDisc;
	}

	public int getBookId() {
		return bookId;
	}

	public String getBookName() {
		return bookName;
	}

	public byte getBookRewardSize() {
		return bookReawardSize;
	}

	public byte[] getBookRewardType() {
		return bookReawardType;
	}

	public int getColor() {
		return color;
	}

	/**
	 * Linear search in insertion order, skipping null entries; returns the first grid with the id,
	 * or null.
	 */
	public BookrackGrid getGrid(int id) {
		Enumeration elements = gridVector.elements();
		while (elements.hasMoreElements()) {
			BookrackGrid elem = (BookrackGrid) elements.nextElement();
			if (elem == null) {
				continue;
			}
			if (elem.getId() == id) {
				return elem;
			}
		}
		return null;
	}

	/**
	 * One entry per grid, in the same order as the other grid arrays, so index i matches across
	 * them; null instead of an empty array when there are no grids.
	 */
	public int[] getGridColors() {
		if (size() < 1) {
			return null;
		} else {
			int[] colors = new int[size()];
			int index = 0;
			Enumeration enumeration = gridVector.elements();
			while (enumeration.hasMoreElements()) {
				colors[index] = ((BookrackGrid) enumeration.nextElement())
						.getColor();
				index++;
			}
			return colors;
		}
	}

	public String[] getGridDesc() {
		if (size() < 1) {
			return null;
		} else {
			String[] gridDesc = new String[size()];
			int index = 0;
			Enumeration enumeration = gridVector.elements();
			while (enumeration.hasMoreElements()) {
				gridDesc[index] = ((BookrackGrid) enumeration.nextElement())
						.getName();
				index++;
			}
			return gridDesc;
		}
	}

	public Image[] getGridImage() {
		if (size() < 1) {
			return null;
		} else {
			Image[] images = new Image[size()];
			int index = 0;
			Enumeration enumeration = gridVector.elements();
			while (enumeration.hasMoreElements()) {
				images[index] = ((BookrackGrid) enumeration.nextElement())
						.getImage();
				index++;
			}
			return images;
		}
	}

	public String[] getGridStateDisc() {
		if (size() < 1) {
			return null;
		} else {
			String[] stateDesc = new String[size()];
			int index = 0;
			Enumeration enumeration = gridVector.elements();
			while (enumeration.hasMoreElements()) {
				stateDesc[index] = ((BookrackGrid) enumeration.nextElement())
						.getStateDisc();
				index++;
			}
			return stateDesc;
		}
	}

	public String[] getRewardDisc() {
		return rewardDisc;
	}

	/**
	 * A negative index clears the selection; an index past the end throws inside elementAt, which
	 * is caught, so the previous grid stays selected.
	 */
	public void setActionGrid(int actionItem) {
		try {
			if (actionItem >= 0) {
				actionGrid = (BookrackGrid) gridVector.elementAt(actionItem);
			} else {
				actionGrid = null;
			}
		} catch (Exception e) {

		}
	}

	public int size() {
		return gridVector.size();
	}
}
