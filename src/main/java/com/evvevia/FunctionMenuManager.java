/*
 * Drives the in-game function menu: it holds the menu trees, the entries of the level now shown
 * and a goods list opened from chat, turns key and pointer input into menu commands, and carries
 * out the chosen function. A key goes first to the goods list if it is open, otherwise to the tree
 * menu. Choosing an entry with a sub menu descends a level. A common entry sends one generic
 * server message. Any other entry runs process(short) for server requests and then
 * processSetDialog for the screen change. Back walks up by parent ids looked up in menuTree and
 * closes the menu at the top level. menuFunction, menuFunctionIndex and treeMenu describe the same
 * level only after initTreeMenu has rebuilt the list, which both descending and going back call
 * after changing menuFunction.
 */
package com.evvevia;

import javax.microedition.lcdui.Graphics;

public class FunctionMenuManager {
	/**
	 * Starting value of crntMenuTreeId, so a setMenuTree call with any other id sees a change and
	 * loads that tree.
	 */
	public static final byte TREE_NULL = -1;

	private byte crntMenuTreeId = TREE_NULL;

	/**
	 * Entries of the menu level now shown; the first entry's top menu id and parent id locate this
	 * level inside menuTree for going back and for refreshing.
	 */
	private FunctionMenu[] menuFunction;
	/** The place in menuFunction of each entry the tree menu lists, hidden entries left out. */
	private byte[] menuFunctionIndex;
	private FunctionMenuTree[] menuTree;
	/**
	 * Goods list opened from a chat message; while it is non-null it takes keys, pointer input and
	 * drawing ahead of treeMenu.
	 */
	private UI_Menu checkMenu;
	private UI_Menu treeMenu;
	private GameWorld gameWorld;
	private GameScreen screen;

	/**
	 * Target player set by lockRole and read by the player actions in process(short).
	 */
	private String roleName;
	private int roleId;
	private byte checkMenuType;
	/**
	 * When true, initTreeMenu fetches the current level again from menuTree before building the
	 * list, so entries replaced in the trees are picked up.
	 */
	private boolean isMenuFunctionUpdated = false;

	private final byte CHECKMENUTYPE_CHAT = 1;
	private final byte CHECKMENUTYPE_OTHERPLAYER = 2;

	public FunctionMenuManager(GameWorld gameWorld) {
		this.gameWorld = gameWorld;
		this.screen = gameWorld.screen;
	}

	/**
	 * The chat type builds the list from the names and colours in screen.chat and sets dialog view
	 * state 3; the other-player type only records checkMenuType.
	 */
	private void createCheckMenu(byte checkMenuType) {
		this.checkMenuType = checkMenuType;
		switch (this.checkMenuType) {
		case CHECKMENUTYPE_CHAT:
			ChatMessage chatMessage = screen.chat;
			checkMenu = new UI_Menu(chatMessage.getGoodNames());
			checkMenu.setColor(chatMessage.getGoodColors());
			screen.viewStateOfDialog = 3;
			break;
		case CHECKMENUTYPE_OTHERPLAYER:
			break;
		}
	}

	/**
	 * Sends the entry id and its function id in one generic message, used for entries marked
	 * common.
	 */
	private void doCommonMenu(FunctionMenu menu) {
		gameWorld.send_FUNCTION_COMMON_MEESAGE(menu.getId(),
				menu.getFunctionId());
	}

	/**
	 * Server requests go out first, then the matching screen opens; ids such as 108, 110, 117 and
	 * 118 have cases in both switches, so they send a request and also open a dialog.
	 */
	private void doFunctionMenu(short functionId) {
		process(functionId);
		processSetDialog(functionId);
	}

	/**
	 * An entry with a sub menu acts as a folder: the level switches to it and the list is rebuilt,
	 * so only leaf entries trigger a function.
	 */
	private void process(FunctionMenu menu) {
		FunctionMenu[] subMenu = menu.getSubMenu();
		if (subMenu != null) {
			this.menuFunction = subMenu;
			initTreeMenu();
		} else if (menu.isCommon()) {
			doCommonMenu(menu);
		} else {
			doFunctionMenu(menu.getId());
		}
	}

