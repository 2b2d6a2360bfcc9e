/*
 * Lazily built singleton. It remembers the page for dialog 181 and sends two stable requests, 658
 * and 659, whose bodies are written field by field in the order their comments list.
 */
package com.evvevia;

/**
 * 坐骑战斗系统: a feature outside this part of the game. The set holds what the other screens call of
 * it.
 */
public class BattleMounts extends AbstractFunctionSet {

	private static BattleMounts instance;

	/** The page of the mounts screen shown in dialog 181; -1 before one is chosen. */
	public byte page = -1;

	private BattleMounts() {
	}

	public static BattleMounts getInstance() {
		if (instance == null) {
			instance = new BattleMounts();
		}
		return instance;
	}

	/** Chooses the page dialog 181 shows; the ranch hands over with page 0. */
	public void setDialog(byte page) {
		this.page = page;
	}

	/** Asks a role's stable: byte page, int roleId, int horseId, boolean flag. */
	public void send_ROLE_HORSE_STABLE(byte page, int roleId, int horseId, boolean flag) {
		sendBuffer.clearSend();
		sendBuffer.putByte(page);
		sendBuffer.putInt(roleId);
		sendBuffer.putInt(horseId);
		sendBuffer.putBoolean(flag);
		network.SendData(658, sendBuffer.toBuffer());
	}

	/** Asks a role's horse field: int roleId. */
	public void send_ROLE_HORSE_FIELD(int roleId) {
		sendBuffer.clearSend();
		sendBuffer.putInt(roleId);
		network.SendData(659, sendBuffer.toBuffer());
	}
}
