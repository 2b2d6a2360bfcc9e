/*
 * Runs the game loop on its own thread and serves as the full-screen canvas. run connects, then
 * ticks the world and the guide and repaints about every 40 ms. paint, keyPressed, pointerReleased
 * and the text-entry callback all lock gameWorld, so a tick, a paint and an input never overlap
 * inside the world. A tap is turned into a key code by the screen shown and goes through
 * keyPressed, with -1000 meaning no key. setState records PreState, which dialogs and the states
 * nothing here handles use to go back.
 */
package com.evvevia;

import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.TextBox;
import javax.microedition.lcdui.TextField;

/**
 * The game's full-screen canvas. State picks what is drawn and who takes the keys: 10 the world
 * view, 11 the function menu over it, 30 the dialog dialogId of a function set, 40 the pet
 * screens, 41 the pet depot, 60 a role's battle mount.
 */
public class GameScreen extends Canvas implements Runnable {

	/**
	 * Set at the end of the constructor, so getInstance returns null until a GameScreen has been
	 * built.
	 */
	private static GameScreen instance;

	/** Milliseconds from the start of the last frame to the start of this one. */
	public static int lastFrameTimeTaken;

	public static final short STATE_PET = 40;

	public static final short STATE_PET_DEPOT = 41;

	/** The shop, ranking or activity menu (goodsPayMenu), and the dialog menu (commMenu). */
	public static final short STATE_GOODS_PAY_MENU = 50, STATE_COMM_MENU = 51;

	/** A role's battle mount (BattleMountsInfo, for RoleInfoView). */
	public static final short STATE_MOUNT_INFO = 60;

	/** The function menu tree shown on a role in view: the player menu. */
	public static final byte TREE_PLAYER = 1;

	/** The first line shown of the detail view. */
	public static int showEquipmentIntroIndex;

	/** Whether the detail view is open. */
	public boolean showIntro;

	/**
	 * Besides holding the game state, this object is the lock that the loop, painting and input
	 * all share.
	 */
	public GameWorld gameWorld;

	/** The same role as gameWorld.user. */
	public GameRole gameworld_user;

	/**
	 * Starts at 10, the world view. setState also uses 12, the quick-star screen.
	 */
	public short State = 10;

	/** The state that was left for the one shown; dialogs go back to it. */
	public short PreState = 10;

	/**
	 * Picks the function set that state 30 draws and feeds keys to, and which handler
	 * pointerOfDialog asks.
	 */
	public short dialogId;

	/** While the quick-star button is pressed. */
	public static boolean starSelect;

	/** The menu over the screen shown (the quick-star screen's, the pet menu), which takes its taps. */
	public UI_Menu menu;

	/** The function menu open is the left one, tree 0. */
	public boolean leftMenuActive;

	/** When a reselect or quit prompt started, in milliseconds. */
	public long startQuitTime;

	/** The chat line a menu was opened on. */
	public ChatMessage chat;

	/** How the mail, team and bag screens were reached, for their way back. */
	public boolean gotoEmailFromMenu, FromeEmail;

	public boolean[] gotoDialogFlag = new boolean[3];

	public static boolean teamLeadrFirstGroup, gangListToZhenFa;

	/** The state the gang battle list returns to. */
	public short statePreGangBattleList;

	/** The screen part of the open dialog, built from a layout. */
	public GameUI ui;

	/** The page of a paged dialog shown. */
	public byte pageOfDialog;

	/** The goods attached to the mail read, and 1 while the mail's receive view is shown. */
	public RoleGoods[] recieveGoods;

	public byte EMAIL_RECEIVE_state;

	/** A second screen part, over ui (the pet skill list). */
	public GameUI ui2;

	/** A sub-view of the state shown; 0 none. */
	public byte viewStateOfDialog;

	/**
	 * goodsPayMenuOfState picks one of these by State: goodsPayMenu for 50 and commMenu for 51.
	 */
	public GoodsPayMenu goodsPayMenu, commMenu;

	/** The titles of the shop entry and the ranking picked last, and the ranking's id. */
	public String goodsPayTitle, str_TitleOfSeniority;

	public byte typeOfSeniority;

	/** The frame colour of the icon paintSkillDetial shows. */
	public int skillDetailColor = ClientPalette.WHITE;

	/** The field functionPaintSaleInputNum drew last: x, y, w, h. */
	private int[] inputArea = new int[4];