	private void processCheckMenu() {
		// -1 means no choice was made on this input, so nothing changes.
		byte command = checkMenu.getCommand();
		if (command == -1) {
			return;
		}
		switch (checkMenuType) {
		case CHECKMENUTYPE_CHAT:
			switch (command) {
			// Closing sets checkMenu to null, which lets the next key reach treeMenu again.
			case -2:
				checkMenu.release();
				checkMenu = null;
				screen.viewStateOfDialog = 0;
				break;
			default:
				// Any other command is a place in the list and indexes both chat.goods and
				// chat.goodsId, which must line up with the names the list was built from.
				ChatMessage chat = screen.chat;
				RoleGoods[] goods = chat.goods;
				gameWorld.sendGoodsDetailOhterOneMessage(goods[command]
						.getType(), chat.spriteId, chat.goodsId[command]);
				// The chosen good's name, icon, colour, level limit and bind flag are copied onto
				// gameWorld for the intro display, whose index is reset to 0, while its details
				// are requested from the server.
				gameWorld.questGoodsShowIntroName = goods[command]
						.getWholeName();
				gameWorld.questGoodsShowIntroIconId = goods[command].getIconId();
				gameWorld.questGoodsShowIntroColor = goods[command].getColor();
				gameWorld.questGoodsShowlimitLevel = goods[command]
						.getLimitUseLevel();
				gameWorld.questGoodsShowBind = goods[command].isBinded();
				screen.showEquipmentIntroIndex = 0;
				GameWorld.getOneGoodIcon(goods[command].getType(), goods[command]
						.getIconId());
				break;
			}
			break;
		case CHECKMENUTYPE_OTHERPLAYER:
			break;
		}
	}

	// opens the dialog or screen state bound to a function id
	private void processSetDialog(short functionId) {
		switch(functionId){
		case 4:
			setDialog((short) 0);
			break;
		case 5:
			setDialog((short) 17);
			break;
		case 6:
			setDialog((short) 16);
			break;
		case 10:
			setDialog((short) 42);
			break;
		case 11:
			// The team dialog opens only when teamList has members; otherwise only an alert is
			// shown.
			if (gameWorld.teamList.size() > 0) {
				setDialog((short) 21);
			} else {
				gameWorld.alertManager.addMsg("你还没有在队伍中");
			}
			break;
		case 15:
			screen.gotoEmailFromMenu = true;
			setState((byte) 99, true);
			gameWorld.starManager
					.removeForFunctionType(13);
			break;
		case 18:
			setState((byte) 21, true);
			gameWorld.starManager.removeForFunctionType(12);
			break;
		case 20:
			// For non-guests this id does nothing.
			if(Defaults.isGuest){
				setState((byte) 23, true);
			}
			break;		
		case 25:
			setDialog((short) 7);
			gameWorld.starManager.removeForFunctionType(4);
			break;
		case 26:
			screen.gotoDialogFlag[2] = true;
			setDialog((short) 3);
			gameWorld.starManager.removeForFunctionType(4);
			break;			
		case 27:
			setDialog((short) 4);
			gameWorld.starManager.removeForFunctionType(4);
			break;
		case 28:
			setDialog((short) 5);
			gameWorld.starManager.removeForFunctionType(4);
			break;	
			
		case 29:
				setDialog((short) 6);
				gameWorld.starManager.removeForFunctionType(4);
				break;			
		case 30:
			setDialog((short) 126);
			gameWorld.starManager.removeForFunctionType(10);
			break;
		case 31:
			setDialog((short) 15);
			break;
		case 32:
			setDialog((short) 32);
			break;
		case 35:
			setDialog((short) 30);
			break;
		case 36:
			setDialog((short) 36);
			gameWorld.starManager.removeForFunctionType(8);
			break;
		case 37:
			setDialog((short) 15);
			gameWorld.starManager.removeForFunctionType(7);
			break;
			
		case 102:
			RanchNew.getInstance().sendMsg_RANCH_SPRITE_BEAST_BAG_MSG((byte) 5);
			break;
			
		case 108:
			setDialog((short) 183);
			break;
		case 110:
			setDialog((short) 184);
			break;
			
		case 117:
			setDialog((short) 189);
			break;
			
		case 118:
			setDialog((short) 191);
			break;
		}
	}

