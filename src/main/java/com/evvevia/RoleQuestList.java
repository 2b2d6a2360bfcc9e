/*
 * Holds the taken quests in a raw Vector; readers cast each element themselves.
 */
package com.evvevia;

import java.util.Vector;

/** The quests the role has taken, in the order taken. */
public class RoleQuestList {

	public Vector questList = new Vector();
}
