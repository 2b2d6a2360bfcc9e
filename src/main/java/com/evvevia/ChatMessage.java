/*
 * Plain holder filled from outside. Both getters walk goods in order, so names and colours line up
 * with each other by index. Both arrays start empty, so with no items the getters return empty
 * arrays instead of failing.
 */
package com.evvevia;

/**
 * A chat line: its channel, its speaker and where the speaker stands, and the items the line
 * shows. The chat screen (state 21) is not part of this client; the function menu reads a line.
 */
public class ChatMessage {

	public byte type;

	public int spriteId;

	public short sceneId;

	public int gx, gy;

	/** The items shown, and their ids at the speaker's. */
	public RoleGoods[] goods = new RoleGoods[0];

	public int[] goodsId = new int[0];

	public String[] getGoodNames() {
		String[] names = new String[goods.length];
		for (int i = 0; i < goods.length; i++) {
			names[i] = goods[i].getWholeName();
		}
		return names;
	}

	public int[] getGoodColors() {
		int[] colors = new int[goods.length];
		for (int i = 0; i < goods.length; i++) {
			colors[i] = goods[i].getColor();
		}
		return colors;
	}
}
