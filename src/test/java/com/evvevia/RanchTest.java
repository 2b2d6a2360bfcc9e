/*
 * Drives the ranch windows under 灵兽, which are state 30 of the screen, against the test server.
 * Each test checks request bodies as hex, the drawn text and where BACK lands. The helpers open a
 * window through menu digits or push a reply unasked, build reply bodies field by field, and
 * answer alerts while waiting for the request an answer sends. Each test starts at the world view.
 */
package com.evvevia;

import static org.junit.Assert.*;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import org.junit.Before;
import org.junit.Test;

public class RanchTest extends GameTest {

	/**
	 * Key codes the screen reacts to; DETAILS is 48, the '0' key.
	 */
	private static final int FIRE = -5, OK = -6, BACK = -7, UP = -1, DOWN = -2, LEFT = -3, RIGHT = -4, DETAILS = 48;

	@Before
	public void home() {
		Game.home();
	}

	/** A reply body: Byte, Short, Integer, Long and String fields in order. */
	static byte[] body(Object... fields) {
		// Each field's boxed type sets its width, big-endian: Byte 1, Short 2, Integer 4, Long 8
		// bytes. Anything else is cast to String and written by writeUTF, so another type throws
		// ClassCastException. Small literals need casts such as (byte) 1, or they box as Integer.
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		DataOutputStream out = new DataOutputStream(bytes);
		try {
			for (Object f : fields) {
				if (f instanceof Byte) {
					out.writeByte((Byte) f);
				} else if (f instanceof Short) {
					out.writeShort((Short) f);
				} else if (f instanceof Integer) {
					out.writeInt((Integer) f);
				} else if (f instanceof Long) {
					out.writeLong((Long) f);
				} else {
					out.writeUTF((String) f);
				}
			}
		} catch (IOException e) {
			// ByteArrayOutputStream does not fail on writes, but DataOutputStream declares
			// IOException, so it is rethrown unchecked.
			throw new RuntimeException(e);
		}
		return bytes.toByteArray();
	}

	/** The server sends a reply unasked, and the ranch window it opens shows. */
	static void push(int msgId, Object... fields) {
		Game.server.push(msgId, body(fields));
		// Waits for state 30, the ranch window, then idles so the window is drawn before the test
		// reads it.
		Game.waitUntil(() -> Game.screen.State == 30);
		Game.idle();
	}

	/** From the world view, opens the function menu and picks the entries at these digits. */
	static void menu(int... digits) {
		// Each digit key 48 + d is followed by OK, so menu(3, 4, 2) presses OK, '3', OK, '4', OK,
		// '2', OK.
		Game.press(OK);
		for (int d : digits) {
			Game.press(48 + d);
			Game.press(OK);
		}
	}

	/** Picks a ranch entry of the menu (灵兽 is 3) and waits for the window its reply opens. */
	static void open(int... digits) {
		menu(digits);
		Game.waitUntil(() -> Game.screen.State == 30);
		Game.idle();
	}

	/** The back key, then the state it lands in: 10 the world view, 11 the function menu. */
	static void back(int state) {
		Game.press(BACK);
		assertEquals(state, Game.screen.State);
	}

	static void answer(int key, int msgId, String expect) {
		// An alert must be up. When expect is given, the count read before the key makes the wait
		// need the one new request, and its last body is compared; with null nothing is checked
		// after the key.
		assertTrue(Game.world.alertManager.hasAlert());
		int n = Game.count(msgId);
		Game.press(key);
		if (expect != null) {
			Game.waitUntil(() -> Game.count(msgId) == n + 1);
			Game.idle();
			assertEquals(expect, hex(Game.server.lastBody(msgId)));
		}
	}

	static String hex(byte[] b) {
		StringBuilder s = new StringBuilder();
		for (byte x : b) {
			// %02x on a byte prints its two's-complement value, so -1 gives ff and every byte
			// takes exactly two digits.
			s.append(String.format("%02x", x));
		}
		return s.toString();
	}

