/*
 * The base of GameUI items: position and size, the neighbours that take the focus on each arrow
 * key, and the contract for drawing, keys and taps that subclasses fill in.
 */
package com.evvevia;

import javax.microedition.lcdui.Graphics;

/** An item of a GameUI: a box on the screen that draws itself and takes the keys while focused. */
public abstract class UI {

	public byte id;

	public short x, y, w, h;

	/** The item that takes the focus when this one gives up an arrow key; -1 for none. */
	public byte upFocusIndex = -1, dnFocusIndex = -1, lfFocusIndex = -1, rtFocusIndex = -1;

	protected GameUI parent;

	protected UI(GameUI parent) {
		this.parent = parent;
	}

	protected boolean isFocused() {
		// An item with no parent always counts as focused.
		return parent == null || parent.focus == id;
	}

	/** Draws the item moved up by offset pixels. */
	public abstract void draw(Graphics g, short offset);

	/** Handles a key; false when the item has no use for it, e.g. an arrow at its edge. */
	public abstract boolean keyEvent(int key);

	/** A tap on the item: the key it stands for, or -1000. */
	public int pointer() {
		// -1000 means the tap stands for no key.
		return -1000;
	}
}