	private void setDialog(short dialogId) {
		screen.setDialog(dialogId);
	}

	private void setState(byte state, boolean reset) {
		screen.setState((short) state, reset);
	}

	public void draw(Graphics g) {
		// checkMenu is drawn instead of treeMenu when both exist; any exception from drawing is
		// dropped.
		try {
			if (checkMenu != null) {
				checkMenu.draw(g);
			} else if (treeMenu != null) {
				treeMenu.draw(g);
			}
		} catch (Exception e) {
		}
	}

	public byte getCrntMenuTreeId() {
		return crntMenuTreeId;
	}

	public FunctionMenu[] getMenuFunction() {
		return menuFunction;
	}

	public FunctionMenuTree[] getMenuTree() {
		return menuTree;
	}

	public void initTreeMenu() {
		// The first entry supplies the parent and top ids, so menuFunction must hold at least one
		// entry; a null or empty level throws here.
		short parentId = menuFunction[0].getParentId();
		if (isMenuFunctionUpdated) {
			// A pending refresh fetches the same level again: the parent's sub menu, or the tree's
			// top entries when the parent id is -1.
			int topFunctionId = menuFunction[0].getTopMenuId();
			if (parentId != -1) {
				menuFunction = menuTree[topFunctionId].getMenu(parentId).getSubMenu();
			} else {
				menuFunction = menuTree[topFunctionId].getMenu();
			}
		}
		int length = menuFunction.length;
		byte shownNum = 0;
		String[] names = new String[length];

		int hiddenNum = 0;
		String[] shownNames = null;
		// Holds -1 for each enabled entry and the entry's own place for each entry that is off,
		// the form passed to setDisableItemIndex.
		byte[] menuDisableIndex = new byte[length];
		// entries below their required level are hidden from the name list
		for (byte i = 0; i < length; i++) {
			// Entry 132 needs grade 60 and entry 129 grade 70; a hidden entry leaves its name
			// null, which the packing loop below skips.
			if (menuFunction[i].getId() == 132 && GameScreen.getInstance().gameworld_user.grade < 60) {
				hiddenNum++;
				menuDisableIndex[i] = menuFunction[i].isOn() ? (byte) -1 : i;
			} else if (menuFunction[i].getId() == 129 && GameScreen.getInstance().gameworld_user.grade < 70) {
				hiddenNum++;
				menuDisableIndex[i] = menuFunction[i].isOn() ? (byte) -1 : i;
			} else {
				names[i] = menuFunction[i]
						.getName();
				menuDisableIndex[i] = menuFunction[i].isOn() ? (byte) -1 : i;
			}
		}
		// Example: 6 entries with 1 hidden gives 5 names, packed in their original order; each
		// entry's disable slot and place in menuFunction move with it.
		shownNames = new String[length - hiddenNum];
		menuFunctionIndex = new byte[length - hiddenNum];
		shownNum = 0;
		for (byte i = 0; i < length; i++) {
			if (names[i] != null) {
				shownNames[shownNum] = names[i];
				// Writing at shownNum while reading at i works because shownNum never passes i, so
				// each slot is read before it can be overwritten.
				menuDisableIndex[shownNum] = menuDisableIndex[i] == -1 ? (byte) -1 : shownNum;
				menuFunctionIndex[shownNum] = i;
				shownNum++;
			}
		}
		treeMenu = new UI_Menu(shownNames);
		treeMenu.setDisableItemIndex(menuDisableIndex);
		// Selection starts at the first shown entry each time a level is built.
		treeMenu.index = 0;
	}

