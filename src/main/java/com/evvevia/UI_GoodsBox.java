/*
 * Shows a bag as a grid of cells. The cursor index moves with the arrow keys and with taps,
 * lineIndex follows it, and draw moves top so the cursor's row is in view. setBoxs must run before
 * the flags are used, because it sizes the disabled array to the bag.
 */
package com.evvevia;

import javax.microedition.lcdui.Graphics;

/**
 * A grid of goods cells over a bag, 32 pixels a cell, as many a row as the width holds. The arrows
 * move the cursor; the rows shown follow it. Disabled goods are framed grey.
 */
public class UI_GoodsBox extends UI {

	/**
	 * The size of a cell in pixels, used for the layout, the hit test and the focus frame alike.
	 */
	private static final int CELL = 32;

	/** Whether the cursor shows; a screen clears it while another part of it takes the keys. */
	public boolean isFocus = true;

	/** The cursor's row. */
	public int lineIndex;

	private RoleGoods[] goods = new RoleGoods[0];

	private boolean[] disabled = new boolean[0];

	/**
	 * The cursor's cell, counted in row order from the first cell of the bag.
	 */
	private int index;

	/**
	 * The first row drawn. Only draw changes it, and pointer uses it to find the row that was
	 * tapped.
	 */
	private int top;

	private GameScreen screen;

	public UI_GoodsBox(GameUI parent) {
		super(parent);
	}

	/** The screen that paints the goods icons. */
	public void setGameScreen(GameScreen screen) {
		this.screen = screen;
	}

	/** The bag shown; null cells are empty. The cursor goes to the first cell. */
	public void setBoxs(RoleGoods[] goods) {
		this.goods = goods;
		// A new bag clears every disabled flag.
		disabled = new boolean[goods.length];
		index = lineIndex = top = 0;
	}

	public void setDisable(byte cell, boolean disable) {
		// The cell must be below the bag's length, or the array access throws.
		disabled[cell] = disable;
	}

	public boolean getDisable(byte cell) {
		return disabled[cell];
	}

	/** The cell under the cursor. */
	public byte getIndex() {
		return (byte) index;
	}

	/** The goods under the cursor, or null. */
	public RoleGoods getIndexGood() {
		// Past the end, and in an empty bag, this is null.
		return index < goods.length ? goods[index] : null;
	}

	private int columns() {
		// At least one column. A width of 100 holds 3 cells.
		return Math.max(1, w / CELL);
	}

	public boolean keyEvent(int key) {
		int old = index;
		int cols = columns();
		// Left and right stop at the ends of the row. With 4 columns, left at index 4 does nothing
		// because 4 % 4 = 0.
		if (key == -3 && index % cols > 0) {
			index--;
		} else if (key == -4 && index % cols < cols - 1 && index + 1 < goods.length) {
			index++;
		} else if (key == -1 && index >= cols) {
			index -= cols;
		} else if (key == -2 && index + cols < goods.length) {
			index += cols;
		}
		// lineIndex always follows index, so draw can scroll to it.
		lineIndex = index / cols;
		// True only when the cursor moved; false lets the parent give the focus to a neighbour.
		return index != old;
	}

	/** A tap on a cell moves the cursor there; on the cursor's cell it gives -5. */
	public int pointer() {
		int cols = columns();
		// The row counts from top. With 4 columns and top 1, a tap 40 pixels down and 70 across
		// gives (1 + 1) * 4 + 2 = 10.
		int cell = (top + (PointerUtil.releaseY - y) / CELL) * cols + (PointerUtil.releaseX - x) / CELL;
		// A tap outside the full columns, or on a cell past the bag's end, is ignored.
		if (!PointerUtil.isPointerInArea(x, y, cols * CELL, h) || cell >= goods.length) {
			return -1000;
		}
		// A second tap on the cursor's cell acts as fire, but only while the cursor shows.
		if (cell == index && isFocus) {
			return -5;
		}
		index = cell;
		lineIndex = index / cols;
		// A tap also makes the cursor show again, which a screen may have cleared.
		isFocus = true;
		return -1000;
	}

	public void draw(Graphics g, short offset) {
		int cols = columns();
		int rows = Math.max(1, h / CELL);
		// Scrolling is worked out here, so the keys only move index and lineIndex.
		if (lineIndex < top) {
			top = lineIndex;
		} else if (lineIndex >= top + rows) {
			top = lineIndex - rows + 1;
		}
		// Only cells in the visible rows are drawn.
		for (int i = top * cols; i < goods.length && i < (top + rows) * cols; i++) {
			int cx = x + i % cols * CELL;
			int cy = y - offset + (i / cols - top) * CELL;
			RoleGoods good = goods[i];
			int frame = disabled[i] ? ClientPalette.GRAY : ClientPalette.FBColorBoxBound;
			// An empty cell passes an empty icon id and still gets its frame.
			screen.paintRoleGoodsIcon(good == null ? "" : String.valueOf(good.iconId), cx + 2, cy + 2, g, frame, frame, -1, true, disabled[i]);
			if (good != null && good.num > 1) {
				// Counts are drawn only for stacks of more than one.
				UtilGraphics.showNumberNormal(cx + 16, cy + 16, good.num, g);
			}
			// The frame shows only when the cursor is on and the parent gives this item the focus.
			if (i == index && isFocus && isFocused()) {
				UtilGraphics.drawRect(cx, cy, CELL, CELL, (byte) 1, g);
			}
		}
	}
}