	@Test
	public void petMembersConvertRideAndDetails() {
		open(3, 3);
		// The pet list request 749 carries type 5, and that list draws no [守] marks.
		assertEquals("05", hex(Game.server.lastBody(749)));
		String text = Game.drawn();
		assertTrue(text, text.contains("灵宠列表") && text.contains("赤焰狮") && text.contains("紫电貂"));
		assertFalse("type 5 clears the marks", text.contains("[守]"));

		Game.press(FIRE);
		assertTrue(Game.drawn().contains("乘骑"));
		Game.press(FIRE);
		// Request 760 holds a byte, pet 1001 (0x3e9) and a trailing byte; the confirming answer
		// repeats it with the last byte 01.
		assertEquals("00000003e900", hex(Game.sent(760)));
		assertTrue(Game.drawn().contains("确定转化吗"));
		answer(FIRE, 760, "00000003e901");
		assertTrue(Game.drawn().contains("赤焰狮转化成功"));
		answer(FIRE, 760, null);

		// RIGHT moves to 1002 (0x3ea), and the OK menu's second entry, 乘骑, sends a leading 01.
		Game.press(RIGHT);
		Game.press(OK);
		Game.press(DOWN);
		Game.press(OK);
		assertEquals("01000003ea00", hex(Game.server.lastBody(760)));
		assertTrue(Game.drawn().contains("乘骑成功"));
		answer(OK, 760, null);

		Game.press(DETAILS);
		// '0' asks 761 for the focused pet, 1002.
		assertEquals("000003ea", hex(Game.sent(761)));
		assertTrue(Game.drawn().contains("灵兽详情"));
		Game.press(BACK);
		assertTrue(Game.drawn().contains("灵宠列表"));
		back(11);
		text = Game.drawn();
		assertTrue("the 灵兽 level", text.contains("宠物装备") && !text.contains("灵宠列表"));
	}

	@Test
	public void theMembersListHandsOverToTheMountsWhenTheServerSaysSo() {
		// Type 5 with no entries makes the screen open dialog 181 on page 0 instead of the member
		// list.
		push(749, (byte) 5, (byte) 0);
		assertEquals(30, Game.screen.State);
		assertEquals(181, Game.screen.dialogId);
		assertEquals(0, BattleMounts.getInstance().page);
		// dialog 181 is the mounts screen, outside this part, which takes no keys yet
		synchronized (Game.world) {
			Game.screen.setState((short) 10, true);
		}
	}

	@Test
	public void guardTrainingAndSkillStudy() {
		// Guard training: FIRE sends 752 with pet 1001, the answer repeats it with 0001 in front,
		// and two [守] marks follow.
		open(3, 5, 1);
		assertTrue(Game.drawn().contains("珍宝守卫"));
		Game.press(FIRE);
		assertEquals("0000000003e9", hex(Game.sent(752)));
		answer(FIRE, 752, "0001000003e9");
		answer(FIRE, 752, null);
		// split with limit -1 keeps trailing empty pieces, so the mark count is the piece count
		// minus one even when a mark ends the text.
		assertEquals(2, Game.drawn().split("\\[守\\]", -1).length - 1);
		Game.press(DETAILS);
		// '0' here sends 752 with the single byte 01 and shows the day's plunder count.
		assertEquals("01", hex(Game.server.lastBody(752)));
		assertTrue(Game.drawn().contains("今日被掠夺：2次"));
		Game.press(BACK);
		assertTrue(Game.drawn().contains("珍宝守卫"));
		back(10);

		open(3, 5, 2);
		assertTrue(Game.drawn().contains("[培]"));
		Game.press(RIGHT);
		Game.press(FIRE);
		assertEquals("0000000003ea", hex(Game.sent(756)));
		assertTrue(Game.drawn().contains("30分钟（免费）"));
		// a tap on the lower part of an option picks it, a second one confirms it
		int top = ((Defaults.CANVAS_H - 7 * Defaults.sfh) >> 1) + 2 + Defaults.sfh * 2;
		Game.tap(Defaults.CANVAS_WW + 10, top + Defaults.sfh - 3);
		Game.tap(Defaults.CANVAS_WW + 10, top + Defaults.sfh - 3);
		// The picked option sends 01 00 02 and pet 1002; confirming turns the second byte into 01.
		assertEquals("010002000003ea", hex(Game.server.lastBody(756)));
		answer(FIRE, 756, "010102000003ea");
		assertTrue(Game.drawn().contains("开始培养"));
		answer(FIRE, 756, null);
		assertTrue(Game.drawn().contains("00:59:5"));
		// the focus stays on the pet that was trained
		Game.press(DETAILS);
		assertEquals("000003ea", hex(Game.server.lastBody(761)));
		Game.press(BACK);
		back(10);

		// Skill study: FIRE sends 01, pet 1001 and three zero bytes, and confirming sets the first
		// of those three to 01.
		open(3, 5, 3);
		Game.press(FIRE);
		assertEquals("00000003e9", hex(Game.sent(757)));
		String text = Game.drawn();
		assertTrue(text, text.contains("技能列表") && text.contains("2/10") && text.contains("剩余灵气值：500"));
		Game.press(FIRE);
		assertEquals("01000003e9000000", hex(Game.server.lastBody(757)));
		answer(FIRE, 757, "01000003e9010000");
		answer(FIRE, 757, null);
		assertTrue(Game.drawn().contains("3/10"));
		// Taps at x DIALOG_LEFTX + 360 less five character widths, plus 5, and 2 * sfh above y
		// 236. This sends 02 with the pet and 00, confirmed as 01.
		Game.tap(Defaults.DIALOG_LEFTX + 360 - Defaults.sfw * 5 + 5, 228 - Defaults.sfh * 2 + 8);
		assertEquals("02000003e900", hex(Game.server.lastBody(757)));
		answer(FIRE, 757, "02000003e901");
		assertTrue(Game.drawn().contains("雷霆一击"));
		Game.press(BACK);
		assertTrue(Game.drawn().contains("灵兽技能学习"));
		back(10);
	}

