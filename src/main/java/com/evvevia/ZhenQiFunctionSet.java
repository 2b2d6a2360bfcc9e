/*
 * Keeps one lazily made function set that remembers the view its dialog shows and asks the server
 * for that view's data as message 702.
 */
package com.evvevia;

/**
 * 真气修炼: a feature outside this part of the game. The set holds what the other screens call of
 * it.
 */
public class ZhenQiFunctionSet extends AbstractFunctionSet {

	private static ZhenQiFunctionSet instance;

	private ZhenQiFunctionSet() {
	}

	public static ZhenQiFunctionSet getInstance() {
		if (instance == null) {
			instance = new ZhenQiFunctionSet();
		}
		return instance;
	}

	/** The view the dialog shows. */
	private byte state;

	/** Picks the view and asks its data: byte state. */
	public void setStateMessage(byte state) {
		this.state = state;
		// Drops any bytes left from an earlier request, so the body is the state byte alone.
		sendBuffer.clearSend();
		sendBuffer.putByte(state);
		network.SendData(702, sendBuffer.toBuffer());
	}
}