	/**
	 * The key after the guide's filter, -1000 included; pressedIntroOfEquipOrSkill reads it.
	 */
	private int lastKey = -1000;

	/**
	 * The loop checks this once per pass, so after stop the thread ends within about one tick.
	 */
	private boolean running = true;

	public GameScreen() {
		setFullScreenMode(true);
		// The world is built and linked to this screen before the managers, since each manager is
		// given gameWorld; instance is set last.
		gameWorld = new GameWorld();
		gameWorld.screen = this;
		gameworld_user = gameWorld.user;
		gameWorld.starManager = new QuickStarManager(gameWorld);
		gameWorld.petManager = new PetManager(this, gameWorld);
		gameWorld.funcMenuManager = new FunctionMenuManager(gameWorld);
		gameWorld.guide = new GuideManager(gameWorld);
		instance = this;
	}

	public static GameScreen getInstance() {
		return instance;
	}

	/** The game thread: connects, then ticks every 40 ms. */
	public void run() {
		// Connecting happens on the game thread before the loop. A failure becomes an alert and
		// the loop still runs.
		connect();
		long last = Util.getTime();
		while (running) {
			long start = Util.getTime();
			lastFrameTimeTaken = (int) (start - last);
			last = start;
			// Holding the world's lock keeps paint and input out while the world and the guide
			// advance.
			synchronized (gameWorld) {
				gameWorld.tick();
				gameWorld.guide.update();
			}
			repaint();
			// The sleep fills the rest of 40 ms. A 15 ms tick sleeps 25 ms; a 50 ms tick still
			// sleeps 1 ms, so the thread always yields.
			long wait = 40 - (Util.getTime() - start);
			try {
				Thread.sleep(wait > 1 ? wait : 1);
			} catch (InterruptedException e) {
			}
		}
	}

	/** Connects to the game server, whose connect pushes give the role. */
	private void connect() {
		try {
			gameWorld.network.connect(GameMIDlet.serverHost, GameMIDlet.serverPort);
		} catch (Exception e) {
			gameWorld.alertManager.addMsg("无法连接服务器");
		}
	}

	public void stop() {
		// Clearing the flag before closing the network means the loop stops at its next check.
		running = false;
		gameWorld.network.close();
	}

	/**
	 * Shows the state; the world view gives way to a star that popped up meanwhile. With the
	 * function menu (11), reset opens its tree at the top, else at the level left.
	 */
	public void setState(short state, boolean reset) {
		// A pending quick-star alert turns a return to the world view into the quick-star screen
		// (12), and the flag is cleared so the alert opens only once.
		if (state == 10 && gameWorld.starManager.isHasQuickShowAlert()) {
			gameWorld.starManager.clearQuickShow();
			state = 12;
		}
		// PreState changes only when the state really changes, so setting the shown state again
		// keeps its way back. Leaving 12 drops that screen's menu.
		if (state != State) {
			if (State == 12) {
				menu = null;
			}
			PreState = State;
			State = state;
		}
		// The function menu's tree is set up on every call with 11, even when 11 is already shown.
		if (state == 11) {
			FunctionMenuManager fm = gameWorld.funcMenuManager;
			// A screen a quick star opened before any menu goes back to the left one too.
			fm.setMenuTree(leftMenuActive || fm.getCrntMenuTreeId() == FunctionMenuManager.TREE_NULL ? 0 : fm.getCrntMenuTreeId(), reset);
			fm.initTreeMenu();
		}
	}

	/** Opens a function set's dialog and lets the set build it. */
	public void setDialog(short id) {
		// Going from one dialog to another keeps the PreState from before the first dialog, so
		// back leads out of the whole chain.
		if (State != 30) {
			PreState = State;
		}
		State = 30;
		dialogId = id;
		// The function set builds the dialog first, then the guide is told which dialog opened.
		FunctionSetManager.getInstance().init(id);
		gameWorld.guide.startUnitBy(id);
	}

