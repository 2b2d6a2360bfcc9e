/*
 * Lazily built singleton with two one-byte requests that differ only in message id, 679 and 680.
 * Each clears the shared send buffer, writes op and sends.
 */
package com.evvevia;

/**
 * 龙牙血晶: a feature outside this part of the game. The set holds what the other screens call of
 * it.
 */
public class DragonPictureSet extends AbstractFunctionSet {

	private static DragonPictureSet instance;

	private DragonPictureSet() {
	}

	public static DragonPictureSet getInstance() {
		if (instance == null) {
			instance = new DragonPictureSet();
		}
		return instance;
	}

	/** Asks the blood dragon (吸取怨念) view: byte op. */
	public void send_BLOOD_DRAGON(byte op) {
		// Clearing first keeps bytes left by an earlier request out of this body.
		sendBuffer.clearSend();
		sendBuffer.putByte(op);
		network.SendData(679, sendBuffer.toBuffer());
	}

	/** Asks the soul collecting (磨练魂器) view: byte op. */
	public void send_COLLECT_SOUL(byte op) {
		sendBuffer.clearSend();
		sendBuffer.putByte(op);
		network.SendData(680, sendBuffer.toBuffer());
	}
}
