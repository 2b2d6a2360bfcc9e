/*
 * Keeps an entry list with a focused index and a one-shot result byte. keyEvent and pointer each
 * reset the result to -1 first, so a caller reads getCommand after every event and sees only that
 * event's outcome. draw and pointer share width() and firstRowY(), so a tap hits the same centred
 * row that was drawn. The layout comes from Defaults' font height and canvas size. release() hides
 * the menu and empties the entries, which leaves only cancel working in keyEvent.
 */
package com.evvevia;

import javax.microedition.lcdui.Graphics;

/**
 * A popup list of entries in the middle of the screen. Keys and taps move the focus and pick an
 * entry; getCommand() gives the result of the last one: -1 nothing, -2 cancelled, -3 a disabled
 * entry was confirmed, else the index of the entry picked.
 */
public class UI_Menu {

	/** The focused entry. */
	public int index;

	/** While true the menu is shown and takes the taps. */
	public boolean isVisable = true;

	private String[] items;

	private String title;

	/** The colour of each entry, or null for the default. */
	private int[] colors;

	/** -1 for an entry that is on; any other value turns the entry at that place off. */
	private byte[] disable;

	private byte command = -1;

	public UI_Menu(String[] items) {
		this(items, null);
	}

	public UI_Menu(String[] items, String title) {
		this.items = items;
		this.title = title;
	}

	public void setColor(int[] colors) {
		this.colors = colors;
	}

	public void setDisableItemIndex(byte[] disable) {
		this.disable = disable;
	}

	public byte getCommand() {
		return command;
	}

	public void clearCommand() {
		command = -1;
	}

	private boolean isDisabled(int i) {
		// Entries past the end of disable count as on; with disable {-1, 0}, entry 1 is off and
		// entry 2 is on.
		return disable != null && i < disable.length && disable[i] != -1;
	}

	/** Up and down move, digit '1'+i focuses entry i, -5/-6 confirm, -7 cancels. */
	public void keyEvent(int key) {
		// A key that matches nothing leaves -1, so an earlier result is never reported twice.
		command = -1;
		int n = items.length;
		// Guards the modulo below against zero, as happens after release() empties the entries.
		if (n == 0) {
			if (key == -7) {
				command = -2;
			}
			return;
		}
		if (key == -1) {
			// Adding n keeps the sum non-negative so up wraps: with n 3, index 0 becomes (0 + 2) %
			// 3 = 2.
			index = (index + n - 1) % n;
		} else if (key == -2) {
			index = (index + 1) % n;
		} else if (key >= 49 && key - 49 < n && key <= 57) {
			index = key - 49;
		} else if (key == -5 || key == -6) {
			// Confirming a disabled entry reports -3 rather than its index, so the caller can
			// refuse it.
			command = (byte) (isDisabled(index) ? -3 : index);
		} else if (key == -7) {
			command = -2;
		}
	}

	private int rowH() {
		// Each row is the font height plus 6 pixels of padding.
		return Defaults.sfh + 6;
	}

	private int width() {
		int w = title == null ? 0 : Defaults.sf.stringWidth(title);
		for (int i = 0; i < items.length; i++) {
			w = Math.max(w, Defaults.sf.stringWidth(items[i]));
		}
		// The widest of the title and entries plus 32, at least 120: a widest text of 70 gives 120
		// and one of 100 gives 132.
		return Math.max(w + 32, 120);
	}

	private int height() {
		// The title takes a row of its own; the extra 8 is 4 pixels of margin above and below.
		return (items.length + (title == null ? 0 : 1)) * rowH() + 8;
	}

	/** The top of entry 0. */
	private int firstRowY() {
		// Box top centred on the canvas, plus the 4-pixel margin, plus the title row when there is
		// one.
		return ((Defaults.CANVAS_H - height()) >> 1) + 4 + (title == null ? 0 : rowH());
	}

	public void draw(Graphics g) {
		if (!isVisable || items == null) {
			return;
		}
		int w = width();
		int x = (Defaults.CANVAS_W - w) >> 1;
		int y = (Defaults.CANVAS_H - height()) >> 1;
		// The box is centred on the canvas and sized by width() and height().
		UtilGraphics.paintAlertBox(x, y, w, height(), 0, g);
		if (title != null) {
			UtilGraphics.drawString(title, Defaults.CANVAS_WW, y + 7, Defaults.TOP_HCENTER, -1, ClientPalette.FBTopFontColor, g);
		}
		y = firstRowY();
		for (int i = 0; i < items.length; i++, y += rowH()) {
			if (i == index) {
				g.setColor(ClientPalette.FBColorBoxBound);
				g.fillRect(x + 4, y, w - 8, rowH());
			}
			// The grey of a disabled entry wins over colors; entries past the end of colors, or
			// all of them when it is null, are white.
			int color = isDisabled(i) ? ClientPalette.GRAY : colors != null && i < colors.length ? colors[i] : ClientPalette.WHITE;
			UtilGraphics.drawString(items[i], x + 16, y + 3, Defaults.TOP_LEFT, -1, color, g);
		}
	}

	/** A tap on an entry focuses it; a tap on the focused entry gives -5; else -1000. */
	public int pointer() {
		// Cleared here too, so a tap never leaves an older key result behind.
		command = -1;
		int w = width();
		int x = (Defaults.CANVAS_W - w) >> 1;
		int y = firstRowY();
		for (int i = 0; i < items.length; i++, y += rowH()) {
			// Each row is tested in the same rectangle that draw fills for the focus bar.
			if (PointerUtil.isPointerInArea(x, y, w, rowH())) {
				if (i == index) {
					// -5 is the code keyEvent treats as confirm, so a second tap on an entry picks
					// it.
					return -5;
				}
				index = i;
				return -1000;
			}
		}
		return -1000;
	}

	/** The same as pointer(). */
	public int pointerVectorMenu() {
		return pointer();
	}

	public void release() {
		// An empty array rather than null, so keyEvent and width() still run and draw has nothing
		// to paint.
		isVisable = false;
		items = new String[0];
		colors = null;
		disable = null;
	}
}