	@Test
	public void buildingsMaterialsAndStorage() {
		String text;
		open(3, 4, 2);
		assertArrayEquals(new byte[] { 0, (byte) 243, 0, (byte) 143 }, Game.server.lastBody(GameWorld.MSG_FUNCTION_COMMON));
		assertTrue(Game.drawn().contains("建筑列表"));
		Game.press(DOWN);
		Game.press(FIRE);
		// Request 753 is 01 and the building index to ask for its terms; BACK sends 00 with the
		// index, and the upgrade sends 02 01 00, confirmed as 02 01 01.
		assertEquals("0102", hex(Game.sent(753)));
		assertTrue(Game.drawn().contains("需要主宅：6级"));
		Game.press(BACK);
		assertEquals("0002", hex(Game.server.lastBody(753)));
		Game.press(FIRE);
		assertEquals("0101", hex(Game.server.lastBody(753)));
		text = Game.drawn();
		assertTrue(text, text.contains("需要灵木：50") && !text.contains("需要主宅"));
		Game.press(DETAILS);
		assertTrue(Game.drawn().contains("每级增加灵兽栏位一个。"));
		Game.press(BACK);
		Game.press(FIRE);
		assertEquals("020100", hex(Game.server.lastBody(753)));
		answer(FIRE, 753, "020101");
		assertTrue(Game.drawn().contains("主宅升到6级"));
		answer(FIRE, 753, null);
		Game.press(BACK);
		assertTrue(Game.drawn().contains("建筑列表"));
		back(10);

		open(3, 4, 3);
		assertTrue(Game.drawn().contains("材料产出"));
		Game.press(FIRE);
		// FIRE on the first material only shows the refusal; DOWN picks the second, which asks for
		// a count.
		assertTrue(Game.drawn().contains("基础材料无需合成！"));
		Game.press(DOWN);
		Game.press(FIRE);
		assertTrue(Game.drawn().contains("合成灵木精华次数"));
		// '5' then '0' type 50, so request 748 is 01 followed by 50 as four bytes, 00000032.
		for (int key : new int[] { 53, 48 }) {
			Game.press(key);
		}
		assertTrue(Game.drawn().contains("50"));
		Game.press(FIRE);
		assertEquals("0100000032", hex(Game.sent(748)));
		text = Game.drawn();
		assertTrue(text, text.contains("材料产出") && text.contains("56") && !text.contains("595"));
		back(10);

		menu(3, 4, 4);
		// Storage extension answers with an alert instead of a window, so the wait is on the
		// alert, and FIRE sends 759 with 01.
		Game.waitUntil(() -> Game.world.alertManager.hasAlert());
		answer(FIRE, 759, "01");
		assertTrue(Game.drawn().contains("储存扩充成功"));
	}

