/*
 * Each request clears the world's shared send buffer, writes its body and sends it through
 * gameWorld.send under one of the three message ids, so every body starts from an empty buffer.
 */
package com.evvevia;

/** The role's clan (家族): the requests the function menu makes of it. */
public class Clan {

	/** Requests: the formations (empty), the members (int clanId), an invitation (String name). */
	public static final int MSG_ZHENFA_LIST = 1045, MSG_MEMBER_LIST = 1046, MSG_INVITE = 1047;

	private GameWorld gameWorld;

	public Clan(GameWorld gameWorld) {
		this.gameWorld = gameWorld;
	}

	public void sendZHENFA_LIST() {
		gameWorld.sendBuffer.clearSend();
		gameWorld.send(MSG_ZHENFA_LIST);
	}

	public void send_MEMBER_LIST_Message(int clanId) {
		gameWorld.sendBuffer.clearSend();
		gameWorld.sendBuffer.putInt(clanId);
		gameWorld.send(MSG_MEMBER_LIST);
	}

	public void send_INVITE_Message(String name) {
		gameWorld.sendBuffer.clearSend();
		gameWorld.sendBuffer.putString(name);
		gameWorld.send(MSG_INVITE);
	}
}