	public boolean isMenuFunctionUpdated() {
		return isMenuFunctionUpdated;
	}

	public void keyPressed(int keyCode) {
		try {
		// With no tree menu at all, any key returns the screen to state 10.
		if (checkMenu != null) {
			checkMenu.keyEvent(keyCode);
			processCheckMenu();
		} else if (treeMenu == null) {
			setState((byte) 10, true);
		} else {
			treeMenu.keyEvent(keyCode);
			byte command = treeMenu.getCommand();

			// -3 shows a level warning, -1 means no choice yet, and any other value is the entry
			// listed at that place, whose place in the current level menuFunctionIndex holds.
			switch (command) {
			case -2:
				// The parent of the current level is looked up in its tree, and that parent's own
				// parent decides where to return; for example, if the entries have parent 7 and
				// entry 7 has parent -1, the tree's top entries are shown again.
				int topMenuId = menuFunction[0].getTopMenuId();
				short parentId = menuFunction[0].getParentId();
				if (parentId != -1) {
					FunctionMenu menu = menuTree[topMenuId]
							.getMenu(parentId);
					parentId = menu.getParentId();
					if (parentId != -1) {
						menu = menuTree[topMenuId].getMenu(parentId);
						menuFunction = menu.getSubMenu();
					} else {
						menuFunction = menuTree[topMenuId].getMenu();
					}
					initTreeMenu();
				} else {
					// At the top level the menu closes: in chat (state 21) only the dialog view is
					// reset, in state 30 the screen state is kept, and elsewhere state 10 is set.
					releaseTreeMenu();
						if (screen.State == 21) {
							screen.viewStateOfDialog = 0;
						} else {
							if (screen.State != 30) {
								setState((byte) 10, true);
							}
						}
				}
				break;
			case -3:
				gameWorld.alertManager.addMsg("你的级别不够，请继续练级！");
				break;
			case -1:
				break;
			default:
				// Example: with menuFunction[1] hidden, command 1 maps through
				// menuFunctionIndex[1] = 2 to menuFunction[2].
				process(menuFunction[menuFunctionIndex[command]]);
				break;
			}
		}
		}catch (Exception e) {
			// Exceptions from input handling are printed and dropped, leaving the menu at whatever
			// step it reached.
			e.printStackTrace();
		}
	}

	public void lockRole(String roleName, int roleId) {
		this.roleName = roleName;
		this.roleId = roleId;
	}

	public int pointer() {
		int index = 0;
		// A pointer tap in the goods list is acted on at once; in the tree menu only the pointed
		// index is returned, and treeMenu must be non-null.
		if(checkMenu != null){
			index = checkMenu.pointer();
			processCheckMenu();
		}else{
			index  = treeMenu.pointer();
		}
		return index;
	}