	protected void paint(Graphics g) {
		synchronized (gameWorld) {
			UIPainter.getInstance().setGraphics(g);
			// The world stays under every screen, which may not cover it.
			drawOfDefaultState(g);
			if (State == 30) {
				FunctionSetManager.getInstance().draw(g, dialogId);
			} else if (State == STATE_PET) {
				gameWorld.petManager.paint(g);
			} else if (State == STATE_PET_DEPOT) {
				gameWorld.petManager.drawPetDepot(g);
			} else if (State == STATE_MOUNT_INFO) {
				BattleMountsInfo.getInstance().drawInfo(g);
			} else if (State == STATE_GOODS_PAY_MENU || State == STATE_COMM_MENU) {
				goodsPayMenuOfState().draw(g);
			}
			if (State == 11) {
				gameWorld.funcMenuManager.draw(g);
			}
			if (State == 12) {
				gameWorld.starManager.drawMenuOrAlert(g);
			}
			if (isQuitPrompt()) {
				// viewStateOfDialog 1 asks whether to reselect the role; 2 and 3 ask whether to
				// quit.
				gameWorld.alertManager.drawAlert(viewStateOfDialog == 1 ? "确定重选角色吗？" : "确定退出游戏吗？", g);
			}
			gameWorld.alertManager.draw(g);
			gameWorld.guide.paint(g);
			if (gameWorld.loading == GameWorld.ONLOADING) {
				UtilGraphics.drawString("读取中…", Defaults.CANVAS_WW, Defaults.CANVAS_H - Defaults.sfh * 3, Defaults.TOP_HCENTER, 0, ClientPalette.WHITE, g);
			}
		}
	}

	/** The world view: the role and the award icon. */
	public void drawOfDefaultState(Graphics g) {
		// The whole canvas is filled first because the scene does not paint every pixel of the
		// view.
		g.setColor(0x24401C);
		g.fillRect(0, 0, Defaults.CANVAS_W, Defaults.CANVAS_H);
		gameWorld.scene.draw(g);
		UtilGraphics.drawString(gameworld_user.name + " Lv" + gameworld_user.grade, 6, 6, Defaults.TOP_LEFT, 0, ClientPalette.WHITE, g);
		if (gameWorld.canDrawAwardImage) {
			AwardOnline.getInstance().drawAwardImage(g, awardX(), awardY());
		}
		if (GodofWarList.getObj() != null) {
			GodofWarList.getObj().draw(g);
		}
		// The menu label appears only in the world view itself; the hit area for it in
		// pointerWorld sits in the same corner.
		if (State == 10) {
			UtilGraphics.drawString("菜单", 6, Defaults.CANVAS_H - Defaults.sfh - 6, Defaults.TOP_LEFT, 0, ClientPalette.WHITE, g);
		}
		gameWorld.starManager.draw(g);
	}

	/** The world view with nothing over it. */
	public boolean isInDefaultStateAndNotHaveDailog() {
		return State == 10 && !gameWorld.alertManager.hasAlert();
	}

	private int awardX() {
		return Defaults.CANVAS_W - 50;
	}

	private int awardY() {
		return 40;
	}

	/**
	 * Keys: the beginner guide filters them (none pass while a reply is awaited), then the alert or
	 * the shown state takes them, then the guide moves on.
	 */
	public void keyPressed(int keyCode) {
		synchronized (gameWorld) {
			// The guide may replace the key with -1000 to swallow it. Even then lastKey is set and
			// guide.keyProcess still runs at the end.
			keyCode = gameWorld.guide.keyFilter(keyCode);
			lastKey = keyCode;
			// Keys go first to an alert, then to the quit prompt, and only then to the shown
			// state.
			if (keyCode != -1000 && gameWorld.alertManager.hasAlert()) {
				gameWorld.alertManager.keyPressed(keyCode);
			} else if (keyCode != -1000 && isQuitPrompt()) {
				keyQuitPrompt(keyCode);
			} else if (keyCode != -1000) {
				if (State == 30) {
					FunctionSetManager.getInstance().keyProcess(keyCode, dialogId);
				} else if (State == 11) {
					gameWorld.funcMenuManager.keyPressed(keyCode);
				} else if (State == STATE_PET) {
					keyPet(keyCode);
				} else if (State == STATE_PET_DEPOT) {
					gameWorld.petManager.pressedofPetDepot(keyCode);
				} else if (State == STATE_MOUNT_INFO) {
					BattleMountsInfo.getInstance().keyInfo(keyCode);
				} else if (State == 10) {
					keyWorld(keyCode);
				} else if (State == 12) {
					gameWorld.starManager.keyPressed(keyCode);
				} else if (State == STATE_GOODS_PAY_MENU || State == STATE_COMM_MENU) {
					keyGoodsPayMenu(keyCode);
				} else if (keyCode == -7) {
					// The states nothing here draws (21 chat, 23, 99 mail): back leaves them.
					setState(PreState, false);
				}
			}
			gameWorld.guide.keyProcess(keyCode);
		}
	}

