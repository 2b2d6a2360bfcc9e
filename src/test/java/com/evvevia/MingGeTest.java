/*
 * Drives the MingGe dialog, id 204, through its three views: star gazing, the palace board and
 * compose. Keys and taps are the input; the checks look at the drawn text and at the hex bodies of
 * requests 738 to 746. open walks the menus from the world view, next waits for one more request
 * and returns its body as hex, and colorOf and focusRow read values out of a frame's draw log. The
 * tests share one MingGe instance and the started game; home runs before and after each test, and
 * the test that empties the bags puts them back in a finally block.
 */
package com.evvevia;

import static org.junit.Assert.*;

import java.lang.reflect.Field;
import java.util.Arrays;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

public class MingGeTest extends GameTest {

	/**
	 * The key codes under names; 48 is the '0' key, which asks for details.
	 */
	private static final int FIRE = -5, OK = -6, BACK = -7, UP = -1, DOWN = -2, LEFT = -3, RIGHT = -4, DETAILS = 48;

	/**
	 * The instance the game draws, so its fields show what the keys did.
	 */
	private final MingGe mg = MingGe.getInstance();

	@Before
	@After
	public void home() {
		Game.home();
	}

	/** From the world view, picks entry 1 星盘, 2 命盘 or 3 逆天改命 of 修炼 (4), 星魂命盘 (6) in the menu. */
	static void open(int entry) {
		Game.home();
		// OK, '4', OK, '6', OK, then the entry's digit and OK: each digit picks its menu entry and
		// OK confirms it.
		for (int key : new int[] { OK, 52, OK, 54, OK, 48 + entry, OK }) {
			Game.press(key);
		}
		assertEquals(204, Game.screen.dialogId);
	}

	/** Waits until a frame shows the text, as a note may wait behind an earlier one. */
	static void shows(String text) {
		Game.waitUntil(() -> Game.drawn().contains(text));
	}

	/** The body of the last request msgId, after the one before it. */
	static String next(int msgId, int before) {
		Game.waitUntil(() -> Game.count(msgId) > before);
		Game.idle();
		return RanchTest.hex(Game.server.lastBody(msgId));
	}

	/** The colour the text is drawn in on a frame, or -1. */
	static int colorOf(String s) {
		for (String line : Game.frame().split("\n")) {
			if (line.startsWith("text " + s + " ")) {
				// The colour is the line's last space-separated word, parsed as hex.
				return Integer.parseInt(line.substring(line.lastIndexOf(' ') + 1), 16);
			}
		}
		return -1;
	}

	/** The row of the strengthen view's focus bar on a frame, or -1. */
	static int focusRow() {
		int row = -1;
		for (String line : Game.frame().split("\n")) {
			String[] f = line.split(" ");
			// Fields 3 and 5 pick out the focus bar by its 360 and its colour 5a4628; field 2 is
			// its top.
			if (f[0].equals("fill") && f[3].equals("360") && f[5].equals("5a4628")) {
				// Rows start 32 pixels down and are sfh tall: with sfh 16, a bar at y 96 is row
				// (96 - 32) / 16 = 4. The last matching fill on the frame wins.
				row = (Integer.parseInt(f[2]) - 32) / Defaults.sfh;
			}
		}
		return row;
	}

	/**
	 * With the compose grid focused on its first cell, the server pushes a bag of 优秀 of the test's
	 * own: 破军星 x5, 贪狼星 x1, 天府星碎片 x4, 天相星 x2, 巨门星碎片 x6, 天梁星 x1, 天同星碎片 x2.
	 */
	static void bag() {
		// Pushed as message 744 while the grid has the focus; the test then waits for the first
		// item's name instead of a fixed time.
		Game.server.push(744, new byte[] { 0, 7, 1, 0, 5, 3, 0, 1, 5, 1, 4, 7, 0, 2, 9, 1, 6, 12, 0, 1, 13, 1, 2 });
		shows("破军星命格(优秀)");
	}

