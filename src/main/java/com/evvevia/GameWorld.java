/*
 * Holds the client's game state and links the network to the screens. tick polls received frames,
 * loads each one into readBuffer and dispatches it by id in processMessage. That method either
 * fills state here or hands the buffer to the scene, pet manager, quick star manager, guide or
 * FunctionSetManager. When a handler sets LOADINGBACK, polling stops so the remaining frames wait,
 * and that message's id goes to processLodingBack on the next tick. Every sender shares
 * sendBuffer: it clears the buffer, puts its fields in order and calls send, so each request must
 * be finished before another one starts.
 */
package com.evvevia;

import java.util.Hashtable;
import java.util.Vector;

import javax.microedition.lcdui.Image;

import j2ab.android.app.ConstantsUC;
import j2ab.android.app.Sdk9u;

/**
 * The game's state and its messages. Each tick it finishes the reply whose handler set
 * LOADINGBACK, then hands the messages received since to their owners.
 */
public class GameWorld {

	public static final byte NOLOADING = 0;

	/** A request is out; keys wait for its reply. */
	public static final byte ONLOADING = 1;

	/** A reply was read; its owner's processLodingBack runs on the next tick. */
	public static final byte LOADINGBACK = 2;

	/** Pushed on connect: int id, String name, short grade. */
	public static final int MSG_ROLE_INFO = 1001;

	/** Request: byte from, byte goodsType, int goodsId. Reply: byte n, n x (String line, int colour). */
	public static final int MSG_GOODS_DETAIL = 1002;

	/** Request: byte goodsType, short iconId. */
	public static final int MSG_GOODS_ICON = 1003;

	/** Pushed: the user enters a map. int sceneId, short x, short y (where the user stands). */
	public static final int MSG_SCENE_ENTER = 1300;

	/**
	 * Pushed: a sprite comes into view or changes. int id, byte type, short x, short y, then the
	 * type's record (see readSpriteView of GBaseSprite, GNpc, GCollection).
	 */
	public static final int MSG_SPRITE_VIEW = 1301;

	/**
	 * Request: int npcId, int questId, byte trigger (-2 the guide leading to the NPC, 0 handing a
	 * quest in): the NPC's quest description.
	 */
	public static final int MSG_NPC_MISSION_DES = 1302;

	/** Request: short attributeId, a world attribute whose description the server sends. */
	public static final int MSG_WORLD_ATTRIBUTE_DESC = 1303;

	/** Pushed on connect: the beginner guide's record (GuideManager.read). */
	public static final int MSG_GUIDE = 1304;

	/** Pushed: the role took a quest. int questId, String name. */
	public static final int MSG_QUEST_TAKEN = 1305;

	/** Request: int skill, int slot: the skill onto the quick bar, which the server keeps. */
	public static final int MSG_SKILL_QUICK_BAR = 1306;

	/**
	 * Pushed: a quick star. int id, int groupId, int commandType, byte flag, String name, String
	 * alert, short iconId, then for command type 3 the function block (Controller.readFunction).
	 * The replies to 497 (int id) and 498 (String message, int commandType, function block for 3)
	 * come back under their request's id.
	 */
	public static final int MSG_STAR_ADD = 1250;

	/** Request: int mapX, int mapY, where the role stands. */
	public static final int MSG_SPRITE_MOVE = 1251;
	/** Request: empty. Reply: byte unlocked slots, then PetManager.readPet's records for them. */
	public static final int MSG_ROLE_PET_LIST = 1200;

	/** Pushed: int the fighting pet's id (0 none), long silver, int unbound gold. */
	public static final int MSG_ROLE_ASSETS = 1201;

	/** Pushed: the misc bag, as RolePack.readMiscBag reads it. */
	public static final int MSG_MISC_BAG = 1202;

	/** Request: int petId, the pet to fight or rest. Answered with MSG_ROLE_ASSETS. */
	public static final int MSG_ROLE_PET_CHANGE = 1203;

	/** Request (form 21): int petId, String name. Answered with the list. */
	public static final int MSG_ROLE_PET_RENAME = 1204;

	/**
	 * Pushed in answer to 399 for a pet whose skills can only be viewed: byte n, n x (int id, short
	 * iconId, String name).
	 */
	public static final int MSG_PET_SKILL_VIEW = 1205;

	/** Request: int petId. Reply: byte result; 1: PetManager.changePetInfo's record, else String message. */
	public static final int MSG_PET_ZHUANSHENG = 1206;

	/** Request: int petId, keeping what a growth item gave. Followed by the list request. */
	public static final int MSG_PET_GROWUP = 1207;

	/**
	 * Pushed when a growth item is fed: int petId, String petName, String itemName, 9 x String the
	 * old values, 9 x String the new ones.
	 */
	public static final int MSG_PET_BUILD = 1208;

	/** Request (the free alert's yes): int petId. Answered with the list. */
	public static final int MSG_ROLE_PET_FREE = 397;

	/** Pushed on connect, and when the menus change: byte n, n trees (FunctionMenuTree.read), tree i with id i. */
	public static final int MSG_MENU_TREES = 1010;

	/** Request of a server menu entry: short menuId, short functionId. */
	public static final int MSG_FUNCTION_COMMON = 1011;

	/** Request of an item another role shows: byte goodsType, int ownerId, int goodsId. */
	public static final int MSG_GOODS_DETAIL_OTHER = 1012;

