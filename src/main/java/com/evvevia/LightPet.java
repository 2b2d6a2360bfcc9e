/*
 * Reads a depot pet slot and draws its resting or fighting state.
 */
package com.evvevia;

import javax.microedition.lcdui.Graphics;

/** A pet as the depot lists it: int id, then for a pet the base record and byte state (0 resting, 1 fighting). */
public class LightPet extends AbstractLightSprite {

	private static final String[] STATE_NAMES = { "休息", "出战" };

	/** Reads a slot; false for an empty one (id 0 or less), after which nothing follows. */
	public boolean read(IoBuffer readBuffer) {
		int id = readBuffer.getInt();
		// Nothing more is read for an empty slot or a failed base record, and state keeps its
		// earlier value.
		if (id <= 0 || !read_OnRanchNew(readBuffer, id)) {
			return false;
		}
		state = readBuffer.getByte();
		return true;
	}

	/** The pet's state. */
	public void drawLeftInfo(Graphics g, int x, int y) {
		// state must be 0 or 1, because it indexes STATE_NAMES; fighting is drawn green and any
		// other state gray.
		UtilGraphics.drawString(STATE_NAMES[state], x, y, Defaults.TOP_LEFT, -1, state == 1 ? ClientPalette.GREEN_LIGHT : ClientPalette.GRAY, g);
	}
}
