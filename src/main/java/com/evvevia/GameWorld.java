package com.evvevia;

import java.util.Hashtable;
import java.util.Vector;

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
	 * Pushed: a quick star. int id, int groupId, int commandType, byte flag, String name, String
	 * alert, short iconId, then for command type 3 the function block (Controller.readFunction).
	 * The replies to 497 (int id) and 498 (String message, int commandType, function block for 3)
	 * come back under their request's id.
	 */
	public static final int MSG_STAR_ADD = 1250;

	/** Request: int mapX, int mapY, where the role stands. */
	public static final int MSG_SPRITE_MOVE = 1251;

	public static int tickCounter;

	/** Goods icons by their id as text. */
	public static Hashtable iconHash = new Hashtable();

	public GameScreen screen;

	public IoBuffer readBuffer = new IoBuffer();

	public IoBuffer sendBuffer = new IoBuffer();

	public Network network = new Network();

	public AlertManager alertManager = new AlertManager();

	public GameRole user = new GameRole();

	public GScene scene = new GScene(user);

	public QuickStarManager starManager;

	public byte loading = NOLOADING;

	/** The message being handled, and the one whose handler set LOADINGBACK. */
	private int msgInHand;

	private int loadingBackId;

	public boolean canDrawAwardImage;

	/** When a screen's once-a-second countdown last ticked, in milliseconds. */
	public long oldtime;

	public String questGoodsShowIntroName;

	public short questGoodsShowIntroIconId = -1;

	/** The lines and colours of the detail view. */
	public Vector skillDetialIntro = new Vector();

	public Vector skillDetialColor = new Vector();

	public void setLoadingState(byte state) {
		loading = state;
		if (state == LOADINGBACK) {
			loadingBackId = msgInHand;
		}
	}

	public void tick() {
		tickCounter++;
		if (loading == LOADINGBACK) {
			loading = NOLOADING;
			processLodingBack(loadingBackId);
		}
		Object[] frame;
		while (loading != LOADINGBACK && (frame = network.poll()) != null) {
			msgInHand = ((Integer) frame[0]).intValue();
			readBuffer.setReadData((byte[]) frame[1]);
			processMessage(msgInHand);
		}
		scene.update();
		alertManager.update();
	}

	private void processMessage(int msgId) {
		switch (msgId) {
		case MSG_ROLE_INFO:
			user.intId = readBuffer.getInt();
			user.id = String.valueOf(user.intId);
			user.name = readBuffer.getString();
			user.grade = readBuffer.getShort();
			break;
		case MSG_SCENE_ENTER:
			scene.enter(readBuffer.getInt(), readBuffer.getShort(), readBuffer.getShort());
			break;
		case MSG_SPRITE_VIEW:
			scene.readSpriteView(readBuffer);
			break;
		case MSG_GOODS_DETAIL:
			skillDetialIntro.removeAllElements();
			skillDetialColor.removeAllElements();
			for (int n = readBuffer.getByte(); n > 0; n--) {
				addSkillDetial(readBuffer.getString(), readBuffer.getInt());
			}
			GameScreen.showEquipmentIntroIndex = 0;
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
		case 736:
			GodofWarList.getInstance().processMessage(msgId);
			break;
		default:
			FunctionSetManager.getInstance().processMessage(msgId);
			break;
		}
	}

	private void processLodingBack(int msgId) {
		FunctionSetManager.getInstance().processLodingBack(msgId);
	}

	/** The answer to the alert raised with this id. */
	public void processAlert(int id, boolean yes) {
		FunctionSetManager.getInstance().processAlert(id, yes);
	}

	public void addSkillDetial(String line, int color) {
		skillDetialIntro.addElement(line);
		skillDetialColor.addElement(new Integer(color));
	}

	/** Asks for the details of a goods item; the reply opens the detail view. */
	public void sendGoodsDetailMessage(byte from, byte goodsType, int goodsId) {
		setLoadingState(ONLOADING);
		sendBuffer.clearSend();
		sendBuffer.putByte(from);
		sendBuffer.putByte(goodsType);
		sendBuffer.putInt(goodsId);
		network.SendData(MSG_GOODS_DETAIL, sendBuffer.toBuffer());
	}

	/** Tells the server where the role stands. */
	public void sendSpriteMoveMessage(GameRole role) {
		sendBuffer.clearSend();
		sendBuffer.putInt(role.mapX);
		sendBuffer.putInt(role.mapY);
		network.SendData(MSG_SPRITE_MOVE, sendBuffer.toBuffer());
	}

	/** Asks for goods icons (type 4); -1 ids are skipped. */
	public static void getGoodsIcon(short[] iconIds, boolean skipCached) {
		getGoodsIcon((byte) 4, iconIds, skipCached);
	}

	/** Asks for the icons of a goods type; -1 ids are skipped, and with skipCached those in iconHash. */
	public static void getGoodsIcon(byte goodsType, short[] iconIds, boolean skipCached) {
		for (int i = 0; iconIds != null && i < iconIds.length; i++) {
			if (iconIds[i] != -1 && !(skipCached && iconHash.containsKey(String.valueOf(iconIds[i])))) {
				getOneGoodIcon(goodsType, iconIds[i]);
			}
		}
	}

	/** Asks for a goods icon not yet in iconHash. */
	public static void getOneGoodIcon(byte goodsType, short iconId) {
		GameWorld gw = GameScreen.getInstance().gameWorld;
		gw.sendBuffer.clearSend();
		gw.sendBuffer.putByte(goodsType);
		gw.sendBuffer.putShort(iconId);
		gw.network.SendData(MSG_GOODS_ICON, gw.sendBuffer.toBuffer());
	}
}