	/** Requests of the function menu's entries; the bodies are those of their senders. */
	public static final int MSG_FRIENDS = 1016, MSG_ROLE_ATTRI_TITLE = 1018, MSG_ROLE_PROPERTY = 1019, MSG_TITLE_LIST = 1020,
			MSG_XINFA_LIST = 1021, MSG_GM = 1022, MSG_OUT_OF_LIMIT = 1023, MSG_BATTLE_FIELD = 1024, MSG_TEACHER_GROUP = 1025,
			MSG_BLACK_LIST = 1026, MSG_QUEST_TRADE = 1027, MSG_ADD_FRIEND = 1028, MSG_ADD_TEAM = 1029,
			MSG_FIGHT_INTERCHANGE = 1030, MSG_FORCE_ATTACK = 1031, MSG_FOLLOW = 1032, MSG_TEACHER_SELECT = 1033,
			MSG_ADD_BLACK_LIST = 1034, MSG_SYSTEM_SET = 1035, MSG_MARRY_SHOW = 1036, MSG_GANG_BATTLE_DECLARE = 1037,
			MSG_SECURITY_LOCK = 1038, MSG_TRANSPORT = 1039, MSG_GANG_BATTLE_LIST = 1040, MSG_PROSPERITY = 1041,
			MSG_ENEMY_LIST = 1042, MSG_APPLY_RIDE = 1044;

	/**
	 * The shop menu. Request: empty. Reply: a menu, byte n, n x (String name, byte id, byte next:
	 * -1 a leaf, else the number of its level-2 entries, each String name, int id).
	 */
	public static final int MSG_GOODS_PAY_MENU = 1100;

	/** Request: int id, byte page (a shop entry's goods). */
	public static final int MSG_GOODS_PAY = 1101;

	/** The ranking menu. Request: empty. Reply: a menu as MSG_GOODS_PAY_MENU's. */
	public static final int MSG_SENIORITY_MENU = 1102;

	/** Request: int id, byte page (a ranking). */
	public static final int MSG_SENIORITY_LIST = 1103;

	/** The activity menu. Request: empty. Reply: a menu as MSG_GOODS_PAY_MENU's. */
	public static final int MSG_ACTIVITY_TYPES = 1104;

	/** Request: byte activityType, byte page. */
	public static final int MSG_ACTIVITY_CALENDAR_LIST = 1105;

	/** Request: byte page. */
	public static final int MSG_ACTIVITY_QUESTIONNAIRE_LIST = 1106;

	/** Request: byte kind. */
	public static final int MSG_GAME_BULLETIN = 1107;

	/**
	 * Pushed: the dialog menu of an NPC or scene, a menu as MSG_GOODS_PAY_MENU's with a byte of
	 * bits (GoodsPayMenu's LoadId) after each entry's id.
	 */
	public static final int MSG_COMM_MENU = 1108;

	/** Request: boolean confirmed (false: cancelled), int entry id, byte flag. */
	public static final int MSG_COMM_MENU_ACTION = 1109;

	/** Request: String channel, String orderId, String amount (a paid order to credit). */
	public static final int MSG_UC_BUY_COIN = 1110;

	/** Request: byte activityType, String text (what was typed in the activity's form). */
	public static final int MSG_ACTIVITY_FORM = 1111;

	/**
	 * Raised by one on every tick.
	 */
	public static int tickCounter;

	/** Goods icons by their id as text. */
	public static Hashtable iconHash = new Hashtable();

	public GameScreen screen;

	/**
	 * Holds the body of the message being handled; handlers must read its fields in exactly the
	 * order the message lists them.
	 */
	public IoBuffer readBuffer = new IoBuffer();

	/**
	 * Shared by every sender; the clearSend at the start of each request drops the fields of the
	 * request before it.
	 */
	public IoBuffer sendBuffer = new IoBuffer();

	public Network network = new Network();

	public AlertManager alertManager = new AlertManager();

	/** The pet screens; GameScreen creates it. */
	public PetManager petManager;

	public RolePack pack = new RolePack();

	/** The pet being renamed or freed. */
	public int petIdAboutToChange;

	/** The skills of the pet MSG_PET_SKILL_VIEW shows. */
	public int[] petSkill_Id;

	public short[] petSkill_iconId;

	private String[] petSkill_name;

	public GameRole user = new GameRole();

	public GScene scene = new GScene(user);

	/** The player selected in the view, null when none. */
	public GBaseSprite selectPlayer;

	/** playerMenuTitle[0]: the name of the role whose menu is shown. */
	public String[] playerMenuTitle = new String[1];

	/** The members of the role's team. */
	public Vector teamList = new Vector();

	public Clan clan = new Clan(this);

	public Gang gang = new Gang(this);

	public FunctionMenuManager funcMenuManager;

	public QuickStarManager starManager;

	/**
	 * 2 when the shop was opened from the function menu, which a menu's cancel goes back to; the
	 * menus of functions that don't set it (ranking, activities) need it at 2 too.
	 */
	public byte npcOrMenuPay = 2;

	public GuideManager guide;

	public RoleQuestList roleQuestList = new RoleQuestList();

	/** The skill NPC's flags; [0] is 0 while its guide may run. */
	public byte[] npcSkillFlag = new byte[1];

	/** True until the user enters a map for the first time. */
	public boolean isFirstTimeJoinGame = true;

