/*
 * Holds one sword point. Its name and starting icon come from the static tables, indexed by the
 * point's id and state. A locked point is built with its requirement text; an open one is built
 * with its level, experience and attribute lines. setState changes only the state, so the icon
 * changes only through setIconId.
 */
package com.evvevia;

/**
 * One of the nine sword points of 九字剑穴: state 0 is locked and shows the requirement to open
 * it; an open one (1 or 2) has a level, experience and attribute lines. The server sends neither
 * name nor icon: they come from the tables by the point's index and state.
 */
class Sword {

	/** Icon ids by state, then by point. */
	public static final short[][] ICONID = {
			{ 5101, 5102, 5103, 5104, 5105, 5106, 5107, 5108, 5109 },
			{ 5111, 5112, 5113, 5114, 5115, 5116, 5117, 5118, 5119 },
			{ 5121, 5122, 5123, 5124, 5125, 5126, 5127, 5128, 5129 } };

	/**
	 * Indexed by the point's id, so ids run from 0 to 8.
	 */
	private static final String[] NAMES = { "临字剑", "兵字剑", "斗字剑", "者字剑", "皆字剑", "阵字剑", "列字剑", "在字剑", "前字剑" };

	private byte id;

	private byte state;

	private short iconId;

	private String requirementString;

	private int exp, expMax, level, levelMax;

	private String[] attributeStrings;

	/** A locked point and what opens it. */
	public Sword(byte id, byte state, String requirement) {
		this.id = id;
		this.state = state;
		// state must be 0 to 2 and id 0 to 8, or the lookup throws ArrayIndexOutOfBoundsException.
		// State 1 and id 2 give ICONID[1][2] = 5113.
		this.iconId = ICONID[state][id];
		this.requirementString = requirement;
	}

	/**
	 * Builds an open point; requirementString stays null.
	 */
	public Sword(byte id, byte state, int exp, int expMax, int level, int levelMax, String[] attributeStrings) {
		this.id = id;
		this.state = state;
		this.iconId = ICONID[state][id];
		this.exp = exp;
		this.expMax = expMax;
		this.level = level;
		this.levelMax = levelMax;
		this.attributeStrings = attributeStrings;
	}

	public String getName() {
		// The name depends only on the id, never on the state.
		return NAMES[id];
	}

	public byte getState() {
		return state;
	}

	/**
	 * The icon is not updated here; callers that change the state set the icon themselves.
	 */
	public void setState(byte state) {
		this.state = state;
	}

	public short getIconId() {
		return iconId;
	}

	public void setIconId(short iconId) {
		this.iconId = iconId;
	}

	public String getRequirementString() {
		return requirementString;
	}

	public void setRequirementString(String requirementString) {
		this.requirementString = requirementString;
	}

	public int getExp() {
		return exp;
	}

	public void setExp(int exp) {
		this.exp = exp;
	}

	public int getExpMax() {
		return expMax;
	}

	public void setExpMax(int expMax) {
		this.expMax = expMax;
	}

	public int getLevel() {
		return level;
	}

	public void setLevel(int level) {
		this.level = level;
	}

	public int getLevelMax() {
		return levelMax;
	}

	public void setLevelMax(int levelMax) {
		this.levelMax = levelMax;
	}

	public String[] getAttributeStrings() {
		return attributeStrings;
	}

	public void setAttributeStrings(String[] attributeStrings) {
		this.attributeStrings = attributeStrings;
	}
}
