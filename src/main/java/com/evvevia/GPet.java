/*
 * Holds a pet's happiness, base HP and grade; it adds no behaviour.
 */
package com.evvevia;

/** A pet in the scene (sprite type 8). */
public class GPet extends GBaseSprite {

	public byte happyness;

	public int attr_baseHP;

	public int grade;
}