	/** The quest dialog shown: 2 taking a quest, 0 handing one in (the quest dialog sets it). */
	public byte getOrGiveMission = -1;

	/** What the last NPC quest request was for, and its NPC; the quest dialog reads them. */
	public byte typeQusetDetailTrigger;

	public int choicedFunctionNPCId;

	/**
	 * ONLOADING while a request waits for its reply; the reply handlers put it back to NOLOADING.
	 */
	public byte loading = NOLOADING;

	/** The message being handled, and the one whose handler set LOADINGBACK. */
	private int msgInHand;

	private int loadingBackId;

	public boolean canDrawAwardImage;

	/** When a screen's once-a-second countdown last ticked, in milliseconds. */
	public long oldtime;

	public String questGoodsShowIntroName;

	public short questGoodsShowIntroIconId = -1;

	/** The shown item's colour, level limit and bind flag. */
	public int questGoodsShowIntroColor;

	public int questGoodsShowlimitLevel;

	public boolean questGoodsShowBind;

	/** The skill whose details were asked last. */
	public int selectSkillid;

	/** The last line the detail view scrolls to. */
	public byte showEquipmentIntroIndexMax;

	/** The lines and colours of the detail view. */
	public Vector skillDetialIntro = new Vector();

	public Vector skillDetialColor = new Vector();

	/** While true the dialog menu of an NPC or scene is shown. */
	public boolean commMenuOn;

	/** The activity picked last in the activity menu. */
	public byte activityType;

	/**
	 * The id is recorded here because msgInHand changes as soon as the next frame is read, and
	 * LOADINGBACK must stay tied to the message whose handler set it.
	 */
	public void setLoadingState(byte state) {
		loading = state;
		if (state == LOADINGBACK) {
			loadingBackId = msgInHand;
		}
	}

	public void tick() {
		tickCounter++;
		// The state is cleared before processLodingBack runs, so that handler may set a new one;
		// the loop below then goes on with the frames not yet polled.
		if (loading == LOADINGBACK) {
			loading = NOLOADING;
			processLodingBack(loadingBackId);
		}
		Object[] frame;
		// The loop stops as soon as a handler sets LOADINGBACK, so any later frame is handled only
		// after processLodingBack has run on the next tick.
		while (loading != LOADINGBACK && (frame = network.poll()) != null) {
			msgInHand = ((Integer) frame[0]).intValue();
			// The buffer is set before dispatch, so every handler reads the current frame's body
			// from its start.
			readBuffer.setReadData((byte[]) frame[1]);
			processMessage(msgInHand);
		}
		scene.update();
		alertManager.update();
	}

