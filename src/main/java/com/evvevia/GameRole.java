/*
 * Advances the player's walk each tick and turns the role back to standing when the walk stops; it
 * also holds the role's account values and speech bubble.
 */
package com.evvevia;

/** The player's role, as the connect pushes give it; on the map it walks where it is sent. */
public class GameRole extends GBaseSprite {

	/** The role id as text; the screens compare and parse it. */
	public String id = "0";

	public int grade;

	/** The role's clan; 0 when it has none. */
	public int clanID;

	/** 0 while the role is not fighting. */
	public byte spriteState;

	/** The id of the role's fighting pet; 0 none. */
	public int petId;

	/** Silver. */
	public long money;

	/** Unbound gold. */
	public int unbindGoldCoin;

	/** Who moves the role: 0 the player, else an auto walk (5 the beginner guide's). */
	public byte controlType;

	/** What the role says, over its head. */
	public Bubble bubble = new Bubble((short) 250);

	public GameRole() {
		type = 1;
	}

	/** Each tick: a step of the walk; at its end the role stands. */
	protected void commonUpdate() {
		// While the role walks, it takes a step each tick. Once a step moves nothing, it switches
		// to action 0 and keeps the direction it faced.
		if (actionType == 1) {
			moveNPC();
			if (!moved) {
				setActType((byte) 0);
				setAction((byte) 0, dir);
			}
		}
		// The shared sprite update runs after the walk step, on every tick, whether or not the
		// role walks.
		super.commonUpdate();
	}

	/** Stops a walk where the role is. */
	public void resetWalk() {
		// Clears the remaining steps and hands control back to the player before the role is stood
		// still.
		leftStep = 0;
		moved = false;
		controlType = 0;
		setActType((byte) 0);
		setAction((byte) 0, dir);
	}

	/** The role says text; an empty one shows nothing. */
	public void setBubble(String text) {
		// The bubble sits 34 pixels above the role's current screen position and does not follow
		// the role after it is set.
		bubble.init(text, (short) destX, (short) (destY - 34), (byte) 0);
	}
}
