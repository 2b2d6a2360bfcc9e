/*
 * Exercises the menus reached from the function menu: the shop with its pay entry, the rankings,
 * the activities and the NPC dialog menus. Each test enters from the home view through
 * openFunction, moves the focus with pick, and reads what the game sent through request or body,
 * comparing the bytes with fixed expectations. State 50 is the screen of these menus and State 51
 * the dialog menu, which pick reads from commMenu instead. The UC SDK stub is told before a pay
 * which answer to give.
 */
package com.evvevia;

import static org.junit.Assert.*;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import java.lang.reflect.Method;
import java.util.Vector;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.TextBox;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import cn.uc.gamesdk.UCGameSDK;
import cn.uc.gamesdk.info.OrderInfo;

public class GoodsPayMenuTest extends GameTest {

	/**
	 * Runs both before and after, so a test that fails midway leaves no menu open for the next
	 * one.
	 */
	@Before
	@After
	public void home() {
		Game.home();
	}

	/** Opens a menu as a player does: the function menu, then the digit and pick of each level. */
	private static void openFunction(int msgId, int... digits) {
		// Counted before any key so the wait can tell the one new request that this opening sends.
		int asked = Game.count(msgId);
		// Key -6 opens the function menu; each level then gets its digit key, since 48 + d is the
		// character code of digit d, and -6 again to choose it.
		Game.press(-6);
		for (int d : digits) {
			Game.press(48 + d);
			Game.press(-6);
		}
		// Waits until the request has gone out and the screen has reached State 50.
		Game.waitUntil(() -> Game.count(msgId) == asked + 1 && Game.screen.State == 50);
		Game.idle();
	}

	/** Moves the focus of the shown menu to entry i and confirms it. */
	private static void pick(int i) {
		// State 50 uses the goods-pay menu; any other state, such as the dialog menu at 51, uses
		// commMenu.
		GoodsPayMenu m = Game.screen.State == 50 ? Game.screen.goodsPayMenu : Game.screen.commMenu;
		// Key -2 moves the focus one entry at a time, so i must be an index the menu has.
		while (m.menu.index != i) {
			Game.press(-2);
		}
		// Key -5 confirms the focused entry.
		Game.press(-5);
	}

	/** The next request msgId, sent after the count seen before. */
	private static DataInputStream request(int msgId, int before) {
		// Waits for exactly one request past before, then wraps the body the fake server stored
		// last for msgId.
		Game.waitUntil(() -> Game.count(msgId) == before + 1);
		Game.idle();
		return new DataInputStream(new java.io.ByteArrayInputStream(Game.server.lastBody(msgId)));
	}

	@Test
	public void shopMenuTwoLevelsAGoodsRequestAndThePayEntryUnpaid() throws IOException {
		// Digit 1 in the function menu opens the shop.
		openFunction(GameWorld.MSG_GOODS_PAY_MENU, 1);
		String text = Game.drawn();
		assertTrue(text, text.contains("热卖") && text.contains("药品") && text.contains("充值元宝"));
		// Level-2 entries such as 内力药 are not drawn until their level-1 entry is chosen.
		assertFalse(text.contains("内力药"));

		pick(1);
		assertTrue(Game.drawn().contains("内力药"));
		int goods = Game.count(GameWorld.MSG_GOODS_PAY);
		pick(1);
		DataInputStream body = request(GameWorld.MSG_GOODS_PAY, goods);
		// The goods body is an int then a byte: 22 and 0 for the 内力药 entry, whose name also
		// becomes the screen title.
		assertEquals(22, body.readInt());
		assertEquals(0, body.readByte());
		assertEquals("内力药", Game.screen.goodsPayTitle);

		// back to level 1, on the entry that opened level 2
		Game.press(-7);
		// Key -7 leaves level 2: viewState goes back to 0 and the focus stays on index 1, the
		// entry that opened it.
		assertFalse(Game.drawn().contains("内力药"));
		assertEquals(0, Game.screen.goodsPayMenu.viewState);
		assertEquals(1, Game.screen.goodsPayMenu.menu.index);

		// the pay is answered unpaid: nothing is sent
		int paid = Game.count(GameWorld.MSG_UC_BUY_COIN);
		// Entry 3 is the pay entry.
		pick(3);
		// A fixed wait, because the check is that no request appears at all.
		Game.sleep(300);
		assertEquals(paid, Game.count(GameWorld.MSG_UC_BUY_COIN));
		assertEquals(50, Game.screen.State);

		// Leaving level 1 returns to the function menu, State 11.
		Game.press(-7);
		assertEquals(11, Game.screen.State);
	}

