/*
 * Lazily built singleton whose two requests, 726 and 727, carry empty bodies. Each still clears
 * the shared send buffer first, so no earlier bytes are sent.
 */
package com.evvevia;

/**
 * 首冲: a feature outside this part of the game. The set holds what the other screens call of
 * it.
 */
public class FirstRecharge extends AbstractFunctionSet {

	private static FirstRecharge instance;

	private FirstRecharge() {
	}

	public static FirstRecharge getInstance() {
		if (instance == null) {
			instance = new FirstRecharge();
		}
		return instance;
	}

	/** Asks for the first-recharge dialog; the set's 726 message. */
	public void sendDialogFRecharge() {
		sendBuffer.clearSend();
		network.SendData(726, sendBuffer.toBuffer());
	}

	/** Asks for the recharge list; the set's 727 message. */
	public void sendDialogQRechargeList() {
		sendBuffer.clearSend();
		network.SendData(727, sendBuffer.toBuffer());
	}
}
