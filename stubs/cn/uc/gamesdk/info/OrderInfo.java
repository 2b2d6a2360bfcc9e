/*
 * Stand-in for the UC game SDK's order (cn.uc.gamesdk.info), which cannot be had here: the getters
 * the game calls.
 */
package cn.uc.gamesdk.info;

/** A paid order: its id, amount and the way it was paid. */
public class OrderInfo {

	private String orderId;

	private float orderAmount;

	private int payWay;

	private String payWayName;

	public OrderInfo(String orderId, float orderAmount, int payWay, String payWayName) {
		this.orderId = orderId;
		this.orderAmount = orderAmount;
		this.payWay = payWay;
		this.payWayName = payWayName;
	}

	public String getOrderId() {
		return orderId;
	}

	public float getOrderAmount() {
		return orderAmount;
	}

	public int getPayWay() {
		return payWay;
	}

	public String getPayWayName() {
		return payWayName;
	}
}
