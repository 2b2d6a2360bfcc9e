/*
 * A singleton that holds the achievement kind and name which other screens set, and sends the list
 * request for that kind as message 704.
 */
package com.evvevia;

/**
 * 角色成就: a feature outside this part of the game. The set holds what the other screens call of
 * it.
 */
public class RoleAchievement extends AbstractFunctionSet {

	/**
	 * Created on the first getInstance call and shared after that.
	 */
	private static RoleAchievement instance;

	private RoleAchievement() {
	}

	public static RoleAchievement getInstance() {
		if (instance == null) {
			instance = new RoleAchievement();
		}
		return instance;
	}

	/** The kind of achievements shown, and its name. */
	private byte achievementType;

	private String achieveName;

	public void setAchievementType(byte type) {
		achievementType = type;
	}

	public void setAchieveName(String name) {
		achieveName = name;
	}

	/** Asks the achievements of the kind set: byte type. */
	public void sendGetROLE_ACHIEVE_LIST_Message() {
		sendBuffer.clearSend();
		// The kind is whatever setAchievementType stored last; the byte field is 0 if it was never
		// set.
		sendBuffer.putByte(achievementType);
		network.SendData(704, sendBuffer.toBuffer());
	}
}
