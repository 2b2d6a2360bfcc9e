/*
 * A taken quest, as its id and name.
 */
package com.evvevia;

/** A quest the role has taken. */
public class RoleQuest {

	public int id;

	public String name;

	public RoleQuest(int id, String name) {
		this.id = id;
		this.name = name;
	}
}
