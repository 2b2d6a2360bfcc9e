/*
 * Holds the NPC's name and the function its fire key runs.
 */
package com.evvevia;

/** An NPC of the world view; fire on it runs the function of its data id. */
public class GNpc extends GBaseSprite {

	/** Which function the NPC offers (FunctionSetManager.function). */
	public short npcDataId;

	public GNpc() {
		type = 2;
	}

	/** Record: String name, short npcDataId. */
	public void readSpriteView(IoBuffer buf) {
		name = buf.getString();
		npcDataId = buf.getShort();
	}
}
