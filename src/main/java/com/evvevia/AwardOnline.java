/*
 * Shows an online reward offer and runs its countdown. send_GET_AWARD_ONLINE_LIST requests the
 * offer (protocol 610), and processMessage_getList fills the reward fields and picks viewState.
 * After that, init lays out the box and draw paints either the reward box or a tip alert.
 * Confirming the box can send protocol 611, whose reply sets isStartToTime and timeInSecond;
 * processLodingBack then turns these into the millOverTime deadline that drawAwardImage counts
 * down. The object is a lazy singleton that clear discards.
 */
package com.evvevia;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class AwardOnline extends AbstractFunctionSet {

	private static final int paintX = 5;

	private static AwardOnline instance = null;

	/**
	 * Absolute deadline in the Util.getTime clock, set in processLodingBack as reply time plus
	 * timeInSecond * 1000; paintLimitedTime subtracts the current time from it.
	 */
	private long millOverTime;

	private byte num;
	private byte goodType;
	/**
	 * Only the value 1 means a requirement string follows in the list reply.
	 */
	private byte time;
	/**
	 * Seconds until the award, read from the 611 reply; -1 after clear.
	 */
	private int timeInSecond;
	private short iconId;
	private int goodId;
	/**
	 * 0 shows the reward box, 1 shows tipString as a plain alert; set by processMessage_getList.
	 */
	private int viewState;

	private String tipString;
	private String name;
	private String description;
	private String requirString;

	private int paintY;
	private int paintH;
	private int paintW = Defaults.CANVAS_W - paintX * 2;

	private Image awardImage;

	private TagString tagStr;
	private TagString tagStringRequir;

	/**
	 * Set from the list reply; when true, closing the box also sends the 611 request.
	 */
	private boolean isSendGetMessage = false;
	private boolean isStartToTime = false;

	private AwardOnline() {

	}

	public static AwardOnline getInstance() {
		if (instance == null) {
			instance = new AwardOnline();
		}
		return instance;
	}

	/**
	 * Draws the remaining time under the award image. At zero or less it shows 0; under ten
	 * seconds it draws only when tickCounter is a multiple of 3, so with 9500 ms left, tick 7
	 * draws nothing.
	 */
	private void paintLimitedTime(Graphics g, int x, int y) {
		// A started timer with no seconds value has no deadline to show.
		if (isStartToTime && timeInSecond == -1) {
			return;
		}
		long miliSecondNow = Util.getTime();
		int timeRemain = (int) (millOverTime - miliSecondNow);
		if (timeRemain <= 0) {
			UtilGraphics.paintTime(0, g, x, y);
		} else if (timeRemain > 10000 || GameWorld.tickCounter % 3 == 0) {
			// blink during the last ten seconds
			UtilGraphics.paintTime(timeRemain, g, x, y);
		}
	}

	/**
	 * Resets the reward fields and nulls the static instance, so the next getInstance call builds
	 * a fresh object.
	 */
	protected void clear() {
		super.clear();
		name = null;
		tipString = null;
		description = null;
		timeInSecond = -1;
		millOverTime = 0L;
		awardImage = null;
		tagStr = null;
		requirString = null;
		tagStringRequir = null;
		num = 0;
		goodType = -1;
		goodId = -1;
		iconId = -1;
		isStartToTime = false;
		instance = null;
	}

	public void draw(Graphics g, short state) {
		screen.drawOfDefaultState(g);

		if (viewState == 0) {
			// When an equipment intro is open it covers the box, so the box is skipped for that
			// frame.
			boolean isIntroOfEquip = screen.paintIntroOfEquip(g);

			if (!isIntroOfEquip) {
				int alertBoxW = Defaults.CANVAS_W >> 1;
				int x = (Defaults.CANVAS_W - alertBoxW) >> 1;

				UtilGraphics.paintAlertBox(x, paintY, alertBoxW, paintH, 0, g);
				// Text width plus 28 pixels for the icon, centred as one block inside paintW: with
				// paintW 230 and nameW 100, xx is 65, the icon sits at x 68 and the text at x 108.
				int nameW = UtilString.stringWidth(name + " x" + num) + 28;
				int xx = (paintW - nameW) >> 1;

				screen.paintRoleGoodsIcon(String.valueOf(iconId), xx + paintX
						- 2, paintY + Defaults.sfh / 2 + 5, g, 0xFFFFFF, 0xFFFFFF, 0xFFFFFF, true, false);
				UtilGraphics.drawString(name + " x" + num, xx + paintX + 28 + 10, paintY + Defaults.sfh / 2 + 5, Defaults.TOP_LEFT, 0, 0xFFFFFF, g);
				tagStr.paint(x + 10, paintY + Defaults.sfh * 2, 0, tagStr.getTotalLine(), g, -1, false);
				if (requirString != null) {
					tagStringRequir.paint(x + 10, paintY + Defaults.sfh * (2 + tagStr.getTotalLine()), 0, tagStringRequir.getTotalLine(), g, -1, false);
				}
				UtilGraphics.paintCommandButton(g, "详情", paintW + paintX - Defaults.sfh * 6 - 15, paintY + paintH - Defaults.sfh - Defaults.sfh / 2, Defaults.sfh * 2, Defaults.sfh, false);
				// Registers the same rectangle as pointer button 1, so pointer() maps a tap on it
				// to key 48.
				PointerUtil.setButtonCoordinate(1, paintW + paintX - Defaults.sfh * 6 - 15, paintY + paintH - Defaults.sfh - Defaults.sfh / 2, Defaults.sfh * 2, Defaults.sfh);
			}
		} else {
			UtilGraphics.paintAlert(g, tipString);
		}

	}

	public void drawAwardImage(Graphics g, int x, int y) {
		if (awardImage == null) {
			awardImage = Util.createImage("/ui/award.png");
		}
		g.drawImage(awardImage, x, y, Graphics.TOP | Graphics.LEFT);
		paintLimitedTime(g, x - 10, awardImage.getHeight() + y + 5);
	}

	public boolean function(short state) {
		return false;
	}

	/**
	 * Needs processMessage_getList to have filled description and requirString first. Box height
	 * is (description lines + 5 + requirement lines) font heights: 3 lines, no requirement and sfh
	 * 16 give 128, and on a 320 pixel screen paintY = (192 >> 1) - 20 = 76.
	 */
	public void init(short state) {
		if (viewState == 0) {
			if (awardImage == null) {
				awardImage = Util.createImage("/ui/award.png");
			}
			tagStr = new TagString(description, ClientPalette.FBBodyFontSelectColor, (short) (Defaults.CANVAS_W >> 1));
			if (requirString != null) {
				tagStringRequir = new TagString(requirString, ClientPalette.FBBodyFontSelectColor, (short) (Defaults.CANVAS_W >> 1));
			}
			paintH = (tagStr.getTotalLine() + 5 + (requirString == null ? 0 : tagStringRequir.getTotalLine())) * Defaults.sfh;
			paintY = ((Defaults.CANVAS_H - paintH) >> 1) - 20;
			// Asks the server for the icon only when it is not already cached under its id string.
			if (!GameWorld.iconHash.containsKey(String.valueOf(iconId))) {
				gameWorld.getOneGoodIcon(goodType, iconId);
			}
		}
	}

	public void keyProcess(int keyCode, short state) {
		if (viewState == 0) {
			boolean isIntroOfEquipOrSkill = screen.pressedIntroOfEquipOrSkill();
			if (isIntroOfEquipOrSkill) {
				return;
			}
			switch (keyCode) {
			// Soft keys and fire close the box.
			case -7:
			case -6:
			case -5:
				if (isSendGetMessage) {
					send_GET_AWARD_ONLINE();
				}
				setState(screen.PreState);
				break;
			// Asks for item details and stores name and icon for the intro popup.
			case 48:
				gameWorld.sendGoodsDetailMessage((byte) 4, goodType, goodId);
				gameWorld.questGoodsShowIntroName = name;
				gameWorld.questGoodsShowIntroIconId = iconId;
				break;
			default:
				break;
			}
		} else {
			back2Pre();
		}
	}

	public int pointer() {
		if (PointerUtil.isPointerOnButton(1)) {
			return 48;
		}
		return -1000;
	}

	public void processAlert(int action, boolean nextIsDlg) {

	}

	/**
	 * For 610 it opens dialog 173. For 611, a started timer without seconds hides the image and
	 * clears the object, and clear also resets isStartToTime so the deadline step is skipped.
	 */
	public void processLodingBack(int protocol) {
		switch (protocol) {
		case 610:
			screen.setDialog((short) 173);
			break;
		case 611:
			if (timeInSecond == -1 && isStartToTime) {
				gameWorld.canDrawAwardImage = false;
				isStartToTime = false;
				clear();
			}
			if (isStartToTime) {
				// With timeInSecond 90, the deadline falls 90000 ms after the current time.
				millOverTime = Util.getTime();
				millOverTime += timeInSecond * 1000;
			}
			break;
		default:
			break;
		}
	}

	public void processMessage(int msgId) {
		switch (msgId) {
		case 610:
			processMessage_getList();
			break;
		case 611:
			processMessage_GET_AWARD_ONLINE();
		default:
			break;
		}
	}

	/**
	 * Reads a started flag, then the seconds only when it is true; the deadline itself is set
	 * later in processLodingBack.
	 */
	public void processMessage_GET_AWARD_ONLINE() {
		setLoadingState(GameWorld.LOADINGBACK);
		isStartToTime = readBuffer.getBoolean();
		if (isStartToTime == true) {
			timeInSecond = readBuffer.getInt();
			gameWorld.canDrawAwardImage = true;
		}
	}

	/**
	 * Fields must be read in the server's order, or every later read shifts. A first byte of 1
	 * brings the reward and viewState 0; anything else brings only a tip string, hides the award
	 * image and sets viewState 1.
	 */
	public void processMessage_getList() {
		setLoadingState(GameWorld.LOADINGBACK);
		boolean canOpen = readBuffer.getByte() == 1;
		if (canOpen) {
			iconId = readBuffer.getShort();
			name = readBuffer.getString();
			num = readBuffer.getByte();
			description = readBuffer.getString();
			goodId = readBuffer.getInt();
			goodType = readBuffer.getByte();
			time = readBuffer.getByte();
			if (time == 1) {
				requirString = readBuffer.getString();
			} else {
				requirString = null;
			}
			isSendGetMessage = readBuffer.getBoolean();
			viewState = 0;
		} else {
			tipString = readBuffer.getString();
			gameWorld.canDrawAwardImage = false;
			viewState = 1;
		}
	}

	/**
	 * Both requests have an empty body and differ only in protocol number.
	 */
	public boolean send_GET_AWARD_ONLINE() {
		setLoadingState(GameWorld.ONLOADING);
		sendBuffer.clearSend();
		return network.SendData(611, sendBuffer.toBuffer());
	}

	public boolean send_GET_AWARD_ONLINE_LIST() {
		setLoadingState(GameWorld.ONLOADING);
		sendBuffer.clearSend();
		return network.SendData(610, sendBuffer.toBuffer());
	}
}
