/*
 * Draws the amount with its coin, moved up by the scroll offset and centred in the box's height;
 * it takes no keys, so keyEvent always returns false.
 */
package com.evvevia;

import javax.microedition.lcdui.Graphics;

/** An amount of money in a GameUI, with the coin of its type (as UtilGraphics.paintMoneyOther). */
public class UI_MoneyBox extends UI {

	public int money;

	public byte showType;

	public UI_MoneyBox(GameUI parent) {
		super(parent);
	}

	public void draw(Graphics g, short offset) {
		UtilGraphics.paintMoneyOther(null, money, x + 4, y - offset + ((h - Defaults.sfh) >> 1), showType, ClientPalette.WHITE, g);
	}

	public boolean keyEvent(int key) {
		return false;
	}
}