	@Test
	public void aPaidAnswerReachesTheServer() throws IOException {
		openFunction(GameWorld.MSG_GOODS_PAY_MENU, 1);
		// The answer is set before the pay entry is chosen; code 0 with this order leads to a
		// MSG_UC_BUY_COIN request.
		UCGameSDK.defaultSDK().setPayAnswer(0, new OrderInfo("UC0801", 6f, 3, "支付宝"));
		int paid = Game.count(GameWorld.MSG_UC_BUY_COIN);
		pick(3);
		DataInputStream body = request(GameWorld.MSG_UC_BUY_COIN, paid);
		// Three strings: Defaults.CHANNELS, the order id, then the amount 6f written as the text
		// 6.0.
		assertEquals(Defaults.CHANNELS, body.readUTF());
		assertEquals("UC0801", body.readUTF());
		assertEquals("6.0", body.readUTF());

		// the answer was for that pay only
		Game.press(-5);
		Game.sleep(300);
		// A second confirm on the pay entry, after a fixed wait, still leaves just the one request
		// counted since the start.
		assertEquals(paid + 1, Game.count(GameWorld.MSG_UC_BUY_COIN));
	}

	@Test
	public void rankingMenuAsksTheRankingPicked() throws IOException {
		// Digits 7 then 2 lead to the rankings menu.
		openFunction(GameWorld.MSG_SENIORITY_MENU, 7, 2);
		assertTrue(Game.drawn().contains("财富排行"));
		int asked = Game.count(GameWorld.MSG_SENIORITY_LIST);
		// a tap focuses the second of the four entries, a second tap picks it
		int row = Defaults.sfh + 6;
		// The centre of the second row: the top of a block of four rows plus 8, centred in
		// CANVAS_H, then 4 down, one row and half a row. With row 30 and CANVAS_H 320: (320 - 120
		// - 8) / 2 = 96, and 96 + 4 + 30 + 15 = 145.
		int y = (Defaults.CANVAS_H - 4 * row - 8) / 2 + 4 + row + row / 2;
		Game.tap(Defaults.CANVAS_WW, y);
		// The first tap only moves the focus, so no request has gone out yet.
		assertEquals(0, Game.count(GameWorld.MSG_SENIORITY_LIST) - asked);
		Game.tap(Defaults.CANVAS_WW, y);
		DataInputStream body = request(GameWorld.MSG_SENIORITY_LIST, asked);
		// The ranking body is the type as an int, 1 for the second entry, then a zero byte; the
		// same type and title are kept on the screen.
		assertEquals(1, body.readInt());
		assertEquals(0, body.readByte());
		assertEquals("财富排行", Game.screen.str_TitleOfSeniority);
		assertEquals(1, Game.screen.typeOfSeniority);
	}

	@Test
	public void activityMenuSendsEachEntrysRequest() throws Exception {
		openFunction(GameWorld.MSG_ACTIVITY_TYPES, 7, 1);
		assertTrue(Game.drawn().contains("七日成就"));
		// Each row is {entry index, message id, expected body bytes...}: entries 0 and 1 send a
		// calendar list with their index and -1, 5 the bulletin with 5, 6 message 612 with -1, and
		// 7 to 9 send empty bodies.
		int[][] requests = { { 0, GameWorld.MSG_ACTIVITY_CALENDAR_LIST, 0, -1 }, { 1, GameWorld.MSG_ACTIVITY_CALENDAR_LIST, 1, -1 },
				{ 5, GameWorld.MSG_GAME_BULLETIN, 5 }, { 6, 612, -1 }, { 7, 694 }, { 8, 726 }, { 9, 727 } };
		for (int[] r : requests) {
			int before = Game.count(r[1]);
			pick(r[0]);
			request(r[1], before);
			byte[] body = Game.server.lastBody(r[1]);
			// The body holds exactly r.length - 2 bytes, and each must equal the row's matching
			// tail value.
			assertEquals(r.length - 2, body.length);
			for (int i = 2; i < r.length; i++) {
				assertEquals(r[i], body[i - 2]);
			}
			// Every pick also records its entry as the world's activityType.
			assertEquals(r[0], Game.world.activityType);
		}

		// 2 opens a form; its OK sends the text typed and shows the game again
		Display display = Display.getDisplay(GameMIDlet.instance);
		pick(2);
		Game.waitUntil(() -> display.getCurrent() instanceof TextBox);
		TextBox box = (TextBox) display.getCurrent();
		box.setString("A8");
		// hidden reaches the box's commands and listener by reflection, so the OK command can be
		// sent to the listener as a key press on the phone would.
		for (Object c : (Vector<?>) hidden(box, "getCommands")) {
			if (((Command) c).getCommandType() == Command.OK) {
				((CommandListener) hidden(box, "getCommandListener")).commandAction((Command) c, box);
			}
		}
		// The form body: byte 2 for the entry, then the text as a UTF string with its two-byte
		// length, 0 2 'A' '8'.
		assertArrayEquals(new byte[] { 2, 0, 2, 'A', '8' }, Game.sent(GameWorld.MSG_ACTIVITY_FORM));
		Game.waitUntil(() -> display.getCurrent() == Game.screen);

		// 4 asks the questionnaire, whose NPC answers with a dialog menu
		int asked = Game.count(GameWorld.MSG_ACTIVITY_QUESTIONNAIRE_LIST);
		// Entry 4's reply opens the dialog menu at State 51; key -7 leaves it for the activities
		// menu at 50.
		pick(4);
		request(GameWorld.MSG_ACTIVITY_QUESTIONNAIRE_LIST, asked);
		Game.waitUntil(() -> Game.screen.State == 51);
		Game.press(-7);
		assertEquals(50, Game.screen.State);

		// the close entry goes back to the function menu
		pick(10);
		assertEquals(11, Game.screen.State);
	}