	/** Presses right until palace (1-8) has the focus. */
	void palace(int n) {
		// RIGHT steps MingGongIndex through the palaces, so n must be one the board can reach.
		while (mg.MingGongIndex != n) {
			Game.press(RIGHT);
		}
	}

	@Test
	public void starGazingOnceAndTenTimes() {
		int asked = Game.count(738);
		open(1);
		// Opening the gaze view sends 738 with an empty body.
		assertEquals("", next(738, asked));
		// LEFT puts the focus on the single-gaze button, which the FIRE below uses.
		Game.press(LEFT);
		String text = Game.drawn();
		int single = MingGe.jjtime, ten = MingGe.jjtimeR;
		assertTrue(single > 290 && ten > 7190);
		assertTrue(text, text.contains("剩余免费“观星”：3次") && text.contains(Util.getTimeCountDown(single)) && text.contains(Util.getTimeCountDown(ten)));
		// Thirty more frames must bring both countdowns below the values read before.
		for (int i = 0; i < 30; i++) {
			Game.drawn();
		}
		assertTrue(MingGe.jjtime < single && MingGe.jjtimeR < ten);

		int n = Game.count(739);
		Game.press(FIRE);
		// Body 0000 gazes once; the reply shows the reward and two free gazes left, and resets the
		// single countdown above 590.
		assertEquals("0000", next(739, n));
		text = Game.drawn();
		assertTrue(text, text.contains("获得") && text.contains("碎片*2") && text.contains("剩余免费“观星”：2次"));
		assertTrue(MingGe.jjtime > 590);
		assertEquals(ClientPalette.BLUE, colorOf("天府星"));

		Game.press(RIGHT);
		Game.press(FIRE);
		// Body 0001 asks for the ten-time gaze; the reply is an alert, and OK answers it with
		// 0101.
		assertEquals("0001", next(739, n + 1));
		assertTrue(Game.world.alertManager.hasAlert());
		shows("观星十次需要");
		Game.press(OK);
		assertEquals("0101", next(739, n + 2));
		text = Game.drawn();
		assertTrue(text, text.contains("观星十次冷却中") && text.contains("碎片*3") && text.contains("紫微星"));
		assertEquals(ClientPalette.ORANGE, colorOf("太阴星"));
		assertEquals(ClientPalette.PURPLE_, colorOf("武曲星"));
		Game.press(BACK);
		// BACK leaves straight for the function menu, State 11.
		assertEquals(11, Game.screen.State);
	}

	@Test
	public void palaceBoardDetailsInlayAndStrengthen() {
		int asked = Game.count(740);
		open(2);
		assertEquals("00002711", next(740, asked));
		palace(1);
		String text = Game.drawn();
		assertTrue(text, text.contains("命盘") && text.contains("七杀星命格(至尊)") && text.contains("史诗") && text.contains("详情"));

		int n = Game.count(745);
		Game.press(DETAILS);
		// DETAILS requests 745 with body 0000 while palace 1 has the focus.
		assertEquals("0000", next(745, n));
		text = Game.drawn();
		assertTrue(text, text.contains("命盘详情") && text.contains("外功攻击+120") && text.contains("12重") && text.contains("天相星(至尊)"));
		Game.press(BACK);

		// the palace menu: back closes only the menu
		Game.press(FIRE);
		// FIRE on a palace opens its menu; BACK then closes only the menu and leaves the board at
		// State 30.
		assertTrue(Game.drawn().contains("镶嵌命格"));
		Game.press(BACK);
		assertEquals(30, Game.screen.State);
		assertFalse(Game.drawn().contains("镶嵌命格"));

		// 镶嵌命格, then an item of the bag
		Game.press(FIRE);
		Game.press(DOWN);
		Game.press(FIRE);
		Game.press(DOWN);
		n = Game.count(742);
		Game.press(FIRE);
		// Only the outer bytes of 742 are fixed, the middle one depending on the bag item focused;
		// a good inlay also sends a fresh 740.
		assertTrue(next(742, n).matches("00..00"));
		assertEquals(asked + 2, Game.count(740));
		shows("镶嵌成功");

		// 强化命宫
		Game.press(FIRE);
		// The third entry of the palace menu, 强化命宫, requests 746 with 00.
		Game.press(DOWN);
		Game.press(DOWN);
		n = Game.count(746);
		Game.press(FIRE);
		assertEquals("00", next(746, n));
		text = Game.drawn();
		assertTrue(text, text.contains("命宫强化") && text.contains("13重") && text.contains("下一重命宫属性：") && text.contains("40%"));
		int up = Game.count(741);
		Game.press(FIRE);
		// The first 741, 0000, gets a confirm alert; OK sends 0001, and the game asks 746 again,
		// which shows the level now at 14重.
		assertEquals("0000", next(741, up));
		shows("强化命宫将");
		Game.press(OK);
		assertEquals("0001", next(741, up + 1));
		assertEquals("00", next(746, n + 1));
		shows("强化成功，命宫提升一重！");
		assertTrue(Game.drawn().contains("14重"));
		Game.press(BACK);
		assertTrue(Game.drawn().contains("七杀星命格(至尊)"));
		// Two BACKs: the strengthen view to the board, then the board to the function menu.
		Game.press(BACK);
		assertEquals(11, Game.screen.State);
	}

