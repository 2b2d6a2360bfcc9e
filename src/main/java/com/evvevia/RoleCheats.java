/*
 * A singleton that other screens use to ask for the cheat settings.
 */
package com.evvevia;

/**
 * 外挂设置: a feature outside this part of the game. The set holds what the other screens call of
 * it.
 */
public class RoleCheats extends AbstractFunctionSet {

	private static RoleCheats instance;

	private RoleCheats() {
	}

	public static RoleCheats getInstance() {
		if (instance == null) {
			instance = new RoleCheats();
		}
		return instance;
	}

	/** Asks the settings. */
	public void send_CHEATS_VIEW() {
		sendBuffer.clearSend();
		// The request has an empty body. Clearing the buffer first keeps data from an earlier send
		// out of it.
		network.SendData(654, sendBuffer.toBuffer());
	}
}