	/** The reselect (1) or quit (2, 3 a guest's) prompt of the function menu's 40 and 41. */
	private boolean isQuitPrompt() {
		// The prompt is only shown and only takes keys in states 10 and 11.
		return (State == 10 || State == 11) && viewStateOfDialog >= 1 && viewStateOfDialog <= 3;
	}

	/** Fire or the left soft key confirms the prompt, the right soft key closes it. */
	private void keyQuitPrompt(int keyCode) {
		if (keyCode == -5 || keyCode == -6) {
			if (viewStateOfDialog == 1) {
				// No role screen here: the game connects again, and the server's pushes give the role.
				gameWorld.network.close();
				gameWorld.starManager.releaseCache();
				setState((short) 10, true);
				connect();
			} else {
				GameMIDlet.instance.exit();
			}
			// Clearing the prompt after the action means the prompt ends whichever way the key
			// went.
			viewStateOfDialog = 0;
		} else if (keyCode == -7) {
			viewStateOfDialog = 0;
		}
	}

	/** The pet screens; back to a pet list never loaded (embedding was opened alone) leaves them. */
	private void keyPet(int keyCode) {
		PetManager pets = gameWorld.petManager;
		pets.keyEvent(keyCode);
		if (State == STATE_PET && pets.petId == null && pets.state == PetManager.STATE_PETLIST) {
			setState((short) 11, true);
		}
	}

	private void keyWorld(int keyCode) {
		// Left and right choose a sprite; fire on a chosen NPC runs its function, on a role opens
		// the player menu.
		GBaseSprite chosen = gameWorld.scene.getChoicedSprite();
		if (keyCode == -3 || keyCode == -4) {
			gameWorld.scene.selectNext(keyCode == -4 ? 1 : -1);
		} else if (keyCode == -5 && chosen instanceof GNpc) {
			FunctionSetManager.getInstance().function(((GNpc) chosen).npcDataId);
		} else if (keyCode == -5 && chosen != null && chosen.type == 1 && gameWorld.funcMenuManager.size() > TREE_PLAYER) {
			openPlayerMenu(chosen);
		}
		// '*' opens the quick stars.
		if (keyCode == 42) {
			setState((short) 12, true);
			gameWorld.starManager.open();
		}
		// '#' opens the online award, the left soft key the function menu once it has come.
		if (keyCode == 35 && gameWorld.canDrawAwardImage) {
			AwardOnline.getInstance().send_GET_AWARD_ONLINE_LIST();
		} else if (keyCode == -6 && gameWorld.funcMenuManager.size() > 0) {
			leftMenuActive = true;
			setState((short) 11, true);
		}
		// '0' shows the God of War list, asking for a fresh one, or hides it.
		GodofWarList list = GodofWarList.getObj();
		if (keyCode == 48 && list != null) {
			list.setShow(!list.isShow());
			if (list.isShow()) {
				list.send_GOD_OF_WAR_LIST_MESSAGE();
			}
		}
	}

	private GoodsPayMenu goodsPayMenuOfState() {
		return State == STATE_GOODS_PAY_MENU ? goodsPayMenu : commMenu;
	}

	/** The menu takes keys while it is open; the dialog menu's state ends with commMenuOn. */
	private void keyGoodsPayMenu(int keyCode) {
		// Keys reach the menu only while it has one open; the dialog menu's state is then left
		// once gameWorld.commMenuOn goes false.
		if (goodsPayMenuOfState().menu != null) {
			goodsPayMenuOfState().keyPressed(keyCode);
		}
		if (State == STATE_COMM_MENU && !gameWorld.commMenuOn) {
			setState(PreState, false);
		}
	}

