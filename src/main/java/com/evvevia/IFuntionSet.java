/*
 * Declares the calls every feature set answers: drawing, setup and keys for a screen object id,
 * NPC claims, alert answers, and server replies followed by their loading-back step.
 */
package com.evvevia;

import javax.microedition.lcdui.Graphics;

/**
 * A function set: the screens (object ids) and messages of one feature. FunctionSetManager routes
 * each id to the set that owns it.
 */
public interface IFuntionSet {

	void draw(Graphics g, short objectId);

	/** True when the set takes over the NPC with this data id. */
	boolean function(short npcDataId);

	void init(short objectId);

	void keyProcess(int keyCode, short objectId);

	/** The answer to an alert raised with addAlert(text, msgId). */
	void processAlert(int msgId, boolean yes);

	/** Runs on the tick after processMessage(msgId) set LOADINGBACK. */
	void processLodingBack(int msgId);

	/** Reads the reply msgId from readBuffer. */
	void processMessage(int msgId);
}