	/**
	 * Ids without a case here go to FunctionSetManager. A handler must read exactly the fields of
	 * its message, in order.
	 */
	private void processMessage(int msgId) {
		switch (msgId) {
		case MSG_ROLE_INFO:
			user.intId = readBuffer.getInt();
			// The numeric id is also kept as text: 4711 becomes "4711".
			user.id = String.valueOf(user.intId);
			user.name = readBuffer.getString();
			user.grade = readBuffer.getShort();
			// The shell's holders the pay call reports.
			Sdk9u.getInstance().roleId = ConstantsUC.roleId = user.id;
			Sdk9u.getInstance().roleName = user.name;
			Sdk9u.getInstance().roleLevel = String.valueOf(user.grade);
			break;
		case MSG_GOODS_PAY_MENU:
			openGoodsPayMenu(GoodsPayMenu.TYPE_STORE);
			break;
		case MSG_SENIORITY_MENU:
			openGoodsPayMenu(GoodsPayMenu.TYPE_SENIORITY);
			break;
		case MSG_ACTIVITY_TYPES:
			openGoodsPayMenu(GoodsPayMenu.TYPE_ACTIVITIES);
			break;
		case MSG_COMM_MENU:
			commMenuOn = true;
			screen.commMenu = readGoodsPayMenu(GoodsPayMenu.TYPE_COMMMENU);
			screen.setState(GameScreen.STATE_COMM_MENU, false);
			break;
		case MSG_SCENE_ENTER:
			// Java evaluates arguments left to right, so the int scene id is read before the two
			// shorts, matching the message's layout.
			scene.enter(readBuffer.getInt(), readBuffer.getShort(), readBuffer.getShort());
			isFirstTimeJoinGame = false;
			break;
		case MSG_GUIDE:
			guide.read(readBuffer);
			break;
		case MSG_QUEST_TAKEN:
			// The int quest id is read before the name, as arguments evaluate left to right.
			RoleQuest quest = new RoleQuest(readBuffer.getInt(), readBuffer.getString());
			roleQuestList.questList.addElement(quest);
			// The guide is given the quest's name before its quest unit starts.
			guide.setQuestName(quest.name);
			guide.startUnitByQuest();
			break;
		case MSG_SPRITE_VIEW:
			scene.readSpriteView(readBuffer);
			break;
		case MSG_GOODS_DETAIL:
			// Lines from an earlier detail are dropped first, and the view scrolls back to its
			// first line.
			removeSkillDetial();
			for (int n = readBuffer.getByte(); n > 0; n--) {
				addSkillDetial(readBuffer.getString(), readBuffer.getInt());
			}
			GameScreen.showEquipmentIntroIndex = 0;
			screen.showIntro = true;
			setLoadingState(NOLOADING);
			break;
		case MSG_STAR_ADD:
			starManager.process_STAR_ADD_MESSAGE();
			break;
		case 497:
			starManager.process_STAR_REMOVE_MESSAGE();
			break;
		case 498:
			starManager.process_STAR_DEAL_MESSAGE();
			break;
		case MSG_ROLE_ASSETS:
			user.petId = readBuffer.getInt();
			user.money = readBuffer.getLong();
			user.unbindGoldCoin = readBuffer.getInt();
			// The pet info is rebuilt only when the pet manager already holds its pets, so the
			// shown fighting pet follows the new id.
			if (petManager.petId != null) {
				petManager.preparePetInfo();
			}
			setLoadingState(NOLOADING);
			break;
		case MSG_MISC_BAG:
			pack.readMiscBag(readBuffer);
			break;
		case MSG_ROLE_PET_LIST:
			readPetList();
			break;
		case MSG_PET_SKILL_VIEW:
			// The count byte sizes all three arrays, so index i in each belongs to the same skill;
			// a count of 0 leaves them empty.
			petSkill_Id = new int[readBuffer.getByte()];
			petSkill_iconId = new short[petSkill_Id.length];
			petSkill_name = new String[petSkill_Id.length];
			for (int i = 0; i < petSkill_Id.length; i++) {
				petSkill_Id[i] = readBuffer.getInt();
				petSkill_iconId[i] = readBuffer.getShort();
				petSkill_name[i] = readBuffer.getString();
			}
			// Type 5 asks for these skill icons; icons already in iconHash are not requested
			// again.
			getGoodsIcon((byte) 5, petSkill_iconId, true);
			petManager.intoPetShowSkillList();
			setLoadingState(NOLOADING);
			break;
		case MSG_PET_ZHUANSHENG:
			// Result 1 is followed by the pet's new record; any other value is followed by a
			// message, which is shown as an alert.
			if (readBuffer.getByte() == 1) {
				petManager.changePetInfo(readBuffer);
			} else {
				alertManager.addMsg(readBuffer.getString());
			}
			setLoadingState(NOLOADING);
			break;
		case MSG_PET_BUILD:
			petManager.petBuildId = readBuffer.getInt();
			petManager.petName = readBuffer.getString();
			petManager.itemName = readBuffer.getString();
			// The first nine strings go to buildInfo2 and the next nine to buildInfo3: i 11 lands
			// in buildInfo3[2].
			for (int i = 0; i < 18; i++) {
				(i < 9 ? petManager.buildInfo2 : petManager.buildInfo3)[i % 9] = readBuffer.getString();
			}
			petManager.petBuildIndex = 0;
			petManager.state = PetManager.STATE_PET_BUILD;
			break;
		case 395:
			petManager.processROLE_PET_DETAIL(readBuffer);
			break;
		case 398:
			petManager.processROLE_PET_BAG_EXTEND();
			break;
		case 399:
			petManager.processROLE_PET_SKILL_LIST(readBuffer);
			break;
		case 413:
			petManager.processROLE_PET_SKILL_SETTING(readBuffer);
			break;
		case 414:
			petManager.processROLE_PET_SKILL_STUDY(readBuffer);
			// Embedding is opened from the function menu.
			if (petManager.state == PetManager.STATE_SKILL_STUDY && screen.State != GameScreen.STATE_PET) {
				screen.setState(GameScreen.STATE_PET, true);
			}
			break;
		case 415:
			petManager.processROLE_PET_SKILL_CHANGELIST(readBuffer);
			break;
		case 416:
			petManager.processROLE_PET_FEED(readBuffer);
			break;
		case 447:
			petManager.processPET_DEPOT_MESSAGE(readBuffer);
			break;
		case 448:
			petManager.processPET_DEPOT_CHANGE_MESSAGE(readBuffer);
			break;
		case 449:
			petManager.processPET_DEPOT_EXTEND_MESSAGE(readBuffer);
			break;
		case 483:
			// The goods detail view is hidden so that only the pet skill detail shows.
			screen.showIntro = false;
			petManager.processPET_SKILL_DETAIL_MESSAGE(readBuffer);
			break;
		case 737:
			petManager.processROLE_PET_Evolution(readBuffer);
			break;
		case 736:
			GodofWarList.getInstance().processMessage(msgId);
			break;
		case MSG_MENU_TREES:
			readMenuTrees();
			break;
		default:
			FunctionSetManager.getInstance().processMessage(msgId);
			break;
		}
	}

	/** A later message replaces the trees, and an open menu shows its level from the new ones. */
	private void readMenuTrees() {
		// This is measured before the trees are replaced: a non-empty manager means this is a
		// later message, not the one sent on connect.
		boolean update = funcMenuManager.size() > 0;
		FunctionMenuTree[] trees = new FunctionMenuTree[readBuffer.getByte()];
		// The array starts empty and each tree is placed by its own id, so trees may arrive in any
		// order as long as their ids fit the count.
		funcMenuManager.setMenuTree(trees);
		for (int i = 0; i < trees.length; i++) {
			FunctionMenuTree tree = new FunctionMenuTree();
			tree.read(readBuffer);
			funcMenuManager.setMenuTree(tree.getId(), tree);
		}
		if (update) {
			funcMenuManager.setMenuFunctionUpdated(true);
			// The open menu is rebuilt only when the screen is in state 11 and a menu function is
			// chosen.
			if (screen.State == 11 && funcMenuManager.getMenuFunction() != null) {
				funcMenuManager.initTreeMenu();
			}
		}
	}

