/*
 * Builds one bookrack page from a server buffer: either a list of BookrackItems or, when empty,
 * reward and description texts. Getters turn the items into parallel arrays of names and colours
 * and into jagged arrays of each item's grid data for list display. setActionItem records the
 * selected item and passes the grid choice on to it.
 */
package com.evvevia;

import java.util.Enumeration;
import java.util.Vector;

import javax.microedition.lcdui.Image;

public class BookrackPage {

	static int test = 0;

	private int id;

	private String disc;

	private String name;

	private String rewardDisc;

	private BookrackItem actionItem;

	private Vector itemVector = new Vector();

	private BookrackPage() {

	}

	public static BookrackPage getInstance(IoBuffer readBuffer) {
		BookrackPage bookrackPage = new BookrackPage();
		bookrackPage.id = readBuffer.getByte();
		bookrackPage.name = readBuffer.getString();
		short itemSize = readBuffer.getShort();
		// Only an empty page carries the reward and description strings, so getRewardDisc and
		// getDisc stay null on pages with items.
		if (itemSize > 0) {
			for (int i = 0; i < itemSize; ++i) {
				bookrackPage.add(BookrackItem.getInstance(readBuffer));
			}
		} else {
			bookrackPage.rewardDisc = readBuffer.getString();
			bookrackPage.disc = readBuffer.getString();
		}
		return bookrackPage;
	}

	public void add(BookrackItem item) {
		itemVector.addElement(item);
	}

	public BookrackItem getActionItem() {
		return actionItem;
	}

	public String getDisc() {
		return disc;
	}

	/**
	 * Row i belongs to item i; a row is null when that item has no grids, as BookrackItem returns
	 * null then.
	 */
	public Image[][] getGridImage() {
		if (size() < 1) {
			return null;
		} else {
			Image[][] images = new Image[size()][];
			int index = 0;
			Enumeration enumeration = itemVector.elements();
			while (enumeration.hasMoreElements()) {
				images[index] = ((BookrackItem) enumeration.nextElement())
						.getGridImage();
				index++;
			}
			return images;
		}
	}

	public int getId() {
		return id;
	}

	/**
	 * Two-level lookup: items with another book id are skipped, and if a matching item lacks the
	 * grid, later items with the same book id are still tried.
	 */
	public BookrackGrid getItem(int itemId, int gridId) {
		Enumeration elements = itemVector.elements();
		while (elements.hasMoreElements()) {
			BookrackItem elem = (BookrackItem) elements.nextElement();
			if (elem == null || elem.getBookId() != itemId) {
				continue;
			}
			BookrackGrid grid = elem.getGrid(gridId);
			if (grid != null) {
				return grid;
			}
		}
		return null;
	}

	public int[] getItemColors() {
		if (size() < 1) {
			return null;
		} else {
			int[] colors = new int[size()];
			int index = 0;
			Enumeration enumeration = itemVector.elements();
			while (enumeration.hasMoreElements()) {
				colors[index] = ((BookrackItem) enumeration.nextElement())
						.getColor();
				index++;
			}
			return colors;
		}
	}

	public int[][] getItemGridColors() {
		if (size() < 1) {
			return null;
		} else {
			int[][] itemGridColors = new int[size()][];
			int index = 0;
			Enumeration enumeration = itemVector.elements();
			while (enumeration.hasMoreElements()) {
				itemGridColors[index] = ((BookrackItem) enumeration
						.nextElement()).getGridColors();
				index++;
			}
			return itemGridColors;
		}
	}

	public String[][] getItemGridDisc() {
		if (size() < 1) {
			return null;
		} else {
			String[][] gridDisc = new String[size()][];
			int index = 0;
			Enumeration enumeration = itemVector.elements();
			while (enumeration.hasMoreElements()) {
				gridDisc[index] = ((BookrackItem) enumeration.nextElement())
						.getGridDesc();
				index++;
			}
			return gridDisc;
		}
	}

	public String[][] getItemGridStateDisc() {
		if (size() < 1) {
			return null;
		} else {
			String[][] stateDisc = new String[size()][];
			int index = 0;
			Enumeration enumeration = itemVector.elements();
			while (enumeration.hasMoreElements()) {
				stateDisc[index] = ((BookrackItem) enumeration.nextElement())
						.getGridStateDisc();
				index++;
			}
			return stateDisc;
		}
	}

	public String[] getItemName() {
		if (size() < 1) {
			return null;
		} else {
			String[] itemName = new String[size()];
			int index = 0;
			Enumeration enumeration = itemVector.elements();
			while (enumeration.hasMoreElements()) {
				itemName[index] = ((BookrackItem) enumeration.nextElement())
						.getBookName();
				index++;
			}
			return itemName;
		}
	}

	public String getName() {
		return name;
	}

	public String getRewardDisc() {
		return rewardDisc;
	}

	/**
	 * A negative item index keeps the current item but still applies the grid index to it. An item
	 * index past the end throws, which is caught, leaving the earlier selection in place.
	 */
	public void setActionItem(int actionItem, int actionGrid) {
		try {
			if (actionItem >= 0) {
				this.actionItem = (BookrackItem) itemVector
						.elementAt(actionItem);
			}
			if (this.actionItem != null) {
				this.actionItem.setActionGrid(actionGrid);
			}
		} catch (Exception e) {
			
		}
	}

	public int size() {
		return itemVector.size();
	}
}
