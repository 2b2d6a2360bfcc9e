/*
 * Static helpers that keep no state other than the icon sheet and the cache of icons cut from it;
 * everything else is a pure function of its arguments.
 */
package com.evvevia;

import java.io.IOException;
import java.util.Hashtable;

import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

/** Time, bit, image and layout helpers. */
public class Util {

	/** The shared icon sheet: 24-px cells, row by row. */
	private static Image pngGroup;

	/**
	 * Icons cut from the sheet, keyed by Integer index, so each cell is cut only once.
	 */
	private static Hashtable icons = new Hashtable();

	public static long getTime() {
		return System.currentTimeMillis();
	}

	/** Loads an image resource, or null when it is missing. */
	public static Image createImage(String path) {
		try {
			return Image.createImage(path);
		} catch (IOException e) {
			System.out.println("no image " + path);
			return null;
		}
	}

	/** Whether (x, y) lies inside the rectangle. */
	public static boolean bInRect(int x, int y, int rx, int ry, int rw, int rh) {
		return x >= rx && x < rx + rw && y >= ry && y < ry + rh;
	}

	/** Seconds left as "HH:MM:SS"; nothing left shows as zeros. */
	public static String getTimeCountDown(int seconds) {
		int s = Math.max(0, seconds);
		// 3725 seconds gives 01:02:05; the hours are not wrapped, so 100 hours shows as 100.
		return two(s / 3600) + ":" + two(s / 60 % 60) + ":" + two(s % 60);
	}

	private static String two(int n) {
		return n < 10 ? "0" + n : String.valueOf(n);
	}

	/** The icon at index in the shared icon sheet, or null when the sheet has no such cell. */
	public static Image getImageFromPngGroup(short index) {
		Integer key = new Integer(index);
		Image icon = (Image) icons.get(key);
		if (icon == null) {
			// The sheet is loaded on the first request and kept from then on.
			if (pngGroup == null) {
				pngGroup = createImage("/ui/pngGroup.png");
			}
			// The column count comes from the sheet width: a 240-pixel sheet has 10, so index 23
			// is row 2, at (72, 48).
			int cols = pngGroup.getWidth() / 24;
			// Rejects negative indexes and rows below the bottom of the sheet; a null result is
			// not cached, so it is checked again next time.
			if (index < 0 || index / cols * 24 + 24 > pngGroup.getHeight()) {
				return null;
			}
			icon = Image.createImage(pngGroup, index % cols * 24, index / cols * 24, 24, 24, Sprite.TRANS_NONE);
			icons.put(key, icon);
		}
		return icon;
	}

	public static boolean isTrueOnBit(int flags, int bit) {
		return (flags >> bit & 1) != 0;
	}

	public static int setBitOn(int flags, int bit) {
		return flags | 1 << bit;
	}

	/** How many lines n items take at perLine a line. */
	public static int getLineNumInt(int n, int perLine) {
		// Division rounded up: 7 items at 3 a line take 3 lines, and 0 items take 0.
		return (n + perLine - 1) / perLine;
	}
}