	private void openGoodsPayMenu(byte type) {
		screen.goodsPayMenu = readGoodsPayMenu(type);
		screen.setState(GameScreen.STATE_GOODS_PAY_MENU, false);
	}

	/** Reads a menu (see MSG_GOODS_PAY_MENU) of this type, with the bits of a dialog menu. */
	private GoodsPayMenu readGoodsPayMenu(byte type) {
		// Only a dialog menu carries the bits byte; other types get 0, so MenuLv1LoadId and
		// MenuLv2LoadId always exist.
		boolean comm = type == GoodsPayMenu.TYPE_COMMMENU;
		GoodsPayMenu menu = new GoodsPayMenu();
		menu.type = type;
		int n = readBuffer.getByte();
		menu.MenuLv1 = new String[n];
		menu.MenuLv1Id = new byte[n];
		menu.MenuLv1Next = new byte[n];
		menu.MenuLv2 = new String[n][];
		menu.MenuLv2Id = new int[n][];
		menu.MenuLv1LoadId = new byte[n];
		menu.MenuLv2LoadId = new byte[n][];
		for (int i = 0; i < n; i++) {
			menu.MenuLv1[i] = readBuffer.getString();
			menu.MenuLv1Id[i] = readBuffer.getByte();
			menu.MenuLv1LoadId[i] = comm ? readBuffer.getByte() : 0;
			menu.MenuLv1Next[i] = readBuffer.getByte();
			// A next of -1 marks a leaf and gives 0 level-2 entries; a next of 3 reads three
			// names, each with its int id.
			int m = Math.max(menu.MenuLv1Next[i], 0);
			menu.MenuLv2[i] = new String[m];
			menu.MenuLv2Id[i] = new int[m];
			menu.MenuLv2LoadId[i] = new byte[m];
			for (int j = 0; j < m; j++) {
				menu.MenuLv2[i][j] = readBuffer.getString();
				menu.MenuLv2Id[i][j] = readBuffer.getInt();
				menu.MenuLv2LoadId[i][j] = comm ? readBuffer.getByte() : 0;
			}
		}
		// The screen is set first, and init runs only after every entry has been read.
		menu.setGameScreen(screen);
		menu.init();
		return menu;
	}

	/**
	 * Runs one tick after the handler of msgId set LOADINGBACK, once that reply has been read in
	 * full. Ids without a case go to FunctionSetManager.
	 */
	private void processLodingBack(int msgId) {
		switch (msgId) {
		case 447:
			// The depot opens over the screen it was asked from.
			petManager.initPetDepot();
			screen.viewStateOfDialog = 0;
			screen.setState(GameScreen.STATE_PET_DEPOT, true);
			break;
		case 395:
		case 737:
			// The details and evolution show over the pet screen they were asked from.
			break;
		default:
			FunctionSetManager.getInstance().processLodingBack(msgId);
			break;
		}
	}

	/** The answer to the alert raised with this id. */
	public void processAlert(int id, boolean yes) {
		// Ids without a case go to FunctionSetManager; a no on the free alert sends nothing.
		switch (id) {
		case MSG_ROLE_PET_FREE:
			if (yes) {
				sendPetId(MSG_ROLE_PET_FREE, petIdAboutToChange);
			}
			break;
		case 414:
			// The embedding's result, only to be read.
			break;
		default:
			FunctionSetManager.getInstance().processAlert(id, yes);
			break;
		}
	}

	/**
	 * The pet list: opens the pet screen at the first slot, or refreshes the one shown, keeping its
	 * slot, state and screen part.
	 */
	private void readPetList() {
		// Read before setState changes it: a list that arrives while the pet screen shows keeps
		// the slot and state the player was at.
		boolean shown = screen.State == GameScreen.STATE_PET;
		// The screen part is held across petManager.release and put back right after, so the pet
		// screen keeps it.
		GameUI ui = screen.ui;
		petManager.release();
		screen.ui = ui;
		petManager.initPetData();
		// The slot count comes before the pet records and tells readPet how many to read.
		petManager.rolePetPackNum = readBuffer.getByte();
		if (!shown) {
			petManager.petIndex = 0;
			petManager.state = PetManager.STATE_PETLIST;
		}
		petManager.readPet(readBuffer, petManager.rolePetPackNum);
		screen.setState(GameScreen.STATE_PET, true);
		setLoadingState(NOLOADING);
	}

	/** The list of MSG_PET_SKILL_VIEW's skills: icon and name. */
	public GameUI initPetSkillList() {
		GameUI ui = new GameUI();
		ui.init("/data/ui/commList1.bin");
		// Built from the arrays that MSG_PET_SKILL_VIEW filled, so it must come after that
		// message; an icon not yet received is null in the list.
		String[][] names = new String[petSkill_Id.length][1];
		Image[][] icons = new Image[names.length][1];
		for (int i = 0; i < names.length; i++) {
			names[i][0] = petSkill_name[i];
			icons[i][0] = (Image) iconHash.get(String.valueOf(petSkill_iconId[i]));
		}
		// Item 0 of the layout must be a list; it is narrowed by 20 on each side of the box.
		UI_List list = (UI_List) ui.getUI(0);
		list.x = (short) (ui.x + 20);
		list.w = (short) (ui.w - 40);
		list.init(icons, names, null, new boolean[] { true });
		return ui;
	}

