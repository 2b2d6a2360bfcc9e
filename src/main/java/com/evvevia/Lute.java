/*
 * Holds one item record decoded from an IoBuffer: name, id, quality, icon id, experience and level
 * values, and an optional list of attribute lines, with plain getters and setters. The two static
 * tables list quality names and ClientPalette colors in the same order, so entry i of one pairs
 * with entry i of the other.
 */
package com.evvevia;

class Lute {

	/** 品质名称 白、绿、蓝、紫、橙、青 */
	public static final String[] qualityName = { "白", "绿", "蓝", "紫", "橙", "青" };

	/** 品质颜色 白、绿、蓝、紫、橙、青 */
	public static final int[] qualityColor = { ClientPalette.WHITE,
			ClientPalette.GREEN, ClientPalette.BLUE, ClientPalette.PURPLE_,
			ClientPalette.ORANGE, ClientPalette.GREEN_LIGHT };

	/** ID */
	private int id = 0;

	/** 品质 */
	private byte quality = 0;

	/** ICONID */
	private short iconId = 0;

	/** 经验 */
	private int exp = 0;
	/** 经验值总数 */
	private int expMax = 0;

	/** 等级 */
	private int level = 0;
	/** 最大等级 */
	private int levelMax = 0;

	/** 属性加成 */
	private String[] attributeStrings = null;

	/** 道具名称 */
	private String name;

	/**********************************************************************************/

	public Lute(IoBuffer buffer) {
		// Fields are read in a fixed order that the sender must match: name string, id int,
		// quality byte, icon short, then exp, expMax, level and levelMax ints.
		name = buffer.getString();
		id = buffer.getInt();
		quality = buffer.getByte();
		iconId = buffer.getShort();
		exp = buffer.getInt();
		expMax = buffer.getInt();
		level = buffer.getInt();
		levelMax = buffer.getInt();
		// A count byte precedes the attribute strings; since byte is signed, zero or any value
		// above 127 reads as non-positive and leaves the array null.
		byte size = buffer.getByte();
		if (size > 0) {
			attributeStrings = new String[size];
			for (byte index = 0; index < size; index++) {
				attributeStrings[index] = buffer.getString();
			}
		} else {
			attributeStrings = null;
		}
	}

	public String[] getAttributeStrings() {
		return attributeStrings;
	}

	public int getExp() {
		return exp;
	}

	public int getExpMax() {
		return expMax;
	}

	public short getIconId() {
		return iconId;
	}

	public int getId() {
		return id;
	}

	public int getLevel() {
		return level;
	}

	public int getLevelMax() {
		return levelMax;
	}

	public String getName() {
		return name;
	}

	public byte getQuality() {
		return quality;
	}

	public void setAttributeStrings(String[] attributeStrings) {
		this.attributeStrings = attributeStrings;
	}

	public void setExp(int exp) {
		this.exp = exp;
	}

	public void setExpMax(int expMax) {
		this.expMax = expMax;
	}

	public void setIconId(short iconId) {
		this.iconId = iconId;
	}

	public void setId(int id) {
		this.id = id;
	}

	public void setLevel(int level) {
		this.level = level;
	}

	public void setLevelMax(int levelMax) {
		this.levelMax = levelMax;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setQuality(byte quality) {
		this.quality = quality;
	}

}
