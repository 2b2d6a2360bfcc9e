/*
 * Holds one row of the ranch plunder list or the revenge list. Each list has its own read method,
 * and the fields that only the other list carries stay at their defaults. The reward name shared
 * by the plunder rows is read once by readStaticAttribute into a static field, so it holds for
 * every row until the next list replaces it.
 */
package com.evvevia;

/** A player in the ranch plunder list, or a report in the revenge list. */
class PlunderItem {

	/** The name of the reward a plunder wins, shared by the rows of the plunder list. */
	public static String rewordNameGet = "";

	private int roleId;

	private String roleName;

	private short houseLevel;

	private int rewordNumGet;

	private int rolePower;

	/** The time of the report; it names the report in the revenge request. */
	private long time;

	/** Plunder list: 0 can be plundered. Revenge list: 1 we lost. */
	private byte state;

	/** 1 when revenge can be taken. */
	private byte canRanvage;

	/** A plunder list row: int roleId, String roleName, short houseLevel, int reward, byte state. */
	public void read_ResourceList(IoBuffer readBuffer) {
		roleId = readBuffer.getInt();
		roleName = readBuffer.getString();
		houseLevel = readBuffer.getShort();
		rewordNumGet = readBuffer.getInt();
		state = readBuffer.getByte();
	}

	/**
	 * A revenge list row: int roleId, String roleName, int rolePower, long time, byte state,
	 * byte canRevenge.
	 */
	public void read_RevangeList(IoBuffer readBuffer) {
		roleId = readBuffer.getInt();
		roleName = readBuffer.getString();
		rolePower = readBuffer.getInt();
		time = readBuffer.getLong();
		state = readBuffer.getByte();
		// Read last; the fields must be read in this order to stay aligned with the body.
		canRanvage = readBuffer.getByte();
	}

	/** Reads what the plunder list rows share: String rewardName. */
	public static void readStaticAttribute(IoBuffer readBuffer) {
		// Static, so reading a second list overwrites the name for rows read earlier.
		rewordNameGet = readBuffer.getString();
	}

	public int getRoleId() {
		return roleId;
	}

	public String getRoleName() {
		return roleName;
	}

	public short getHouseLevel() {
		return houseLevel;
	}

	public int getRewordNumGet() {
		return rewordNumGet;
	}

	public int getRolePower() {
		return rolePower;
	}

	public long getTime() {
		return time;
	}

	public byte getState() {
		return state;
	}

	public byte getCanRanvage() {
		return canRanvage;
	}
}