	/** The pet list, for the pet screens. */
	public void sendROLE_PET_LIST() {
		// is2equip tells the pet screens which use the list is for; both senders send the same
		// empty request.
		PetManager.is2equip = false;
		sendPetId(MSG_ROLE_PET_LIST, -1);
	}

	/** The pet list, to pick a pet for its outfit. */
	public void sendROLE_PET_LIST2equip() {
		PetManager.is2equip = true;
		sendPetId(MSG_ROLE_PET_LIST, -1);
	}

	/** The pet to fight, or to rest when it fights. */
	public void sendROLE_PET_CHANGE(int petId) {
		sendPetId(MSG_ROLE_PET_CHANGE, petId);
	}

	/** The pet's skills: the reply shows them to set or only to view. */
	public void sendRequestRolePetSkillList(int petId) {
		petManager.sendROLE_PET_SKILL_LIST(petId, sendBuffer);
	}

	/** Skill embedding for the fighting pet, over the misc bag's skill scrolls and reset cards. */
	public void send_PET_SKILL() {
		// The new screen part replaces the one shown; its goods box lists the misc bag.
		GameUI ui = screen.ui = new GameUI();
		ui.init("/data/ui/SinglePack.bin");
		UI_GoodsBox box = screen.getUI_GoodsBox(0);
		box.setGameScreen(screen);
		box.setBoxs(pack.miscBagBlock);
		for (int i = 0; i < pack.miscBagBlock.length; i++) {
			RoleMisc misc = pack.miscBagBlock[i];
			// Empty slots stay enabled; only filled slots holding something other than a skill
			// scroll or reset card are disabled.
			box.setDisable((byte) i, misc != null && misc.subType0 != RoleMisc.PET_SKILL_SCROLL && misc.subType0 != RoleMisc.PET_SKILL_RESET);
		}
		ui.autoLayout();
		getGoodsIcon(RolePack.BAG_MISC, pack.getGoodsIcon(RolePack.BAG_MISC), true);
		petManager.sendROLE_PET_SKILL_STUDY((byte) 0, (byte) 0);
	}

	public void send_PET_ZHUANSHENG(int petId) {
		sendPetId(MSG_PET_ZHUANSHENG, petId);
	}

	public void send_Pet_GrowUp(int petId) {
		sendPetId(MSG_PET_GROWUP, petId);
	}

	/** Renames the pet petIdAboutToChange. */
	public void sendROLE_PET_RENAME(String name) {
		// The name follows the id, so petIdAboutToChange must be set before the call.
		setLoadingState(ONLOADING);
		sendBuffer.clearSend();
		sendBuffer.putInt(petIdAboutToChange);
		sendBuffer.putString(name);
		send(MSG_ROLE_PET_RENAME);
	}

	/** Sends a pet request: the pet's id, or an empty body for -1. */
	private void sendPetId(int msgId, int petId) {
		setLoadingState(ONLOADING);
		sendBuffer.clearSend();
		// -1 marks a request with no body, such as the list; any other value, 0 included, is sent.
		if (petId != -1) {
			sendBuffer.putInt(petId);
		}
		send(msgId);
	}

	public void addSkillDetial(String line, int color) {
		skillDetialIntro.addElement(line);
		// Colours are boxed so the two vectors stay in step: index i of one matches index i of the
		// other.
		skillDetialColor.addElement(new Integer(color));
	}

	public void removeSkillDetial() {
		skillDetialIntro.removeAllElements();
		skillDetialColor.removeAllElements();
	}

	/** Asks for the details of a goods item; the reply opens the detail view. */
	public void sendGoodsDetailMessage(byte from, byte goodsType, int goodsId) {
		// Keys wait until the reply's handler sets NOLOADING again.
		setLoadingState(ONLOADING);
		sendBuffer.clearSend();
		sendBuffer.putByte(from);
		sendBuffer.putByte(goodsType);
		sendBuffer.putInt(goodsId);
		send(MSG_GOODS_DETAIL);
	}

	/** The quests of a tab of the quest list, null when it has none; tab 0 holds those taken. */
	public RoleQuest[] refreshMession(int tab) {
		Vector list = roleQuestList.questList;
		// Only tab 0 has quests, and an empty list also gives null, never an empty array.
		if (tab != 0 || list.isEmpty()) {
			return null;
		}
		RoleQuest[] quests = new RoleQuest[list.size()];
		// The returned array is a copy of the list's contents, so changing the array leaves the
		// quest list as it is.
		list.copyInto(quests);
		return quests;
	}

	/** Tells the server where the role stands. */
	public void sendSpriteMoveMessage(GameRole role) {
		// No loading state is set here, so nothing waits on a reply to the move.
		sendBuffer.clearSend();
		sendBuffer.putInt(role.mapX);
		sendBuffer.putInt(role.mapY);
		send(MSG_SPRITE_MOVE);
	}

	/** Asks for an NPC's quest description; the quest dialog shows the reply. */
	public void sendGetNpcMissionDesMessage(int npcId, int questId, byte trigger) {
		sendBuffer.clearSend();
		sendBuffer.putInt(npcId);
		sendBuffer.putInt(questId);
		sendBuffer.putByte(trigger);
		send(MSG_NPC_MISSION_DES);
	}