	/** The player menu on the role: its entries act on it. */
	private void openPlayerMenu(GBaseSprite role) {
		gameWorld.selectPlayer = role;
		gameWorld.playerMenuTitle[0] = role.name;
		// The role is locked into the menu by name and id, so the menu's entries act on this role
		// even if the choice changes.
		gameWorld.funcMenuManager.lockRole(role.name, role.intId);
		gameWorld.funcMenuManager.setCrntMenuTreeId(TREE_PLAYER);
		// With leftMenuActive false, setState keeps tree TREE_PLAYER: its current id is 1, not
		// TREE_NULL, so setMenuTree(1, true) runs.
		leftMenuActive = false;
		setState((short) 11, true);
	}

	protected void pointerPressed(int x, int y) {
		// starSelect only turns true in the world view, when the press falls on the 38-pixel star
		// button placed 5 pixels below QUICK_USE_STARY.
		starSelect = State == 10 && Util.bInRect(x, y, PointerUtil.QUICK_USE_STARX, PointerUtil.QUICK_USE_STARY + 5, 38, 38);
	}

	/** A tap: the shown screen turns it into a key, which is then pressed. */
	protected void pointerReleased(int x, int y) {
		int key;
		synchronized (gameWorld) {
			starSelect = false;
			// The release point is stored first because every hit test below reads it through
			// PointerUtil.
			PointerUtil.releaseX = x;
			PointerUtil.releaseY = y;
			// The priority is the same as for keys: an alert or the quit prompt first, then the
			// state shown.
			if (gameWorld.alertManager.hasAlert() || isQuitPrompt()) {
				key = gameWorld.alertManager.pointer();
			} else if (State == 30) {
				key = pointerOfDialog();
			} else if (State == 11) {
				key = gameWorld.funcMenuManager.pointer();
			} else if (State == 12) {
				key = menu != null ? menu.pointer() : -1000;
			} else if (State == STATE_PET) {
				key = gameWorld.petManager.pointer();
				// In the pet menu, a tap the pet screen does not use goes on to the open menu.
				if (key == -1000 && menu != null && gameWorld.petManager.state == PetManager.STATE_PETMENU) {
					key = menu.pointer();
				}
			} else if (State == STATE_PET_DEPOT) {
				key = pointerPetDepot();
			} else if ((State == STATE_GOODS_PAY_MENU || State == STATE_COMM_MENU) && goodsPayMenuOfState().menu != null) {
				key = goodsPayMenuOfState().pointer();
			} else if (State == STATE_MOUNT_INFO) {
				key = pointerMountInfo();
			} else {
				key = pointerWorld();
			}
		}
		// keyPressed takes the lock again itself, so the tap is pressed after this block; it then
		// goes through the guide's filter like any key.
		if (key != -1000) {
			keyPressed(key);
		}
	}

	private int pointerWorld() {
		// The areas are tried in order, and the first hit wins: the quick star ('*'), the award
		// ('#'), the God of War button ('0'), then the menu label (left soft key).
		if (PointerUtil.isPointerInArea(PointerUtil.QUICK_USE_STARX, PointerUtil.QUICK_USE_STARY + 5, 38, 38)) {
			return 42;
		}
		if (gameWorld.canDrawAwardImage && PointerUtil.isPointerInArea(awardX(), awardY(), 40, 40)) {
			return 35;
		}
		GodofWarList list = GodofWarList.getObj();
		if (list != null && PointerUtil.isPointerInArea(list.getX_imagebutton(), list.getY_imagebutton(), list.getImage().getWidth(), list.getImage().getHeight())) {
			return 48;
		}
		if (PointerUtil.isPointerInArea(0, Defaults.CANVAS_H - Defaults.sfh - 12, 60, Defaults.sfh + 12)) {
			return -6;
		}
		return -1000;
	}

	/** The depot's boxes, and its 详情 button as '0'. */
	private int pointerPetDepot() {
		// The button only counts in the depot's main view (viewStateOfDialog 0). It is 60 pixels
		// wide, centred, at y 234.
		if (viewStateOfDialog == 0 && PointerUtil.isPointerInArea(Defaults.CANVAS_WW - 30, 234, 60, Defaults.sfh)) {
			return 48;
		}
		return ui == null ? -1000 : ui.pointEvent();
	}

	/** The skill row's cells, and its 详情 button as '0'. */
	private int pointerMountInfo() {
		GameUI row = RoleInfoView.getInstance().ui;
		if (PointerUtil.isPointerInArea(Defaults.CANVAS_WW - 30, 234, 60, Defaults.sfh)) {
			return 48;
		}
		return row == null ? -1000 : row.pointEvent();
	}

