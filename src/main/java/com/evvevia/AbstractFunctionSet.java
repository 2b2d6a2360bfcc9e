/*
 * Base of the per-feature singletons. The constructor copies the screen, world, both buffers and
 * network out of GameScreen's single instance, so a set must be built after the screen and its
 * world exist. The default entry points do nothing or return false, so a set overrides only the
 * hooks its feature needs. initUI and clear share the screen's ui slot, and release runs clear,
 * which a subclass extends to drop its own fields.
 */
package com.evvevia;

import javax.microedition.lcdui.Graphics;

/**
 * The base of the function sets: the shared references, and the screen, loading and alert calls
 * the sets make. A set overrides the entry points it has.
 */
public abstract class AbstractFunctionSet implements IFuntionSet {

	public GameScreen screen;

	public GameWorld gameWorld;

	public IoBuffer readBuffer;

	public IoBuffer sendBuffer;

	public Network network;

	/** The screen part the set built with initUI. */
	public GameUI ui;

	public UI_Menu menu;

	protected AbstractFunctionSet() {
		screen = GameScreen.getInstance();
		gameWorld = screen.gameWorld;
		readBuffer = gameWorld.readBuffer;
		sendBuffer = gameWorld.sendBuffer;
		network = gameWorld.network;
	}

	public boolean function(short npcDataId) {
		return false;
	}

	public void draw(Graphics g, short objectId) {
	}

	public void init(short objectId) {
	}

	/** The sets that stand for features outside this part show nothing; back leaves their dialog. */
	public void keyProcess(int keyCode, short objectId) {
		if (keyCode == -7) {
			back2Pre();
		}
	}

	public void processAlert(int msgId, boolean yes) {
	}

	public void processLodingBack(int msgId) {
	}

	public void processMessage(int msgId) {
	}

	public void release() {
		clear();
	}

	/** Drops the data of the screen; a set adds its own fields. */
	protected void clear() {
		// The screen's slot is emptied only while it still holds this set's ui, so releasing a set
		// leaves alone a screen that another set has installed since.
		if (screen.ui == ui) {
			screen.ui = null;
		}
		ui = null;
		menu = null;
	}

	/** Builds ui from a layout resource; it is also the screen's ui, which getUI_List reads. */
	public void initUI(String path) {
		ui = new GameUI();
		ui.init(path);
		screen.ui = ui;
	}

	public void setLoadingState(byte state) {
		gameWorld.setLoadingState(state);
	}

	public void setState(short state) {
		screen.setState(state, false);
	}

	public void setDialog(short dialogId) {
		screen.setDialog(dialogId);
	}

	/** Leaves the dialog for the state that was shown before it. */
	public void back2Pre() {
		// PreState is read at the moment of the call, so it must already name the state that was
		// shown before this dialog.
		screen.setState(screen.PreState, false);
	}

	/** Leaves the dialog for the world view. */
	public void back() {
		screen.setState((short) 10, true);
	}

	public void addMsg(String text) {
		gameWorld.alertManager.addMsg(text);
	}

	public void addAlert(String text, int msgId) {
		gameWorld.alertManager.addAlert(text, msgId);
	}
}