	/** Asks for the description of a world attribute (21 a family's reputation). */
	public void sendWorldAtrrbuiteDesc(short attributeId) {
		sendBuffer.clearSend();
		sendBuffer.putShort(attributeId);
		send(MSG_WORLD_ATTRIBUTE_DESC);
	}

	/** Asks for goods icons (type 4); -1 ids are skipped. */
	public static void getGoodsIcon(short[] iconIds, boolean skipCached) {
		getGoodsIcon((byte) 4, iconIds, skipCached);
	}

	/** Asks for the icons of a goods type; -1 ids are skipped, and with skipCached those in iconHash. */
	public static void getGoodsIcon(byte goodsType, short[] iconIds, boolean skipCached) {
		for (int i = 0; iconIds != null && i < iconIds.length; i++) {
			// Icons are keyed by their id as text: id 12 is looked up as "12".
			if (iconIds[i] != -1 && !(skipCached && iconHash.containsKey(String.valueOf(iconIds[i])))) {
				getOneGoodIcon(goodsType, iconIds[i]);
			}
		}
	}

	/** Asks for a goods icon not yet in iconHash. */
	public static void getOneGoodIcon(byte goodsType, short iconId) {
		// Since the method is static, it reaches the shared sendBuffer through the screen's game
		// world, so GameScreen must already exist.
		GameWorld gw = GameScreen.getInstance().gameWorld;
		gw.sendBuffer.clearSend();
		gw.sendBuffer.putByte(goodsType);
		gw.sendBuffer.putShort(iconId);
		gw.send(MSG_GOODS_ICON);
	}

	/** Sends the fields put in sendBuffer since clearSend. */
	void send(int msgId) {
		network.SendData(msgId, sendBuffer.toBuffer());
	}

	private void sendEmpty(int msgId) {
		sendBuffer.clearSend();
		send(msgId);
	}

	/**
	 * The flag goes before the name; callers that only add pass true.
	 */
	private void sendName(int msgId, boolean flag, String name) {
		sendBuffer.clearSend();
		sendBuffer.putBoolean(flag);
		sendBuffer.putString(name);
		send(msgId);
	}

	/** Asks for the goods of a shop entry. */
	public void sendGetGoodsPayMessage(int id, byte page) {
		sendIdAndPage(MSG_GOODS_PAY, id, page);
	}

	/** Asks for a ranking. */
	public void sendSeniorityListMessage(int id, byte page) {
		sendIdAndPage(MSG_SENIORITY_LIST, id, page);
	}

	/**
	 * The id goes as an int and the page as a byte, the layout MSG_GOODS_PAY and
	 * MSG_SENIORITY_LIST share.
	 */
	private void sendIdAndPage(int msgId, int id, byte page) {
		sendBuffer.clearSend();
		sendBuffer.putInt(id);
		sendBuffer.putByte(page);
		send(msgId);
	}

	/** Asks for the calendar of activity type (0 or 1). */
	public void SendACTIVITY_CALENDAR_LIST_MESSAGE(byte type, byte page) {
		sendBytes(MSG_ACTIVITY_CALENDAR_LIST, type, page);
	}

	public void SendACTIVITY_QUESTIONNAIRE_LIST_MESSAGE(byte page) {
		sendByte(MSG_ACTIVITY_QUESTIONNAIRE_LIST, page);
	}

	public void requestGameBulletin(byte kind) {
		sendByte(MSG_GAME_BULLETIN, kind);
	}

	private void sendByte(int msgId, byte b) {
		sendBuffer.clearSend();
		sendBuffer.putByte(b);
		send(msgId);
	}

	private void sendBytes(int msgId, byte a, byte b) {
		sendBuffer.clearSend();
		sendBuffer.putByte(a);
		sendBuffer.putByte(b);
		send(msgId);
	}

	/** Runs a menu entry the server defines. */
	public void send_FUNCTION_COMMON_MEESAGE(short menuId, short functionId) {
		sendBuffer.clearSend();
		sendBuffer.putShort(menuId);
		sendBuffer.putShort(functionId);
		send(MSG_FUNCTION_COMMON);
	}

	public void sendGoodsDetailOhterOneMessage(byte goodsType, int ownerId, int goodsId) {
		sendBuffer.clearSend();
		sendBuffer.putByte(goodsType);
		sendBuffer.putInt(ownerId);
		sendBuffer.putInt(goodsId);
		send(MSG_GOODS_DETAIL_OTHER);
	}

	public void sendGetGoodsPayMenuMessage() {
		sendEmpty(MSG_GOODS_PAY_MENU);
	}

	public void SendActivity_Type_Message() {
		sendEmpty(MSG_ACTIVITY_TYPES);
	}

	public void sendFriendsListMessage(byte page, byte rows) {
		sendBytes(MSG_FRIENDS, page, rows);
	}

	public void sendSeniorityMenuListMessage() {
		sendEmpty(MSG_SENIORITY_MENU);
	}

	public void sendGetRoleAttriTitleMessage() {
		sendEmpty(MSG_ROLE_ATTRI_TITLE);
	}

	public void sendGetRolePropertyMessage() {
		sendEmpty(MSG_ROLE_PROPERTY);
	}

	public void sendROLE_TILE_LIST_Message() {
		sendEmpty(MSG_TITLE_LIST);
	}

