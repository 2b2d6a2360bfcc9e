/*
 * Holds one quick star: the fixed fields from the server, a birth time that ages it out, and
 * target fields that are set after construction.
 */
package com.evvevia;

/**
 * A quick star: a notice the server gives the '*' key. Its command type says what confirming it
 * does (1 remove, 2 deal, 3 run its function, 4 deal and show the God of War list).
 */
public class QuickStar {

	/** How long a star is kept, in milliseconds, unless the server removes it sooner. */
	private static final long LIFE = 30 * 60 * 1000;

	private final int id;

	private final int type;

	private final byte flag;

	private final String name;

	private final String alert;

	private final short iconId;

	/**
	 * Taken when the star is built, so its age counts from creation on the client.
	 */
	private final long bornAt = Util.getTime();

	private byte bagType;

	private short gridId;

	private int npcId;

	private int questId;

	/**
	 * Stays -1 until setFunctionType is called; the other target fields start at 0.
	 */
	private int functionType = -1;

	/**
	 * groupId is the server's grouping of its stars, which the client has no use for. flag: bit 0
	 * alert with confirm only, bit 1 with confirm and back, bit 2 pops up at once.
	 */
	public QuickStar(int id, int groupId, int type, byte flag, String name, String alert, short iconId) {
		this.id = id;
		this.type = type;
		this.flag = flag;
		this.name = name;
		this.alert = alert;
		this.iconId = iconId;
	}

	/** Whether the star has outlived its time. */
	public boolean stopped() {
		// The test is strictly greater: a star exactly 1,800,000 ms old is still live and stops a
		// millisecond later.
		return Util.getTime() - bornAt > LIFE;
	}

	public int getId() {
		return id;
	}

	public int getType() {
		return type;
	}

	public byte getFlag() {
		// A flag of 5 sets bits 0 and 2: an alert with confirm only that pops up at once.
		return flag;
	}

	public String getName() {
		return name;
	}

	public String getAlert() {
		return alert;
	}

	public short getIconId() {
		return iconId;
	}

	public byte getBagType() {
		return bagType;
	}

	public void setBagType(byte bagType) {
		this.bagType = bagType;
	}

	public short getGridId() {
		return gridId;
	}

	public void setGridId(short gridId) {
		this.gridId = gridId;
	}

	public int getNpcId() {
		return npcId;
	}

	public void setNpcId(int npcId) {
		this.npcId = npcId;
	}

	public int getQuestId() {
		return questId;
	}

	public void setQuestId(int questId) {
		this.questId = questId;
	}

	public int getFunctionType() {
		return functionType;
	}

	public void setFunctionType(int functionType) {
		this.functionType = functionType;
	}
}