	@Test
	public void composePicksIntoSlotsAndSends743() {
		int[] asked = { Game.count(738), Game.count(740), Game.count(743) };
		open(3);
		String text = Game.drawn();
		assertTrue(text, text.contains("逆天改命") && text.contains("请选择命格逆天改命") && text.contains("最多同时升级8个命格！") && text.contains("合成"));
		Game.press(DOWN);
		// The bag arrives after DOWN has put the focus into the grid, as bag needs.
		bag();
		Game.press(FIRE);
		Game.press(RIGHT);
		Game.press(RIGHT);
		assertTrue(Game.drawn().contains("天府星碎片(优秀)"));
		// FIRE has put the first item in slot 0; two RIGHTs move on to the fragment, which compose
		// refuses with a note.
		Game.press(FIRE);
		shows("逆天改命仅对完整命格有效");
		// Slots fill from the left; -1 marks an empty one.
		assertArrayEquals(new byte[] { 1, -1, -1, -1, -1, -1, -1, -1 }, mg.nitiangaimingGrids);

		Game.press(OK);
		// OK sends 743; with one slot filled the body is 010001, and afterwards every slot is
		// empty again.
		assertEquals("010001", next(743, asked[2]));
		shows("逆天改命成功，获得精良命格碎片");
		assertArrayEquals(new byte[] { -1, -1, -1, -1, -1, -1, -1, -1 }, mg.nitiangaimingGrids);
		Game.press(OK);
		shows("请选择命格再进行逆天改命");
		// Compose sends nothing else: the gaze and board requests keep their counts.
		assertEquals(asked[2] + 1, Game.count(743));
		assertEquals(asked[0], Game.count(738));
		assertEquals(asked[1], Game.count(740));
		Game.press(BACK);
		assertEquals(11, Game.screen.State);
	}

	@Test
	public void gazeAlertCarriesTheServersConfirmAndNoSendsNothing() {
		open(1);
		Game.press(RIGHT);
		int n = Game.count(739);
		Game.press(FIRE);
		assertEquals("0001", next(739, n));
		Game.press(BACK);
		assertFalse(Game.world.alertManager.hasAlert());
		assertEquals(n + 1, Game.count(739));

		// the server's own confirm value goes back; a note answers it
		Game.server.push(739, RanchTest.body((byte) 0, (byte) 2, "花费元宝观星十次？"));
		Game.waitUntil(() -> Game.world.alertManager.hasAlert());
		// the alert comes with the reply; keys pass once it has been handled
		Game.idle();
		Game.screen.keyPressed(FIRE);
		Game.waitUntil(() -> Game.count(739) == n + 2);
		assertEquals("0201", RanchTest.hex(Game.server.lastBody(739)));
		Game.server.push(739, RanchTest.body((byte) 0, (byte) 0, "元宝不足"));
		shows("元宝不足");
		assertFalse(Game.world.alertManager.hasAlert());
		Game.press(FIRE);
		assertEquals("0001", next(739, n + 2));
		Game.press(BACK);
		Game.press(BACK);
	}