	public void sendXINFA_LIST() {
		sendEmpty(MSG_XINFA_LIST);
	}

	public void sendGMMessage() {
		sendEmpty(MSG_GM);
	}

	public void sendOutOfLimitMessage() {
		sendEmpty(MSG_OUT_OF_LIMIT);
	}

	public void sendBattleFieldInfoMessage(byte field) {
		sendByte(MSG_BATTLE_FIELD, field);
	}

	public void sendTeacherGroupListMessage() {
		sendEmpty(MSG_TEACHER_GROUP);
	}

	public void sendBlackListMessage() {
		sendEmpty(MSG_BLACK_LIST);
	}

	public void sendQuestTradeMessage(String name) {
		sendName(MSG_QUEST_TRADE, true, name);
	}

	public void sendAddFriendMessage(boolean add, String name) {
		sendName(MSG_ADD_FRIEND, add, name);
	}

	public void sendAddPlayerInTeamMessage(String name) {
		sendName(MSG_ADD_TEAM, true, name);
	}

	public void sendAddBlackListMessage(boolean add, String name) {
		sendName(MSG_ADD_BLACK_LIST, add, name);
	}

	public void sendFightInterchangeMessage(boolean request, int targetId, boolean flag) {
		sendBuffer.clearSend();
		sendBuffer.putBoolean(request);
		sendBuffer.putInt(targetId);
		sendBuffer.putBoolean(flag);
		send(MSG_FIGHT_INTERCHANGE);
	}

	public void sendFightForceAttackMessage(int targetId) {
		sendBuffer.clearSend();
		sendBuffer.putInt(targetId);
		send(MSG_FORCE_ATTACK);
	}

	public void sendFollowPlayer(byte type, int id) {
		sendBuffer.clearSend();
		sendBuffer.putByte(type);
		sendBuffer.putInt(id);
		send(MSG_FOLLOW);
	}

	public void sendTeacherSelectCheckMessage(int roleId, boolean flag) {
		sendBuffer.clearSend();
		sendBuffer.putInt(roleId);
		sendBuffer.putBoolean(flag);
		send(MSG_TEACHER_SELECT);
	}

	/** Switches a setting, here and at the server. */
	public void sendSystemSetChangeMessage(byte group, byte idx) {
		// The setting is flipped locally before the request, so the client shows the new value
		// without waiting for the server.
		Defaults.setSystemSet(group, idx, !Defaults.testOpenSystemSet(group, idx));
		sendBytes(MSG_SYSTEM_SET, group, idx);
	}

	public void send_MARRY_SHOW_MESSAGE() {
		sendEmpty(MSG_MARRY_SHOW);
	}

	public void send_GANG_STATION_BATTLE_DECLARE_MESSAGE(byte type, byte op, int roleId) {
		sendBuffer.clearSend();
		sendBuffer.putByte(type);
		sendBuffer.putByte(op);
		sendBuffer.putInt(roleId);
		send(MSG_GANG_BATTLE_DECLARE);
	}

	public void sendSetSecurityLockState(byte op) {
		sendByte(MSG_SECURITY_LOCK, op);
	}

	public void sendCoordInateTransport(byte type, int roleId, short sceneId, int x, int y) {
		sendBuffer.clearSend();
		sendBuffer.putByte(type);
		sendBuffer.putInt(roleId);
		sendBuffer.putShort(sceneId);
		sendBuffer.putInt(x);
		sendBuffer.putInt(y);
		send(MSG_TRANSPORT);
	}

	public void send_GANG_STATION_BATTLE_LIST_MESSAGE(byte type, short page) {
		sendBuffer.clearSend();
		sendBuffer.putByte(type);
		sendBuffer.putShort(page);
		send(MSG_GANG_BATTLE_LIST);
	}

	public void sendProsperity() {
		sendEmpty(MSG_PROSPERITY);
	}

	public void sendEnemyListMessage(byte page, byte rows) {
		sendBytes(MSG_ENEMY_LIST, page, rows);
	}

	public void sendApplyRideMessage(byte type, byte kind, int targetId) {
		sendBuffer.clearSend();
		sendBuffer.putByte(type);
		sendBuffer.putByte(kind);
		sendBuffer.putInt(targetId);
		send(MSG_APPLY_RIDE);
	}

	/** Tells the server a dialog menu entry was confirmed or cancelled, with the entry's flag. */
	public void sendcommMenuActionMessage(boolean confirmed, int id, byte flag) {
		sendBuffer.clearSend();
		sendBuffer.putBoolean(confirmed);
		sendBuffer.putInt(id);
		sendBuffer.putByte(flag);
		send(MSG_COMM_MENU_ACTION);
	}

	/** Reports an order paid through the channel so that the server credits it. */
	public void Send_UC_BUY_COIN(String channel, String orderId, String amount) {
		sendBuffer.clearSend();
		sendBuffer.putString(channel);
		sendBuffer.putString(orderId);
		sendBuffer.putString(amount);
		send(MSG_UC_BUY_COIN);
	}

	/** Sends what was typed in the form of the activity picked last. */
	public void sendActivityForm(String text) {
		sendBuffer.clearSend();
		// activityType must already be set by the activity menu when the form is sent.
		sendBuffer.putByte(activityType);
		sendBuffer.putString(text);
		send(MSG_ACTIVITY_FORM);
	}
}
