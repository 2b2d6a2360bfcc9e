/*
 * Keeps the last pointer release and tests it against the areas the screens register: numbered
 * buttons, the scroll list and the focused paintMenu column. A consumed release is reset to -1, so
 * one tap is acted on only once.
 */
package com.evvevia;

/** The last pointer release and the buttons and lists the screens lay out for it. */
public class PointerUtil {

	/** The last release; -1 when none. */
	public static int releaseX = -1;

	public static int releaseY = -1;

	/** Top left of the quick-star button on the world view. */
	public static final short QUICK_USE_STARX = Defaults.CANVAS_W - 48;

	public static final short QUICK_USE_STARY = 90;

	/** The tappable list: its area, its row height and its first shown row. */
	public static int s_iMenuX, s_iMenuY, s_iMenuWidth, s_iMenuHeight, s_iMenuSpace, s_iMenuScrollIndex;

	/** The row the last getPointerMenuIndex hit. */
	public static int s_iPointerMenuIndex;

	/** The focused column of the last UtilGraphics.paintMenu: x, y, w, row height, first row, rows. */
	private static int[] titleMenu;

	private static int[][] buttons = new int[8][];

	public static void setButtonCoordinate(int id, int x, int y, int w, int h) {
		// ids run from 0 to 7, the size of buttons; a new call replaces that id's area.
		buttons[id] = new int[] { x, y, w, h };
	}

	public static boolean isPointerOnButton(int id) {
		int[] b = buttons[id];
		return b != null && isPointerInArea(b[0], b[1], b[2], b[3]);
	}

	public static boolean isPointerInArea(int x, int y, int w, int h) {
		return Util.bInRect(releaseX, releaseY, x, y, w, h);
	}

	/**
	 * Whether (px, py) lies in the list at (x, y, w, h) of rows rowH high; if so the row goes to
	 * s_iPointerMenuIndex, and with consume the release is used up.
	 */
	public static boolean getPointerMenuIndex(int px, int py, int x, int y, int w, int h, int rowH, boolean consume) {
		if (!Util.bInRect(px, py, x, y, w, h)) {
			return false;
		}
		// The row is the offset divided by rowH; e.g. y 100, rowH 20 and py 145 give row 2. rowH
		// must be above zero.
		s_iPointerMenuIndex = (py - y) / rowH;
		if (consume) {
			releaseX = releaseY = -1;
		}
		return true;
	}

	/** The shown row of the last UtilGraphics.paintScrollScreenMenu the release hit, or -1. */
	public static byte getMenuIndex(boolean consume) {
		// The index counts from the first shown row; s_iMenuScrollIndex is not added here.
		return getPointerMenuIndex(releaseX, releaseY, s_iMenuX, s_iMenuY, s_iMenuWidth, s_iMenuHeight, s_iMenuSpace, consume)
				? (byte) s_iPointerMenuIndex : -1;
	}

	static void setTitleMenu(int x, int y, int w, int rowH, int first, int rows) {
		titleMenu = new int[] { x, y, w, rowH, first, rows };
	}

	/** The item of the last focused paintMenu column the release hit, or -1. */
	public static int pointerTitleMenu() {
		int[] m = titleMenu;
		if (m == null || !isPointerInArea(m[0], m[1], m[2], m[3] * m[5])) {
			return -1;
		}
		// e.g. first 3, y 50, rowH 16 and a release at 85 give item 3 + 35 / 16 = 5; the release
		// is not consumed.
		return m[4] + (releaseY - m[1]) / m[3];
	}
}