	@Test
	public void aMergeCountStaysWithinItsMaximum() {
		open(3, 4, 3);
		Game.press(DOWN);
		Game.press(FIRE);
		// Four '9' presses stop at three digits, 999. After BACK, '0' and FIRE, a count of 0 is
		// refused with a note that the last FIRE closes.
		for (int key : new int[] { 57, 57, 57, 57 }) {
			Game.press(key);
		}
		assertTrue(Game.drawn().contains("999"));
		assertFalse(Game.drawn().contains("9999"));
		Game.press(BACK);
		Game.press(48);
		Game.press(FIRE);
		assertTrue(Game.drawn().contains("合成次数为0，不能合成！"));
		Game.press(FIRE);
	}

	/** The territory map of the sample: 0 is ours, 25-28 and 33-35 are closed. */
	static void territories() {
		open(3, 4, 6);
	}

	/** The focused territory, as the occupation details ask for it. */
	static int focusedTerritory() {
		// Two FIREs open the occupation details, whose request 750 carries the territory id in its
		// second byte. That byte is read as a signed Java byte before BACK closes the details.
		Game.press(FIRE);
		Game.press(FIRE);
		int id = Game.server.lastBody(750)[1];
		Game.press(BACK);
		return id;
	}

	@Test
	public void territoryDetailsAndExpedition() {
		territories();
		String text = Game.drawn();
		assertTrue(text, text.contains("洛阳(我)") && text.contains("剩余士气值：50"));
		Game.press(FIRE);
		Game.press(FIRE);
		// Territory 0, ours, is asked as 01 00 and shows how long it has been held.
		assertEquals("0100", hex(Game.server.lastBody(750)));
		assertTrue(Game.drawn().contains("占领时间：01:00:0"));
		Game.press(BACK);
		// an unoccupied territory keeps its lines and shows no time
		Game.press(RIGHT);
		Game.press(FIRE);
		Game.press(FIRE);
		// RIGHT reaches territory 0x13, which is 19. The wait of over a second lets the screen
		// redraw before its text is checked.
		assertEquals("0113", hex(Game.server.lastBody(750)));
		Game.sleep(1100);
		text = Game.drawn();
		assertTrue(text, text.contains("占领后每小时产出灵木。") && !text.contains("占领时间"));
		Game.press(BACK);

		Game.press(LEFT);
		// LEFT, FIRE, DOWN, FIRE list the pets with type 04. OK with none chosen is refused, FIRE
		// marks 1001, and OK sends 02, territory 0x12 (18), 00 and the pet; the answer has 01 in
		// place of the 00.
		Game.press(FIRE);
		Game.press(DOWN);
		Game.press(FIRE);
		assertEquals("04", hex(Game.server.lastBody(749)));
		assertTrue(Game.drawn().contains("灵兽出征"));
		Game.press(OK);
		assertTrue(Game.drawn().contains("请先选择灵兽。"));
		Game.press(FIRE);
		assertTrue(Game.drawn().contains("[征]"));
		Game.press(OK);
		assertEquals("021200000003e9", hex(Game.server.lastBody(750)));
		answer(FIRE, 750, "021201000003e9");
		assertTrue(Game.drawn().contains("赤焰狮占领了古墓。"));
		Game.press(BACK);
		assertTrue(Game.drawn().contains("古墓(我)"));
		back(10);
	}

	@Test
	public void theArrowsWalkToTheNextOpenNeighbour() {
		territories();
		Game.press(UP);
		assertEquals("a closed end leaves the cursor", 0, focusedTerritory());
		for (int key : new int[] { LEFT, UP, RIGHT }) {
			Game.press(key);
		}
		assertEquals("over the closed 25 to 3", 3, focusedTerritory());
		Game.press(RIGHT);
		assertEquals(3, focusedTerritory());
		for (int key : new int[] { DOWN, LEFT, LEFT, DOWN, DOWN, DOWN, DOWN }) {
			Game.press(key);
		}
		assertEquals(29, focusedTerritory());
		Game.press(LEFT);
		assertEquals(15, focusedTerritory());
	}