	/** What the phone's own getter of a screen gives. */
	private static Object hidden(Displayable d, String getter) throws Exception {
		// Looked up on Displayable, the class that declares these getters, because
		// getDeclaredMethod does not search superclasses; this way it works for a TextBox too.
		Method m = Displayable.class.getDeclaredMethod(getter);
		// setAccessible lets the call through even when the getter is not public.
		m.setAccessible(true);
		return m.invoke(d);
	}

	@Test
	public void npcDialogMenuSendsTheActionAndTheNextMenuFollows() throws IOException {
		// Entry 4 asks for the questionnaire, whose reply is a dialog menu starting with 开始答题.
		openFunction(GameWorld.MSG_ACTIVITY_TYPES, 7, 1);
		pick(4);
		Game.waitUntil(() -> Game.screen.State == 51);
		Game.idle();
		assertTrue(Game.drawn().contains("开始答题"));
		assertTrue(Game.world.commMenuOn);

		int acts = Game.count(GameWorld.MSG_COMM_MENU_ACTION);
		pick(0);
		// The action body is a confirm byte, the entry id as a four-byte int, then a flag byte:
		// here confirm 1, id 1, flag 1.
		assertArrayEquals(new byte[] { 1, 0, 0, 0, 1, 1 }, body(request(GameWorld.MSG_COMM_MENU_ACTION, acts)));
		Game.waitUntil(() -> Game.drawn().contains("三月开服"));

		pick(1);
		// Entry 1 sends id 12 with flag 0 and also closes the dialog, leaving the activities menu
		// without the follow-up menu.
		assertArrayEquals(new byte[] { 1, 0, 0, 0, 12, 0 }, body(request(GameWorld.MSG_COMM_MENU_ACTION, acts + 1)));
		assertFalse(Game.world.commMenuOn);
		assertEquals(50, Game.screen.State);
		assertFalse(Game.drawn().contains("三月开服"));
	}

	private static byte[] body(DataInputStream in) throws IOException {
		// For a ByteArrayInputStream, available is what remains, so this copies every byte the
		// DataInputStream has not read yet.
		byte[] b = new byte[in.available()];
		in.readFully(b);
		return b;
	}

	/** A dialog menu of leaves (name, id, bits) and one last entry of leaves at level 2. */
	private static byte[] dialogMenu(Object[] lv1, Object[] lv2) throws IOException {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		DataOutputStream out = new DataOutputStream(bytes);
		// The entry count is the level-1 leaves plus the final 更多 entry.
		out.writeByte(lv1.length / 3 + 1);
		for (int i = 0; i < lv1.length; i += 3) {
			out.writeUTF((String) lv1[i]);
			out.writeByte((Integer) lv1[i + 1]);
			out.writeByte((Integer) lv1[i + 2]);
			// After each leaf's name, id and bits comes -1, where 更多 has its count of level-2
			// entries.
			out.writeByte(-1);
		}
		out.writeUTF("更多");
		// 更多 has id 9 and no bits.
		out.writeByte(9);
		out.writeByte(0);
		out.writeByte(lv2.length / 3);
		for (int i = 0; i < lv2.length; i += 3) {
			out.writeUTF((String) lv2[i]);
			// Level-2 ids are written as ints and level-1 ids as bytes, yet both reach the action
			// body as four-byte ints.
			out.writeInt((Integer) lv2[i + 1]);
			out.writeByte((Integer) lv2[i + 2]);
		}
		return bytes.toByteArray();
	}

