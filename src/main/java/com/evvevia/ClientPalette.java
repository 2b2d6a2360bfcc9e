/*
 * Fixed 24-bit RGB values with no alpha byte, passed straight to Graphics.setColor and to the
 * shared text and box drawing calls. Every screen reads the same constants, so changing one value
 * recolours all of them at once.
 */
package com.evvevia;

/** The colours the screens share. */
public class ClientPalette {

	public static final int BLACK = 0x000000;

	public static final int WHITE = 0xFFFFFF;

	public static final int GRAY = 0x9C9C9C;

	public static final int BLUE = 0x3C9CFF;

	public static final int GREEN = 0x00C800;

	public static final int GREEN_LIGHT = 0x7CFF7C;

	public static final int GREEN_DEEP = 0x007800;

	public static final int ORANGE = 0xFF9C00;

	public static final int PURPLE_ = 0xC864FF;

	public static final int YELLOW_BRIGHT = 0xFFFF3C;

	public static final int RED_DEEP = 0xB40000;

	/** Title text of the dialog frames. */
	public static final int FBTopFontColor = 0xFFE6A0;

	/** Body text of the dialog frames. */
	public static final int FBBodyFontSelectColor = 0xF0E6C8;

	/** Border of the boxes in the dialog frames. */
	public static final int FBColorBoxBound = 0x8C6E3C;
}
