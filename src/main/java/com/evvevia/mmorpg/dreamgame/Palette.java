/*
 * Maps a small colour number, from a screen or from server data, to a ClientPalette colour.
 */
package com.evvevia.mmorpg.dreamgame;

import com.evvevia.ClientPalette;

/** The numbered text colours the screens and the server's data pick by index. */
public class Palette {

	private static final int[] COLORS = { ClientPalette.BLACK, ClientPalette.WHITE, ClientPalette.GREEN, ClientPalette.BLUE,
			ClientPalette.PURPLE_, ClientPalette.ORANGE, ClientPalette.RED_DEEP, ClientPalette.YELLOW_BRIGHT, ClientPalette.GRAY,
			ClientPalette.GREEN_LIGHT };

	/**
	 * index must be 0 to 9; any other value, a negative byte included, throws
	 * ArrayIndexOutOfBoundsException.
	 */
	public static int getColor(byte index) {
		return COLORS[index];
	}
}