	@Test
	public void plunderAndRevenge() {
		open(3, 4, 7);
		String text = Game.drawn();
		assertTrue(text, text.contains("玩家列表") && text.contains("+30灵木"));
		// The tap near the right edge at y 238 sends 751 as 02 00; answering sends 02 01, and the
		// listed player appears.
		Game.tap(Defaults.CANVAS_WW - 25, 238);
		assertEquals("0200", hex(Game.server.lastBody(751)));
		answer(FIRE, 751, "0201");
		assertTrue(Game.drawn().contains("风清扬"));
		// FIRE lists the pets with type 03 and FIRE marks one [夺]. The tap then sends 01, 00,
		// 20007 (0x4e27), 01 and pet 1001.
		Game.press(FIRE);
		assertEquals("03", hex(Game.server.lastBody(749)));
		Game.press(FIRE);
		assertTrue(Game.drawn().contains("[夺]"));
		Game.tap(Defaults.DIALOG_LEFTX + 360 - Defaults.sfw * 5 + 5, 238);
		assertEquals("010000004e2701000003e9", hex(Game.server.lastBody(751)));
		answer(FIRE, 751, "010100004e2701000003e9");
		assertTrue(Game.drawn().contains("掠夺成功！"));
		back(10);

		open(3, 4, 8);
		text = Game.drawn();
		assertTrue(text, text.contains("战报列表") && text.contains("我方负") && text.contains("我方胜"));
		Game.press(DOWN);
		Game.press(FIRE);
		assertEquals("06", hex(Game.server.lastBody(749)));
		// details of a pet in between keep the report chosen
		Game.press(DETAILS);
		Game.press(BACK);
		assertTrue(Game.drawn().contains("珍宝掠夺复仇"));
		Game.press(FIRE);
		Game.press(OK);
		// After a leading byte 00, the revenge request carries 20005 (0x4e25), an eight-byte
		// value, 01 and pet 1001; the answer sets the leading byte to 01.
		assertEquals("0000004e250000018bcfe8754001000003e9", hex(Game.server.lastBody(758)));
		answer(FIRE, 758, "0100004e250000018bcfe8754001000003e9");
		assertTrue(Game.drawn().contains("复仇成功！"));
		Game.press(BACK);
		assertTrue(Game.drawn().contains("珍宝掠夺复仇"));
		Game.press(BACK);
		assertTrue(Game.drawn().contains("战报列表"));
		back(10);
	}

	@Test
	public void techBooksAndTheOverview() {
		open(3, 4, 5);
		String text = Game.drawn();
		assertTrue(text, text.contains("天工科技升级") && text.contains("养兽术") && text.contains("40%") && text.contains("免费CD：00:"));
		Game.press(FIRE);
		// Upgrading the first book sends 754 as 00 00, confirmed as 01 00.
		assertEquals("0000", hex(Game.sent(754)));
		answer(FIRE, 754, "0100");
		assertTrue(Game.drawn().contains("60%"));
		Game.press(DOWN);
		assertTrue("down goes to the next book", Game.drawn().contains("掠夺术"));
		Game.press(UP);
		assertTrue(Game.drawn().contains("养兽术"));
		back(10);

		open(3, 4, 1);
		text = Game.drawn();
		assertTrue(text, text.contains("庄园总览") && text.contains("3/5"));
		back(10);
	}

	@Test
	public void aTrainingCountdownEndsInTrainingDone() {
		// An unasked list reply with a pet in training. The sleeps, with a draw between them, give
		// its countdown time to run out before the mark is read.
		push(749, (byte) 0, (byte) 1, 1001, "赤焰狮", (short) 30, 100, (byte) 3, 1500L);
		assertTrue(Game.drawn().contains("[培]"));
		Game.sleep(2200);
		Game.drawn();
		Game.sleep(1100);
		String text = Game.drawn();
		assertTrue(text, text.contains("[结]"));
	}

	@Test
	public void detailsOnAnEmptyPetList() {
		// An empty list of type 1, where '0' must keep the empty note instead of opening any
		// details.
		push(749, (byte) 1, (byte) 0);
		assertTrue(Game.drawn().contains("没有灵兽!"));
		Game.press(DETAILS);
		assertTrue(Game.drawn().contains("没有灵兽!"));
	}
}