	private int pointerOfDialog() {
		// Only dialogs 173 and 203 to 206 take taps; every other dialog returns -1000.
		switch (dialogId) {
		case 173:
			return AwardOnline.getInstance().pointer();
		case 203:
		case 204:
			return MingGe.getInstance().pointer();
		case 205:
			return RanchNew.getInstance().pointer();
		case 206:
			return SwordAndLute.getInstance().pointer();
		default:
			return -1000;
		}
	}

	/** Draws the detail view while it is open; true when it was drawn. */
	public boolean paintIntroOfEquip(Graphics g) {
		if (!showIntro) {
			return false;
		}
		int x = 20;
		int w = Defaults.CANVAS_W - 40;
		// All lines from the first shown to the end are drawn, so the box shrinks as it scrolls.
		// skillDetialColor must hold a colour for every line of skillDetialIntro.
		int lines = gameWorld.skillDetialIntro.size() - showEquipmentIntroIndex;
		// Two extra rows and 36 pixels leave room for the icon and the name. With sfh 16 and 5
		// lines, h = 7 × 16 + 36 = 148, centred on the canvas.
		int h = (lines + 2) * Defaults.sfh + 36;
		int y = (Defaults.CANVAS_H - h) >> 1;
		UtilGraphics.paintAlertBox(x, y, w, h, 0, g);
		paintRoleGoodsIcon(String.valueOf(gameWorld.questGoodsShowIntroIconId), x + 8, y + 8, g, ClientPalette.WHITE, ClientPalette.WHITE, -1, true, false);
		if (gameWorld.questGoodsShowIntroName != null) {
			UtilGraphics.drawString(gameWorld.questGoodsShowIntroName, x + 44, y + 14, Defaults.TOP_LEFT, 0, ClientPalette.YELLOW_BRIGHT, g);
		}
		for (int i = 0; i < lines; i++) {
			UtilGraphics.drawString((String) gameWorld.skillDetialIntro.elementAt(showEquipmentIntroIndex + i), x + 8, y + 44 + i * Defaults.sfh, Defaults.TOP_LEFT, 0,
					((Integer) gameWorld.skillDetialColor.elementAt(showEquipmentIntroIndex + i)).intValue(), g);
		}
		return true;
	}

	/** Draws a skill's detail view while it is open; true when it was drawn. */
	public boolean paintIntroOfSkill(Graphics g) {
		return paintIntroOfEquipOrSkill(g, (byte) 0, true);
	}

	/** Shows the open dialog again (its set keeps what it built). */
	public void setDialogState(short id) {
		// Unlike setDialog, this leaves PreState alone and builds nothing again.
		State = 30;
		dialogId = id;
	}

	/** While the detail view is open, up and down scroll it and any other key closes it. */
	public boolean pressedIntroOfEquipOrSkill() {
		if (!showIntro) {
			return false;
		}
		// It reads lastKey, so it only works while keyPressed is handling a key. It returns true
		// to say the key was used.
		if (lastKey == -1) {
			showEquipmentIntroIndex = Math.max(0, showEquipmentIntroIndex - 1);
		} else if (lastKey == -2) {
			// The first line shown stops at the last line: with 5 lines and index 4, down keeps 4.
			showEquipmentIntroIndex = Math.min(gameWorld.skillDetialIntro.size() - 1, showEquipmentIntroIndex + 1);
		} else {
			showIntro = false;
		}
		return true;
	}

	/**
	 * Draws the detail view while it is open: introType 0 a skill's lines under its icon, with a
	 * scroll bar when asked; 1 a goods item's. True when it was drawn.
	 */
	public boolean paintIntroOfEquipOrSkill(Graphics g, byte introType, boolean scrollBar) {
		// A closed view, or any introType but 0, goes to paintIntroOfEquip, which itself returns
		// false while the view is closed.
		if (!showIntro || introType != 0) {
			return paintIntroOfEquip(g);
		}
		paintSkillDetial((short) 20, (short) 40, (short) (Defaults.CANVAS_W - 40), (short) (Defaults.CANVAS_H - 120), gameWorld.skillDetialIntro, g,
				gameWorld.skillDetialColor, showEquipmentIntroIndex, gameWorld.questGoodsShowIntroIconId, scrollBar);
		return true;
	}