	private static void push(byte[] menu) {
		Game.server.push(GameWorld.MSG_COMM_MENU, menu);
		// Waits for the dialog screen with a menu present; after a cancel the menu stays null
		// until the next push.
		Game.waitUntil(() -> Game.screen.State == 51 && Game.screen.commMenu.menu != null);
		Game.idle();
	}

	@Test
	public void theBitsOfADialogMenuEntryOnConfirmAndCancel() throws IOException {
		// The leaves carry bits 0x00, 0x10 (bit 4), 0x05 (bits 0 and 2), 0x0A (bits 1 and 3) and
		// 0x20 (bit 5); level 2 holds 0x04 (bit 2) and 0x15 (bits 0, 2 and 4).
		byte[] menu = dialogMenu(new Object[] { "无", 1, 0, "关", 2, 0x10, "发", 3, 0x05, "取消发", 4, 0x0A, "取消关", 5, 0x20 },
				new Object[] { "二层发", 300, 0x04, "二层关发", 301, 0x15 });
		int acts = Game.count(GameWorld.MSG_COMM_MENU_ACTION);
		push(menu);
		// no bits: nothing sent, the menu stays
		pick(0);
		// bit 2: sent with bit 0 as flag, the menu stays
		pick(2);
		// Confirm byte 1, id 3, and flag 1 taken from bit 0 of 0x05.
		assertArrayEquals(new byte[] { 1, 0, 0, 0, 3, 1 }, body(request(GameWorld.MSG_COMM_MENU_ACTION, acts)));
		assertEquals(51, Game.screen.State);
		// bit 4: closes without sending
		pick(1);
		assertEquals(10, Game.screen.State);
		assertFalse(Game.world.commMenuOn);

		// cancel, bit 3: sent unconfirmed with bit 1 as flag; the dialog waits for the next menu
		push(menu);
		// Three steps down from entry 0 put the focus on entry 3, 取消发, before the cancel key -7.
		Game.press(-2);
		Game.press(-2);
		Game.press(-2);
		Game.press(-7);
		// Confirm byte 0 for a cancel, id 4, and flag 1 taken from bit 1 of 0x0A.
		assertArrayEquals(new byte[] { 0, 0, 0, 0, 4, 1 }, body(request(GameWorld.MSG_COMM_MENU_ACTION, acts + 1)));
		assertNull(Game.screen.commMenu.menu);
		assertTrue(Game.world.commMenuOn);
		assertEquals(51, Game.screen.State);

		// level 2 uses its own bits; cancel there goes back, cancel with bit 5 closes
		push(menu);
		// Entry 5 is 更多; picking it opens level 2 instead of sending.
		pick(5);
		pick(0);
		// Id 300 gives the bytes 0 0 1 44; 0x04 has bit 2 but not bit 0, so it sends with flag 0
		// and the dialog stays.
		assertArrayEquals(new byte[] { 1, 0, 0, 1, 44, 0 }, body(request(GameWorld.MSG_COMM_MENU_ACTION, acts + 2)));
		pick(1);
		// Id 301 gives 0 0 1 45; 0x15 sets bits 0, 2 and 4, so it sends with flag 1 and then
		// closes to State 10.
		assertArrayEquals(new byte[] { 1, 0, 0, 1, 45, 1 }, body(request(GameWorld.MSG_COMM_MENU_ACTION, acts + 3)));
		assertEquals(10, Game.screen.State);

		push(menu);
		pick(5);
		Game.press(-7);
		// A cancel at level 2 goes back to level 1 with the focus on 更多, index 5.
		assertEquals(5, Game.screen.commMenu.menu.index);
		// Key -1 moves up to entry 4, 取消关, whose bit 5 makes the cancel close the dialog.
		Game.press(-1);
		Game.press(-7);
		assertEquals(10, Game.screen.State);
		// Neither the level-2 cancel nor the bit-5 cancel sent anything: four actions in all since
		// the start.
		assertEquals(acts + 4, Game.count(GameWorld.MSG_COMM_MENU_ACTION));
	}
}
