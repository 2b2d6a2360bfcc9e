/*
 * Draws one line of text in a GameUI; the focus flag chooses its colour, and it takes no keys.
 */
package com.evvevia;

import javax.microedition.lcdui.Graphics;

/** A line of text in a GameUI, such as a list's title; lit while focus is set. */
public class UI_FunctionItem extends UI {

	public boolean focus;

	public String showText = "";

	public UI_FunctionItem(GameUI parent) {
		super(parent);
	}

	public void draw(Graphics g, short offset) {
		// The text is centred vertically in h and moved up by offset, the same as every other
		// item.
		UtilGraphics.drawString(showText, x + 4, y - offset + ((h - Defaults.sfh) >> 1), Defaults.TOP_LEFT, -1,
				focus ? ClientPalette.YELLOW_BRIGHT : ClientPalette.FBTopFontColor, g);
	}

	public boolean keyEvent(int key) {
		// Always false, so every key goes on to the parent GameUI.
		return false;
	}
}