	/** A tip bubble with the text (and icon, if any) below (x, y); no text, no bubble. */
	public void paintFunctionIntro(String text, int x, int y, Graphics g, int color, Image icon) {
		if (text == null) {
			return;
		}
		// An icon adds its width plus 4 pixels of gap, and the 12 pixels are the box's padding.
		int iw = icon == null ? 0 : icon.getWidth() + 4;
		int w = UtilString.stringWidth(text) + iw + 12;
		// x is moved so the box stays on the canvas. With canvas 240, w 100 and x 200, x becomes
		// 140, and it never goes below 0.
		x = Math.max(0, Math.min(x, Defaults.CANVAS_W - w));
		UtilGraphics.paintAlertBox(x, y, w, Defaults.sfh + 8, 1, g);
		if (icon != null) {
			g.drawImage(icon, x + 6, y + 4, Defaults.TOP_LEFT);
		}
		UtilGraphics.drawString(text, x + 6 + iw, y + 4, Defaults.TOP_LEFT, -1, color, g);
	}

	/** Draws a goods icon from iconHash in a 28-pixel cell framed in color. */
	public void paintRoleGoodsIcon(String iconKey, int x, int y, Graphics g, int color, int color2, int background, boolean frame, boolean gray) {
		// A background of -1 means no fill. The icon sits 2 pixels in, and drawRect with 27 covers
		// the full 28 pixels.
		if (background != -1) {
			g.setColor(background);
			g.fillRect(x, y, 28, 28);
		}
		Image icon = (Image) GameWorld.iconHash.get(iconKey);
		if (icon != null) {
			g.drawImage(icon, x + 2, y + 2, Defaults.TOP_LEFT);
		}
		if (frame) {
			g.setColor(color);
			g.drawRect(x, y, 27, 27);
		}
	}

	/** The goods box with this id in ui. */
	public UI_GoodsBox getUI_GoodsBox(int id) {
		// The ui element with that id must be of that class, or the cast throws
		// ClassCastException; the same holds for the two getters below.
		return (UI_GoodsBox) ui.getUI(id);
	}

	/** The goods page with this id in ui. */
	public UI_PageLable getUI_PageLable(int id) {
		return (UI_PageLable) ui.getUI(id);
	}

	/** Asks the server to put a learned skill (by its place in the list) on the quick bar slot. */
	public void autoChangeSkillToKuaiJie(int skill, int slot) {
		// The buffer is cleared first so the message carries only the skill and the slot.
		gameWorld.sendBuffer.clearSend();
		gameWorld.sendBuffer.putInt(skill);
		gameWorld.sendBuffer.putInt(slot);
		gameWorld.send(GameWorld.MSG_SKILL_QUICK_BAR);
	}

	/** The list with this id in ui. */
	public UI_List getUI_List(int id) {
		return (UI_List) ui.getUI(id);
	}

	/**
	 * A box of coloured lines from line first on, under the icon when iconId is not -1; with
	 * scrollBar a bar shows where the lines shown are.
	 */
	public void paintSkillDetial(short x, short y, short w, short h, Vector lines, Graphics g, Vector colors, int first, short iconId, boolean scrollBar) {
		UtilGraphics.paintAlertBox(x, y, w, h, 0, g);
		int ty = y + 6;
		if (iconId != -1) {
			paintRoleGoodsIcon(String.valueOf(iconId), x + 8, ty, g, skillDetailColor, skillDetailColor, -1, true, false);
			ty += 34;
		}
		// Rows are counted from the space under the icon; an icon takes 34 pixels off the text
		// area.
		int rows = (y + h - ty - 4) / Defaults.sfh;
		for (int i = 0; i < rows && first + i < lines.size(); i++) {
			UtilGraphics.drawString((String) lines.elementAt(first + i), x + 8, ty + i * Defaults.sfh, Defaults.TOP_LEFT, -1, ((Integer) colors.elementAt(first + i)).intValue(), g);
		}
		// The bar only shows when there are more lines than rows. The track is rows × sfh tall,
		// and the thumb starts at track × first / size with a height of track × rows / size. With
		// sfh 16, 10 rows, 40 lines and first 20, the track is 160 and the thumb sits at 80, 40
		// tall.
		if (scrollBar && lines.size() > rows && rows > 0) {
			g.setColor(ClientPalette.GRAY);
			g.fillRect(x + w - 6, ty, 3, rows * Defaults.sfh);
			g.setColor(ClientPalette.WHITE);
			g.fillRect(x + w - 6, ty + rows * Defaults.sfh * first / lines.size(), 3, rows * Defaults.sfh * rows / lines.size());
		}
	}