	public void process(short functionId) {
		// intId is the selected player's id, replaced by the chat speaker's sprite id in chat
		// (state 21); only the ride requests 91 and 92 use it.
		int intId = -1;
		// targetRole
		if (gameWorld.selectPlayer != null) {
			intId = gameWorld.selectPlayer.intId;
		}
		// 聊天 说话人
		if (screen.State == 21) {
			intId = screen.chat.spriteId;
		}
		switch (functionId) {
		case 0:
			gameWorld.sendGetGoodsPayMenuMessage();
			gameWorld.npcOrMenuPay = 2;
			break;
		case 2:
			gameWorld.sendROLE_PET_LIST();
			break;
		case 9:
			gameWorld.SendActivity_Type_Message();
			break;
		case 13:
			// 发送好友信息请求
			gameWorld.sendFriendsListMessage((byte) 0, Defaults.linesOfScreen);
			screen.FromeEmail = false;
			break;
		case 17:
			gameWorld.sendSeniorityMenuListMessage();
			break;
		case 21:
			gameWorld.sendGetRoleAttriTitleMessage();
			gameWorld.sendGetRolePropertyMessage();
			break;
		case 22:
			gameWorld.sendROLE_TILE_LIST_Message();
			break;
		case 33:
			gameWorld.sendXINFA_LIST();
			break;
		case 34:
			GameScreen.teamLeadrFirstGroup = false;
			GameScreen.gangListToZhenFa = false;
			gameWorld.clan.sendZHENFA_LIST();
			break;
		
		case 38:
			gameWorld.sendGMMessage();
			break;		
		case 39:
			gameWorld.sendOutOfLimitMessage();
			break;
		case 40:
			// Guests cannot reselect a role, and no one can while spriteState is not 0; the quit
			// timer starts only when the reselect dialog opens.
			if (Defaults.isGuest) {
				gameWorld.alertManager.addMsg("游客账户只能有一个角色，不能重选角色！");
				return ;
			}
			if (screen.gameworld_user.spriteState == 0) {
				screen.viewStateOfDialog = 1;
				screen.startQuitTime = Util.getTime();
			} else {
				gameWorld.alertManager.addMsg("战斗中不能重选角色");
			}
			break;
		case 41:
			if (screen.gameworld_user.spriteState == 0) {
				// Guests get dialog view 3 instead of 2 on exit.
				if(Defaults.isGuest){
					screen.viewStateOfDialog = 3;
				}else{
					screen.viewStateOfDialog = 2;
				}
				screen.startQuitTime = Util.getTime();
			} else {
				gameWorld.alertManager.addMsg("战斗中不能退出游戏");
			}
			break;			
		case 42:
		case 43:
		case 44:
		case 45:
		case 46:
		case 47:
			// Ids 42 to 47 map to battlefield indexes 0 to 5; for example, 44 sends 2.
			gameWorld.sendBattleFieldInfoMessage((byte) (functionId - 42));
			break;

		case 48:
			gameWorld.sendTeacherGroupListMessage();
			break;
		case 49:
			gameWorld.clan.send_MEMBER_LIST_Message(gameWorld.user.clanID);
			break;
		case 50:
			gameWorld.gang.send_CLAN_MEMBER_LIST_Message();
			break;
		case 51:
			gameWorld.sendBlackListMessage();
			break;
		case 52:
			// Outside chat the name comes from the player menu title; in chat it keeps the name
			// set by lockRole.
			if (screen.State != 21) {
				roleName = gameWorld.playerMenuTitle[0];
			}
			screen.setChatPrivate(roleName);
			break;
		case 53:
			gameWorld.sendQuestTradeMessage(roleName);
			break;
		case 55:
			gameWorld.sendAddFriendMessage(true, roleName);
			break;
		case 56:
			gameWorld.sendAddPlayerInTeamMessage(roleName);
			break;
		case 57:
			// Ids 57 to 59 read selectPlayer directly, so a player must be selected.
			gameWorld.sendFightInterchangeMessage(true, gameWorld.selectPlayer.intId, false);
			break;
		case 58:
			gameWorld.sendFightForceAttackMessage(gameWorld.selectPlayer.intId);
			setState((byte) 10, true);
			break;
		case 59: // 追踪
			gameWorld.sendFollowPlayer(gameWorld.selectPlayer.type, gameWorld.selectPlayer.intId);
			setState((byte) 10, true);
			break;
		case 61:	
			gameWorld.sendTeacherSelectCheckMessage(roleId, false);
			break;			
		case 62:
			gameWorld.clan.send_INVITE_Message(roleName);
			break;
		case 63:
			gameWorld.gang.send_INVITE_Message(roleName);
			break;
		case 64:
			gameWorld.sendAddBlackListMessage(true, roleName);
			break;
		case 65:
			// A channel index of -1 gets a cannot-block alert; otherwise the change is sent only
			// when testOpenSystemSet returns true, and false gives a different alert.
			byte channelIndex = Defaults.getChatSetIndex(screen.chat.type);
			if(channelIndex != -1){
				if (Defaults.testOpenSystemSet((byte) 1, channelIndex)) {
					gameWorld.sendSystemSetChangeMessage((byte) 1, channelIndex);
					gameWorld.alertManager.addMsg(
							"屏蔽" + Defaults.sysSetList[1][channelIndex][0] + "频道");
				}else{
					gameWorld.alertManager.addMsg("已经屏蔽过该频道");
				}
			}else{
				gameWorld.alertManager.addMsg("此频道不能屏蔽");
			}			
			break;
		case 66:
			createCheckMenu(CHECKMENUTYPE_CHAT);
			break;
		case 67:
			LifeSkills.getInstance().send_ROLE_LIFE_SKILLS_TYPE_LIST_MESSAGE();
			break;
			
		case 68:
			gameWorld.send_MARRY_SHOW_MESSAGE();
			break;
		case 69:
			gameWorld.sendTeacherSelectCheckMessage(roleId, true);
			break;
			
		case 70:
			gameWorld.send_GANG_STATION_BATTLE_DECLARE_MESSAGE((byte) 0, (byte) 1, roleId);
			break;
			
		case 73:
			gameWorld.sendSetSecurityLockState((byte)0);
			break;
			
		case 74:
			gameWorld.sendSetSecurityLockState((byte)1);
			break;
			
		case 75:
			gameWorld.sendSetSecurityLockState((byte)2);
			break;		
		case 76:
			// In chat, the target's id, scene and grid position come from the chat message and the
			// chat dialog closes; otherwise roleId from lockRole is sent with scene 0 at position
			// 0, 0.
			int x = 0, y = 0;
			short sceneId = 0;
			// 聊天 说话人
			if (screen.State == 21) {
				roleId = screen.chat.spriteId;
				sceneId = screen.chat.sceneId;
				x = screen.chat.gx;
				y = screen.chat.gy;
				gameWorld.screen.closeChatDailog();
			}
			gameWorld.sendCoordInateTransport((byte)0, roleId, sceneId, x, y);
			break;
		case 77:
			setDialog((short) 53);
			break;
		case 78:
			setDialog((short) 149);
			break;
		case 79:
			gameWorld.send_GANG_STATION_BATTLE_LIST_MESSAGE((byte) 0, (short)1);
			screen.statePreGangBattleList = screen.State;
			break;
		case 81:
			gameWorld.sendProsperity();
			break;
		case 83:
			screen.doAuctionBuy();
			break;
		case 84:
			setDialog((short) 46);
			break;
		case 85:
			setDialog((short) 45);
			break;
		case 86:
			gameWorld.sendEnemyListMessage((byte) 0, Defaults.linesOfScreen);
			break;
		case 87:
			gameWorld.send_PET_SKILL();
			break;
		case 88:
		case 89:
		case 90:
		case RoleInfoView.FUNCTION_BATTLE_MOUNT:
		case 105:
			RoleInfoView.getInstance().process(functionId, roleName, roleId);
			break;

		case 91:
			gameWorld.sendApplyRideMessage((byte)-1, (byte) 0, intId);
			setState((byte) 10, true);
			break;
		case 92:
			gameWorld.sendApplyRideMessage((byte)-1,(byte) 1, intId);
			setState((byte) 10, true);
			break;
			
		case 94:
			FateSystem.getInstance().sendBuildGasMessage((byte)-1);
			break;
			
		case 95:
			setDialog((short) 175);
			FateSystem.getInstance().setState((byte) 1);
			break;
			
		case 97:
			setDialog((short) 175);
			FateSystem.getInstance().setState((byte) 3);
			break;
			
		case 101:
			BattleMounts.getInstance().send_ROLE_HORSE_STABLE((byte) 0, roleId, 0, false);
			break;
		case 103:
			BattleMounts.getInstance().send_ROLE_HORSE_FIELD(roleId);
			break;
		case 104:
			RoleCheats.getInstance().send_CHEATS_VIEW();
			break;
		case 108:
			DragonPictureSet.getInstance().send_BLOOD_DRAGON((byte) 0);
			break;
			
		case 110:
			DragonPictureSet.getInstance().send_COLLECT_SOUL((byte) 0);
			break;
		case 111:
			gameWorld.sendROLE_PET_LIST2equip(); 
			break;	
			
		case 117:
			ZhenQiFunctionSet.getInstance().setStateMessage((byte) 0);
			break;
		case 118:
			ZhenQiFunctionSet.getInstance().setStateMessage((byte) 1);
			break;
		case 120:
		case 121:
		case 122:
		case 123:
		case 124:{
			// Ids 120 to 124 give achievement types 0 to 4, and the title is the name of the entry
			// at the same place in the current level, so 122 reads menuFunction[2].
			RoleAchievement.getInstance().setAchievementType((byte)(functionId - 120));
			RoleAchievement.getInstance().setAchieveName(menuFunction[functionId - 120].getName());
			RoleAchievement.getInstance().sendGetROLE_ACHIEVE_LIST_Message();
			break;
		}
		case 125:
			PetAttach.getInstance().sendPET_FIXED_SOUL_DETAIL_Message();
			break;
			
		case 126:{
			setDialog((short) 204);
			MingGe.getInstance().sendMessage(738);
			break;
		}
		case 127:{
			setDialog((short) 204);
			MingGe.getInstance().changeState(MingGe.STATE_BUILD_MINGPAN);
			MingGe.getInstance().sendMessage(740);
			break;
		}
		case 128:{
			setDialog((short) 204);
			MingGe.getInstance().changeState(MingGe.STATE_BUILD_NITIANGAIMING);
			break;
		}
		case 130:
			SwordAndLute.getInstance().sendMsg_Sword_View();
			break;
		case 131:
			SwordAndLute.getInstance().sendMsg_Lute_View();
			break;
		}
	}
	
