/*
 * Shared constants for a 360 x 640 canvas: derived sizes, the medium system font and its metrics,
 * anchor combinations, images loaded when the class initialises, and a few switches that can
 * change. Setting switches are stored inverted in sysSetOff, so the all-false arrays that Java
 * creates mean every setting starts on. StarKey draws the quick-star ring from arcs instead of
 * images.
 */
package com.evvevia;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/** Screen sizes, fonts, anchors and shared images. */
public class Defaults {

	public static final int CANVAS_W = 360;

	public static final int CANVAS_H = 640;

	/**
	 * Centre x of the canvas, 180, used as the anchor x for centred text.
	 */
	public static final int CANVAS_WW = CANVAS_W / 2;

	/** Left edge of the 360-wide dialogs. */
	public static final int DIALOG_LEFTX = (CANVAS_W - 360) / 2;

	/** Height of the scene above the command bar. */
	public static final int SceneHight = CANVAS_H - 40;

	public static final Font sf = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_MEDIUM);

	public static final int sfh = sf.getHeight();

	/** Width of a CJK glyph. */
	public static final int hzWidth = sf.charWidth('\u4e2d');

	public static final int sfw = hzWidth;

	public static final int TOP_LEFT = Graphics.TOP | Graphics.LEFT;

	public static final int TOP_HCENTER = Graphics.TOP | Graphics.HCENTER;

	public static final int RIGHT_TOP = Graphics.TOP | Graphics.RIGHT;

	public static final int LEFT_BOTTOM = Graphics.BOTTOM | Graphics.LEFT;

	public static final Image headBoxImg = Util.createImage("/ui/headBox.png");

	public static final Image decoration_win_1 = Util.createImage("/ui/decorationWin1.png");

	/** The icon of the plain attack, which has icon id -1. */
	public static final Image defaultAttack = Util.createImage("/ui/defaultAttack.png");

	/** The pet screens load it when first drawn: 8x8 happiness faces side by side. */
	public static Image happinessImg;

	/** The marks of the empty equipment slots, 28-px cells side by side; see createPosImge. */
	public static Image posImge;

	/** Loads the slot marks (load true) or lets them go. */
	public static void createPosImge(boolean load) {
		if (!load) {
			posImge = null;
		} else if (posImge == null) {
			posImge = Util.createImage("/ui/pos.png");
		}
	}

	/** The soft key labels: [0] confirm, [1] back. */
	public static final String[] CommandString = { "确定", "返回" };

	/** Height of the body of the 360-wide dialogs, below the title bar. */
	public static final int dialogBodyHight = 200;

	/** Rows a list shows at once. */
	public static final byte linesOfScreen = (byte) (dialogBodyHight / sfh);

	/** Detail line colours: [0] plain, [1] name, [2] passive, [3] effect, [4] level. */
	public static final int[] IntroColor = { 0xF0E6C8, 0xFFFF3C, 0x3C9CFF, 0x7CFF7C, 0xFFE6A0 };

	/** Property colours: [0] label, [1] raised, [2] lowered, [3] unchanged. */
	public static final int[] StringFightAtrrbuiteColor = { 0xF0E6C8, 0x00C800, 0xFF3C3C, 0xFFFFFF };

	/** The tick of a chosen list entry. */
	public static final int C_WORD_SELECT = 0x00FF00;

	/** The effect drawn over things that can be collected. */
	public static final short commonEffectId = 1;

	/** The id of the game server, which the pay call reports. */
	public static final int HEAD_SERVERID = 1;

	/** The sales channel of this client, as the coin purchase reports it. */
	public static final String CHANNELS = "uc";

	/** Guest accounts: this client has none. */
	public static boolean isGuest;

	/** While set, every key is dropped. */
	public static boolean lockKeyPress;

	/** The animation over the quick-star button. */
	public static final StarKey startkey = new StarKey();

	/**
	 * The settings by group, [group][idx][0] their names. Group 0 holds the general switches,
	 * which this client does not show; group 1 the chat channels, by chat type.
	 */
	public static final String[][][] sysSetList = { {},
			{ { "世界" }, { "帮派" }, { "队伍" }, { "私聊" } } };

	/**
	 * Sized from sysSetList, so each flag lines up with a setting name. Group 0 is empty and holds
	 * no flags.
	 */
	private static final boolean[][] sysSetOff = { new boolean[sysSetList[0].length], new boolean[sysSetList[1].length] };

	/** Whether the setting is on; a chat channel is on while it is not blocked. */
	public static boolean testOpenSystemSet(byte group, byte idx) {
		// group must be 0 or 1, and idx must lie within that group's list.
		return !sysSetOff[group][idx];
	}

	public static void setSystemSet(byte group, byte idx, boolean on) {
		sysSetOff[group][idx] = !on;
	}

	/** The setting of group 1 for a chat type, or -1 when that channel cannot be blocked. */
	public static byte getChatSetIndex(int chatType) {
		// Chat types 0 to 3 map to the same index. For example, type 2 gives 2 and type 7 gives
		// -1.
		return chatType >= 0 && chatType < sysSetList[1].length ? (byte) chatType : -1;
	}

	/** A ring around the quick-star button: 0 idle, 1 selected, 2 new stars, whose lit arc turns. */
	public static class StarKey {

		/**
		 * Indexed by action, so action must be 0, 1 or 2.
		 */
		private static final int[] COLORS = { ClientPalette.FBColorBoxBound, ClientPalette.YELLOW_BRIGHT, ClientPalette.ORANGE };

		public int getAnimFrameNum(int action) {
			// Idle shows one still frame. The other actions count 8 frames, which make one full
			// turn at 45 degrees each.
			return action == 0 ? 1 : 8;
		}

		/**
		 * Draws the frame (counted round) centred on (x, y); flipX turns it the other way. flipY,
		 * clip and layer belong to sprite drawing; a ring needs none.
		 */
		public void drawAnimFrame(Graphics g, int action, int frame, int x, int y, boolean flipX, boolean flipY, Object clip, byte layer) {
			g.setColor(COLORS[action]);
			g.drawArc(x - 20, y - 20, 40, 40, 0, 360);
			if (action != 0) {
				// Frame 10 of action 1 gives 10 % 8 * 45 = 90, so the lit quarter arc starts at 90
				// degrees. flipX negates the start so the arc turns the other way.
				int a = frame % getAnimFrameNum(action) * 45;
				// Arcs at radii 19, 20 and 21 give the lit part a 3-px band over the 20-px ring.
				for (int r = 19; r <= 21; r++) {
					g.drawArc(x - r, y - r, r << 1, r << 1, flipX ? -a : a, 90);
				}
			}
		}
	}
}