	/** The number entry box: title, the number typed and, when price is not -1, the unit price. */
	public void functionPaintSaleInputNum(String title, int price, String value, Graphics g) {
		int w = 260;
		// Two rows of sfh + 8, or three with a price, plus 8 pixels of margin; the box is centred
		// on the canvas.
		int h = (price == -1 ? 2 : 3) * (Defaults.sfh + 8) + 8;
		int x = (Defaults.CANVAS_W - w) >> 1;
		int y = (Defaults.CANVAS_H - h) >> 1;
		UtilGraphics.paintAlertBox(x, y, w, h, 0, g);
		UtilGraphics.drawString(title, x + 12, y + 8, Defaults.TOP_LEFT, -1, ClientPalette.FBTopFontColor, g);
		// The field's rectangle is recorded on every draw, so isPointerOnInputArea tests the field
		// as it was last drawn.
		inputArea = new int[] { x + 12, y + Defaults.sfh + 14, w - 24, Defaults.sfh + 4 };
		g.setColor(ClientPalette.WHITE);
		g.fillRect(inputArea[0], inputArea[1], inputArea[2], inputArea[3]);
		UtilGraphics.drawString(value, inputArea[0] + 4, inputArea[1] + 2, Defaults.TOP_LEFT, -1, ClientPalette.BLACK, g);
		if (price != -1) {
			UtilGraphics.drawString("单价：" + price, x + 12, inputArea[1] + Defaults.sfh + 10, Defaults.TOP_LEFT, -1, ClientPalette.WHITE, g);
		}
	}

	/** Whether the last tap hit the field functionPaintSaleInputNum drew. */
	public boolean isPointerOnInputArea() {
		return PointerUtil.isPointerInArea(inputArea[0], inputArea[1], inputArea[2], inputArea[3]);
	}

	/**
	 * Opens the phone's text entry (constraints as TextField's, 0 any text); OK hands the text to
	 * the form's owner, then the game shows again.
	 */
	public void showFormContr(final int formId, boolean password, String title, int constraints) {
		// The box holds at most 16 characters. TextField.PASSWORD is added to the constraints
		// given when password is set.
		final TextBox box = new TextBox(title == null ? "" : title, "", 16, constraints | (password ? TextField.PASSWORD : 0));
		final Command ok = new Command("确定", Command.OK, 1);
		box.addCommand(ok);
		box.addCommand(new Command("返回", Command.BACK, 1));
		box.setCommandListener(new CommandListener() {
			// The listener runs outside the game thread, so it locks the world before handing over
			// the text. OK and back both show the canvas again.
			public void commandAction(Command c, Displayable d) {
				if (c == ok) {
					synchronized (gameWorld) {
						formDone(formId, box.getString());
					}
				}
				Display.getDisplay(GameMIDlet.instance).setCurrent(GameScreen.this);
			}
		});
		Display.getDisplay(GameMIDlet.instance).setCurrent(box);
	}

	private void formDone(int formId, String text) {
		switch (formId) {
		case 21:
			// A rename is only sent when some text was typed.
			if (text.length() > 0) {
				gameWorld.sendROLE_PET_RENAME(text);
			}
			break;
		case 43:
			// The ranch merge count: the digits typed, as its number keys would give them.
			StringBuffer digits = new StringBuffer();
			// Only the digits are kept: "a1b2" gives "12". Text without digits leaves the ranch's
			// number as it was.
			for (int i = 0; i < text.length(); i++) {
				if (Character.isDigit(text.charAt(i))) {
					digits.append(text.charAt(i));
				}
			}
			if (digits.length() > 0) {
				RanchNew.getInstance().inputNum = digits;
			}
			break;
		case 30:
			// The form of activity 2.
			gameWorld.sendActivityForm(text);
			break;
		}
	}

	/** Opens a private chat with the role name; chat (state 21) is not part of this client. */
	public void setChatPrivate(String name) {
	}

	/** Closes the chat dialog; chat (state 21) is not part of this client. */
	public void closeChatDailog() {
	}

	/** Opens the auction house's buying; the auction house is not part of this client. */
	public void doAuctionBuy() {
	}
}
