/*
 * Builds the gang requests the function menu sends: each clears the shared send buffer, puts its
 * fields in order and hands the message id to GameWorld.send.
 */
package com.evvevia;

/** The role's gang (帮派): the requests the function menu makes of it. */
public class Gang {

	/** Requests: the members (empty), an invitation (String name). */
	public static final int MSG_MEMBER_LIST = 1048, MSG_INVITE = 1049;

	private GameWorld gameWorld;

	public Gang(GameWorld gameWorld) {
		this.gameWorld = gameWorld;
	}

	public void send_CLAN_MEMBER_LIST_Message() {
		gameWorld.sendBuffer.clearSend();
		gameWorld.send(MSG_MEMBER_LIST);
	}

	/**
	 * The name is the only field, and it goes as a length-prefixed UTF string.
	 */
	public void send_INVITE_Message(String name) {
		gameWorld.sendBuffer.clearSend();
		gameWorld.sendBuffer.putString(name);
		gameWorld.send(MSG_INVITE);
	}
}
