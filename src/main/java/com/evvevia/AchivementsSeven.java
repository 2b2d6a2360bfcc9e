/*
 * Lazily built singleton with one request, which writes the kind byte into the shared send buffer
 * and sends it as message 612.
 */
package com.evvevia;

/**
 * 野外协助系统成就: a feature outside this part of the game. The set holds what the other screens call of
 * it.
 */
public class AchivementsSeven extends AbstractFunctionSet {

	private static AchivementsSeven instance;

	private AchivementsSeven() {
	}

	public static AchivementsSeven getInstance() {
		if (instance == null) {
			instance = new AchivementsSeven();
		}
		return instance;
	}

	/** Asks for the achievements of a kind (-1 all); the set's 612 message. */
	public void send_ACHIVEMENTS_SEVEN_MESSAGE(byte kind) {
		// Clearing first keeps bytes left by an earlier request out of this body.
		sendBuffer.clearSend();
		sendBuffer.putByte(kind);
		network.SendData(612, sendBuffer.toBuffer());
	}
}
