/*
 * Stand-in for the UC game SDK (cn.uc.gamesdk), the billing service, which cannot be had here: only
 * the pay call. It answers "not paid" (a non-zero status, no order) unless a test has set the answer
 * of the next pay.
 */
package cn.uc.gamesdk;

import javax.microedition.midlet.MIDlet;

import cn.uc.gamesdk.info.OrderInfo;
import cn.uc.gamesdk.info.PaymentInfo;

public class UCGameSDK {

	/** The status of a pay that was not paid. */
	public static final int NOT_PAID = -1;

	private static final UCGameSDK SDK = new UCGameSDK();

	private int status = NOT_PAID;

	private OrderInfo order;

	public static UCGameSDK defaultSDK() {
		return SDK;
	}

	/** Sets the answer of the next pay only; after it the answer is "not paid" again. */
	public synchronized void setPayAnswer(int status, OrderInfo order) {
		this.status = status;
		this.order = order;
	}

	/** Pays for the game running as context and gives the listener the status and the order. */
	public void pay(MIDlet context, PaymentInfo info, UCCallbackListener<OrderInfo> listener) {
		int s;
		OrderInfo o;
		synchronized (this) {
			s = status;
			o = order;
			status = NOT_PAID;
			order = null;
		}
		listener.callback(s, o);
	}
}