	@Test
	public void strengthenScrollsByRowsAndStopsAtTheCap() {
		open(2);
		palace(1);
		Game.press(FIRE);
		Game.press(DOWN);
		Game.press(DOWN);
		Game.press(FIRE);
		assertEquals(0, focusRow());
		// four attributes take two rows; the blank row after them is skipped both ways
		for (int i = 0; i < 5; i++) {
			Game.press(DOWN);
		}
		// Five DOWNs from row 0 land on row 6 because the blank row is skipped; UP skips it too on
		// the way back to 4.
		assertEquals(6, focusRow());
		Game.press(UP);
		assertEquals(4, focusRow());
		// the last row, the next level's last attributes, scrolls into view above the bottom box
		for (int i = 0; i < 5; i++) {
			Game.press(DOWN);
		}
		assertTrue(Game.drawn().contains("命中+65"));
		// A DOWN past the last row goes back to row 0.
		Game.press(DOWN);
		assertEquals(0, focusRow());
		Game.press(BACK);

		palace(2);
		Game.press(FIRE);
		Game.press(DOWN);
		Game.press(DOWN);
		int n = Game.count(741);
		Game.press(FIRE);
		// Palace 2's 746 body is 01; it stands at the cap, 45重, so FIRE shows a note and sends no
		// 741.
		assertEquals("01", RanchTest.hex(Game.server.lastBody(746)));
		assertTrue(Game.drawn().contains("45重"));
		Game.press(FIRE);
		shows("命宫等级已到上限，不能再强化");
		assertEquals(n, Game.count(741));
		Game.press(BACK);
		palace(1);
		Game.press(BACK);
	}

	@Test
	public void composeOnAQualityWithNoBagKeepsTheKeys() throws Exception {
		// a player with no 命格 of any quality: down stays on the tabs
		Field field = MingGe.class.getDeclaredField("goodsIcon");
		// goodsIcon holds the bags; with every entry nulled the player has none, and the finally
		// block copies the saved references back even if a key throws.
		field.setAccessible(true);
		byte[][][] bags = (byte[][][]) field.get(mg);
		// A shallow clone is enough, because Arrays.fill replaces only the outer references.
		byte[][][] kept = bags.clone();
		Arrays.fill(bags, null);
		try {
			open(3);
			// DOWN, FIRE and DETAILS must all be ignored, as there is no bag to move into.
			Game.press(DOWN);
			Game.press(FIRE);
			Game.press(DETAILS);
		} finally {
			System.arraycopy(kept, 0, bags, 0, bags.length);
		}
		Game.press(BACK);
		assertEquals(11, Game.screen.State);
	}