	/**
	 * Frees the list, each entry of the current level and each tree, then drops gameWorld and
	 * screen, after which the manager cannot be used.
	 */
	public void release() {
		releaseTreeMenu();
		for (int i = 0; menuFunction != null && i < menuFunction.length; i++) {
			if (menuFunction[i] != null) {
				menuFunction[i].release();
			}
			menuFunction[i] = null;
		}
		for (int i = 0; menuTree != null && i < menuTree.length; i++) {
			if (menuTree[i] != null) {
				menuTree[i].release();
			}
			menuTree[i] = null;
		}
		gameWorld = null;
		screen = null;
	}

	public void releaseTreeMenu() {
		if (treeMenu != null) {
			treeMenu.release();
			treeMenu = null;
		}
	}

	public void setCrntMenuTreeId(byte crntMenuTreeId) {
		this.crntMenuTreeId = crntMenuTreeId;
	}

	public void setMenuFunction(FunctionMenu[] menuFunction) {
		this.menuFunction = menuFunction;
	}

	public void setMenuFunctionUpdated(boolean isMenuFunctionUpdated) {
		this.isMenuFunctionUpdated = isMenuFunctionUpdated;
	}

	/**
	 * Passes a key to the tree menu without reading its command, so no entry is run; treeMenu must
	 * be non-null.
	 */
	public void setMenuIndex(int keyCode) {
		treeMenu.keyEvent(keyCode);
	}

	/**
	 * Loads a tree's top entries only on the first call or when the tree changes; the shown list
	 * changes only on a later initTreeMenu.
	 */
	public void setMenuTree(byte treeId, boolean isFirstTree) {
		if (isFirstTree || this.crntMenuTreeId != treeId) {
			this.crntMenuTreeId = treeId;
			menuFunction = menuTree[crntMenuTreeId].getMenu();
		}
	}

	/**
	 * Needs the array from setMenuTree(FunctionMenuTree[]) to be set first.
	 */
	public void setMenuTree(int index, FunctionMenuTree menuTree) {
		this.menuTree[index] = menuTree;
	}

	public void setMenuTree(FunctionMenuTree[] menuTree) {
		this.menuTree = menuTree;
	}

	/**
	 * Returns 0 before any trees are set; the byte cast wraps a length above 127.
	 */
	public byte size() {
		return (byte) (menuTree == null ? 0 : menuTree.length);
	}
}
