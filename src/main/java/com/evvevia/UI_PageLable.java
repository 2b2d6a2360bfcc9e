/*
 * Adds only setFocusInner, which goes through setIdx and is not checked against the cell count.
 */
package com.evvevia;

/** A tab page of a dialog's goods: a grid of cells, one of which has the focus. */
public class UI_PageLable extends UI_SpriteBox {

	public UI_PageLable(GameUI parent) {
		super(parent);
	}

	/** Focuses the cell at index. */
	public void setFocusInner(byte index) {
		setIdx(index);
	}
}
