/*
 * A bubble is built once with its life and then reused. init wraps new text, measures the box and
 * resets the tick. Each paint both draws the bubble and counts one tick, so the bubble vanishes
 * after life paints without a separate update. close and release hide it by setting tick to life.
 */
package com.evvevia;

import javax.microedition.lcdui.Graphics;

/**
 * A speech bubble: wrapped text in a box whose tail points at a spot. It shows for a number of
 * paints after init, or until close.
 */
public class Bubble {

	/** The widest the box grows; longer text wraps. */
	private static final int MAX_W = 150;

	private static final int TAIL = 6;

	private final short life;

	private short tick;

	private String[] lines;

	private int x, y, w;

	private byte style;

	/** life: how many paints the bubble shows after each init. */
	public Bubble(short life) {
		this.life = life;
		tick = life;
	}

	/**
	 * Shows text with the tail at (x, y). style bit 0 puts the box left of x (else right of it),
	 * bit 1 below y (else above). Empty text shows nothing.
	 */
	public void init(String text, short x, short y, byte style) {
		lines = UtilString.empty(text) ? null : UtilString.split(text, MAX_W - 8, '\n');
		this.x = x;
		this.y = y;
		this.style = style;
		w = 0;
		for (int i = 0; lines != null && i < lines.length; i++) {
			// The box is as wide as its widest line plus 4 px of padding on each side. split is
			// given MAX_W - 8 for that reason.
			w = Math.max(w, UtilString.stringWidth(lines[i]) + 8);
		}
		// Resetting the tick makes the bubble show again even if it had timed out or been closed.
		tick = 0;
	}

	private boolean isShown() {
		return lines != null && tick < life;
	}

	public void paint(Graphics g) {
		if (!isShown()) {
			return;
		}
		tick++;
		int h = lines.length * Defaults.sfh + 6;
		// Example with style 3, the tail at (100, 50), w 60 and h 30: the box spans x 40..99 and y
		// 56..85, and the tail's base runs along its top edge from x 88 to 94.
		int bx = (style & 1) != 0 ? x - w : x;
		int by = (style & 2) != 0 ? y + TAIL : y - TAIL - h;
		int ty = (style & 2) != 0 ? by : by + h - 1;
		int tx = (style & 1) != 0 ? x - TAIL * 2 : x + TAIL;
		g.setColor(ClientPalette.WHITE);
		g.fillRect(bx, by, w, h);
		g.fillTriangle(x, y, tx, ty, tx + TAIL, ty);
		g.setColor(ClientPalette.BLACK);
		g.drawRect(bx, by, w - 1, h - 1);
		for (int i = 0; i < lines.length; i++) {
			g.drawString(lines[i], bx + 4, by + 3 + i * Defaults.sfh, Defaults.TOP_LEFT);
		}
	}

	/** Hides the bubble until the next init. */
	public void close() {
		tick = life;
	}

	public void release() {
		close();
		lines = null;
	}
}
