/*
 * A lazy singleton that draws dialog panels. setGraphics must run for the frame before drawPanel,
 * because panels draw on the Graphics stored last.
 */
package com.evvevia;

import javax.microedition.lcdui.Graphics;

/** Draws the panels of the dialogs on the Graphics of the frame being painted. */
public class UIPainter {

	private static UIPainter instance;

	/**
	 * Holds the Graphics set last; it stays null until setGraphics is called.
	 */
	private Graphics g;

	public static UIPainter getInstance() {
		if (instance == null) {
			instance = new UIPainter();
		}
		return instance;
	}

	/** GameScreen hands over the Graphics of each frame. */
	public void setGraphics(Graphics g) {
		this.g = g;
	}

	/** A filled panel with a border; the style picks the colours. */
	public void drawPanel(byte style, int x, int y, int w, int h) {
		// Style 11 takes one fill colour and every other style takes the other.
		UtilGraphics.box(g, style == 11 ? 0x5A3C1E : 0x2A2030, x, y, w, h);
	}
}