	@Test
	public void composeSlotsFillReturnAndStayFull() {
		open(3);
		Game.press(DOWN);
		bag();
		// Six presses on the first cell fill five slots; the sixth adds nothing, as only five of
		// that item are held.
		for (int i = 0; i < 6; i++) {
			Game.press(FIRE);
		}
		Game.press(RIGHT);
		Game.press(FIRE);
		Game.press(RIGHT);
		Game.press(RIGHT);
		Game.press(FIRE);
		Game.press(FIRE);
		Game.press(RIGHT);
		Game.press(RIGHT);
		Game.press(FIRE);
		// The last FIRE finds all eight slots full and changes nothing.
		assertArrayEquals(new byte[] { 1, 1, 1, 1, 1, 3, 7, 7 }, mg.nitiangaimingGrids);

		// down to the slots; fire gives slot 1 back, and it can be picked again
		Game.press(DOWN);
		// Three DOWNs reach the slot row and RIGHT moves to slot 1; FIRE empties it, then UP and
		// FIRE refill it from the grid.
		Game.press(DOWN);
		Game.press(DOWN);
		Game.press(RIGHT);
		Game.press(FIRE);
		assertArrayEquals(new byte[] { 1, -1, 1, 1, 1, 3, 7, 7 }, mg.nitiangaimingGrids);
		Game.press(UP);
		Game.press(FIRE);
		assertArrayEquals(new byte[] { 1, 1, 1, 1, 1, 3, 7, 7 }, mg.nitiangaimingGrids);

		// up to the tabs gives every slot back, and the counts are whole again
		Game.press(UP);
		assertArrayEquals(new byte[] { -1, -1, -1, -1, -1, -1, -1, -1 }, mg.nitiangaimingGrids);
		Game.press(DOWN);
		for (int i = 0; i < 5; i++) {
			Game.press(FIRE);
		}
		assertArrayEquals(new byte[] { 1, 1, 1, 1, 1, -1, -1, -1 }, mg.nitiangaimingGrids);
		// BACK also empties every slot.
		Game.press(BACK);
		assertEquals(11, Game.screen.State);
		assertArrayEquals(new byte[] { -1, -1, -1, -1, -1, -1, -1, -1 }, mg.nitiangaimingGrids);
	}

	@Test
	public void composeLeavesTheGazeChoiceAlone() {
		open(1);
		// LEFT moves the gaze choice before compose is opened and drawn; the gaze view opened
		// again must still send the single gaze, 0000.
		Game.press(LEFT);
		Game.press(BACK);
		open(3);
		Game.drawn();
		Game.press(BACK);
		open(1);
		int n = Game.count(739);
		Game.press(FIRE);
		assertEquals("0000", next(739, n));
		Game.press(BACK);
	}

	@Test
	public void tapsFocusFirstThenAct() {
		open(2);
		palace(1);
		// the lower half of a palace takes the tap
		Game.tap(mg.boxX[2] + 14, mg.boxY[2] + 24);
		// A tap 24 pixels into box 2 falls in its lower half, which belongs to palace 3; the first
		// tap only moves the focus there.
		assertEquals(3, mg.MingGongIndex);
		Game.tap(mg.boxX[2] + 14, mg.boxY[2] + 24);
		assertTrue(Game.drawn().contains("镶嵌命格"));
		Game.press(BACK);
		palace(1);
		Game.press(BACK);

		// compose: a cell focuses, a second tap picks it; 合成 sends
		open(3);
		// The first grid cell's row: 68, plus one font height, plus 10.
		int y = 68 + Defaults.sfh + 10;
		Game.tap(20, y);
		assertArrayEquals(new byte[] { -1, -1, -1, -1, -1, -1, -1, -1 }, mg.nitiangaimingGrids);
		Game.tap(20, y);
		assertNotEquals(-1, mg.nitiangaimingGrids[0]);
		int n = Game.count(743);
		// The point of the 合成 button; with one slot filled its body starts 0100.
		Game.tap(Defaults.CANVAS_WW, 236);
		assertTrue(next(743, n).startsWith("0100"));
		Game.press(BACK);

		// star gazing: a tap on the other button frames it, a second one gazes
		open(1);
		Game.press(LEFT);
		n = Game.count(739);
		// The ten-time button lies 150 to the right of the buttons' base; the first tap frames it
		// without sending.
		Game.tap(Defaults.DIALOG_LEFTX + mg.ButtonX * 2 + 150, mg.xingpanY + 30);
		assertEquals(n, Game.count(739));
		assertTrue(Game.drawn().contains("观星十次冷却中"));
		Game.tap(Defaults.DIALOG_LEFTX + mg.ButtonX * 2 + 150, mg.xingpanY + 30);
		assertEquals("0001", next(739, n));
		Game.press(BACK);
		Game.press(BACK);
	}
}
