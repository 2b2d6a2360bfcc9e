/*
 * Holds a learned skill's level.
 */
package com.evvevia;

/** A skill or talent the role has learned, as the talent trees look it up by id: its level. */
public class RoleSkill {

	public byte level;
}
