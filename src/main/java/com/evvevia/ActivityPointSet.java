/*
 * Lazily built singleton with one request, message 694, which has an empty body.
 */
package com.evvevia;

/**
 * 活跃度系统: a feature outside this part of the game. The set holds what the other screens call of
 * it.
 */
public class ActivityPointSet extends AbstractFunctionSet {

	private static ActivityPointSet instance;

	private ActivityPointSet() {
	}

	public static ActivityPointSet getInstance() {
		if (instance == null) {
			instance = new ActivityPointSet();
		}
		return instance;
	}

	/** Asks for today's guide; the set's 694 message. */
	public void send_TODAY_GUIDE_INFO() {
		// The buffer is cleared even though nothing is written, so no bytes of an earlier request
		// go out with the message.
		sendBuffer.clearSend();
		network.SendData(694, sendBuffer.toBuffer());
	}
}
