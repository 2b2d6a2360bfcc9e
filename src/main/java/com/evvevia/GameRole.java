package com.evvevia;

/** The player's role, as the connect pushes give it. */
public class GameRole {

	/** The role id as text; the screens compare and parse it. */
	public String id = "0";

	public String name = "";

	public int grade;

	/** 0 while the role is not fighting. */
	public byte spriteState;
}
