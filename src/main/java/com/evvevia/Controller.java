/*
 * Holds the current star's fields, which come from two sources. init copies all of them from a
 * QuickStar. readFunction overwrites only the function block and leaves the id and command type as
 * they were. processFunction hands functionType to the function menu's process, the same path a
 * menu choice takes.
 */
package com.evvevia;

/**
 * The quick star in hand: its id, its command type and the function it runs. The function block
 * comes with a star of command type 3 or with a deal reply that asks for one.
 */
public class Controller {

	private final GameWorld gameWorld;

	/** The star's id; -1 when none. */
	private int actionId = -1;

	private int cmdType;

	private byte bagType;

	private short gridId;

	private int npcId;

	private int questId;

	/** The function id the star runs, as the function menu runs it. */
	private int functionType = -1;

	public Controller(GameWorld gameWorld) {
		this.gameWorld = gameWorld;
	}

	/** Takes the star in hand: its id, command type and function. */
	public void init(QuickStar star) {
		actionId = star.getId();
		cmdType = star.getType();
		bagType = star.getBagType();
		gridId = star.getGridId();
		npcId = star.getNpcId();
		questId = star.getQuestId();
		functionType = star.getFunctionType();
	}

	/** The function block: byte bagType, short gridId, int npcId, int questId, int functionType. */
	public void readFunction(IoBuffer buffer) {
		bagType = buffer.getByte();
		gridId = buffer.getShort();
		npcId = buffer.getInt();
		questId = buffer.getInt();
		functionType = buffer.getInt();
	}

	/** Runs the function as the function menu runs that id; true when the star is used up. */
	public boolean processFunction() {
		// The int is narrowed to a short to match what process takes.
		gameWorld.funcMenuManager.process((short) functionType);
		// The result does not depend on what process did, so every run counts the star as used.
		return true;
	}

	public int getActionId() {
		return actionId;
	}

	public void setActionId(int actionId) {
		this.actionId = actionId;
	}

	public int getCmdType() {
		return cmdType;
	}

	public void setCmdType(int cmdType) {
		this.cmdType = cmdType;
	}

	public byte getBagType() {
		return bagType;
	}

	public short getGridId() {
		return gridId;
	}

	public int getNpcId() {
		return npcId;
	}

	public int getQuestId() {
		return questId;
	}

	public int getFunctionType() {
		return functionType;
	}
}
