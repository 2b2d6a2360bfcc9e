/*
 * Holds one LifeSkills set, created lazily, which sends the request for the kinds of life skills.
 */
package com.evvevia;

/**
 * 生活技能: a feature outside this part of the game. The set holds what the other screens call of
 * it.
 */
public class LifeSkills extends AbstractFunctionSet {

	private static LifeSkills instance;

	private LifeSkills() {
	}

	public static LifeSkills getInstance() {
		if (instance == null) {
			instance = new LifeSkills();
		}
		return instance;
	}

	/** Asks the kinds of life skills. */
	public void send_ROLE_LIFE_SKILLS_TYPE_LIST_MESSAGE() {
		// Clearing first keeps the fields of an earlier request out of this empty body.
		sendBuffer.clearSend();
		network.SendData(453, sendBuffer.toBuffer());
	}
}
