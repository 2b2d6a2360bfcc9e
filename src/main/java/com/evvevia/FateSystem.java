/*
 * Lazily built singleton that keeps a view byte and sends message 636 with one kind byte.
 */
package com.evvevia;

/**
 * 机缘系统: a feature outside this part of the game. The set holds what the other screens call of
 * it.
 */
public class FateSystem extends AbstractFunctionSet {

	private static FateSystem instance;

	private FateSystem() {
	}

	public static FateSystem getInstance() {
		if (instance == null) {
			instance = new FateSystem();
		}
		return instance;
	}

	/** The view the dialog shows. */
	private byte state;

	/** Picks the view the dialog shows. */
	public void setState(byte state) {
		this.state = state;
	}

	/** Asks to gather qi (聚气): byte kind. */
	public void sendBuildGasMessage(byte kind) {
		sendBuffer.clearSend();
		sendBuffer.putByte(kind);
		network.SendData(636, sendBuffer.toBuffer());
	}
}
