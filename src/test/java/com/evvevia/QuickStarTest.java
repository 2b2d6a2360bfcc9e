/*
 * Feeds quick-star messages from the test server and checks how the stars behave. '*' (key 42)
 * lists them in state 12, and confirming one acts by its command type and sends its id back on 497
 * as a removal. New stars pop up by themselves only at the world view. The helpers build binary
 * bodies with DataOutputStream in the order the game reads them. Tests that replace the menu tree
 * restore the sample one afterwards.
 */
package com.evvevia;

import static org.junit.Assert.*;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;


import org.junit.Test;

public class QuickStarTest extends GameTest {

	/** A star of command type, flag and name; its alert is "alert " + name. */
	static void push(int id, int type, int flag, String name) throws IOException {
		// The function id -1 is never written, because only type 3 writes a function block.
		push(id, type, flag, name, -1);
	}

	/** The same, with the function id a star of command type 3 runs. */
	static void push(int id, int type, int flag, String name, int function) throws IOException {
		// The body is: int id, int 1, int type, one flag byte, then the name and the alert as
		// writeUTF strings (two-byte length, then modified UTF-8), a short 1, and for type 3 the
		// function block.
		ByteArrayOutputStream body = new ByteArrayOutputStream();
		DataOutputStream out = new DataOutputStream(body);
		out.writeInt(id);
		out.writeInt(1);
		out.writeInt(type);
		out.writeByte(flag);
		out.writeUTF(name);
		out.writeUTF("alert " + name);
		out.writeShort(1);
		if (type == 3) {
			function(out, function);
		}
		Game.server.push(GameWorld.MSG_STAR_ADD, body.toByteArray());
	}

	/** A function block: bag type, grid, NPC, quest, then the function id. */
	static void function(DataOutputStream out, int function) throws IOException {
		// Fifteen bytes in all: one byte, a short, two zero ints, then the function id as an int.
		out.writeByte(0);
		out.writeShort(0);
		out.writeInt(0);
		out.writeInt(0);
		out.writeInt(function);
	}

	/** The server's reply to a deal: a message, then command type 3 and the function. */
	static void deal(String message, int function) throws IOException {
		ByteArrayOutputStream body = new ByteArrayOutputStream();
		DataOutputStream out = new DataOutputStream(body);
		// After the writeUTF message come command type 3 as an int and the same function block a
		// type 3 star carries.
		out.writeUTF(message);
		out.writeInt(3);
		function(out, function);
		Game.server.push(498, body.toByteArray());
	}

	/** Confirms the star shown and waits for the removal of that star to reach the server. */
	static void confirmUsesUp(int id) {
		// The count is read before the press, so the wait needs one new removal rather than any
		// earlier one; the last removal body must then equal the star id.
		int removes = Game.count(497);
		Game.press(-5);
		Game.waitUntil(() -> Game.count(497) == removes + 1);
		assertArrayEquals(id(id), Game.sent(497));
	}

	static byte[] id(int id) {
		// Big-endian, as DataOutputStream writes an int, so 101 becomes 00 00 00 65.
		return new byte[] { (byte) (id >> 24), (byte) (id >> 16), (byte) (id >> 8), (byte) id };
	}

	/** The server takes the star away. */
	static void remove(int id) {
		// The server sends the same message 497 the client uses for a removal; idle lets the
		// client handle it before the test goes on.
		Game.server.push(497, id(id));
		Game.idle();
	}

	/** Whether a bubble points at the star button: new stars are being shown. */
	static boolean showing() {
		// The space after the x value stops a longer number that starts with the same digits from
		// matching.
		return Game.frame().contains("triangle " + (PointerUtil.QUICK_USE_STARX + 10) + " ");
	}

	@Test
	public void starKeyListsTheStarsAndConfirmingActs() throws IOException {
		Game.home();
		// Waits until the controller holds a star, so the list is not empty when '*' is pressed.
		Game.waitUntil(() -> Game.world.starManager.controller.getActionId() != -1);
		Game.press(42);
		assertEquals(12, Game.screen.State);
		String text = Game.drawn();
		assertTrue(text, text.contains("战书\n星盘\n每日签到\n系统公告"));

		// '4' focuses 系统公告, confirm only: back does nothing, fire removes it
		Game.press(52);
		// '4' (key 52) focuses the fourth line. A confirm-only star draws no 返回 and ignores BACK.
		Game.press(-5);
		text = Game.drawn();
		assertTrue(text, text.contains("服务器将于今晚零点维护，届时请及时下线。"));
		assertFalse(text, text.contains("返回"));
		Game.press(-7);
		assertEquals(12, Game.screen.State);
		int removes = Game.count(497);
		Game.press(-5);
		Game.waitUntil(() -> Game.count(497) == removes + 1);
		assertArrayEquals(id(101), Game.sent(497));

		// the server's next star pops up at once, and it may be put back
		Game.waitUntil(() -> Game.screen.State == 12);
		Game.idle();
		text = Game.drawn();
		assertTrue(text, text.contains("你的好友已上线，去看看好友列表吗？"));
		assertTrue(text, text.contains("返回"));
		Game.press(-7);
		// BACK on a star that may be put back returns to the world view, state 10.
		assertEquals(10, Game.screen.State);

		// one star left opens at once; with none, '*' says so
		for (int star = 102; star <= 105; star++) {
			// With 102 to 105 removed, 120 is the only star, so '*' opens its alert directly and
			// FIRE sends its removal. A second '*' finds none and stays at the world view.
			remove(star);
		}
		push(120, 1, 2, "签到奖励");
		Game.idle();
		Game.press(42);
		assertTrue(Game.drawn().contains("alert 签到奖励"));
		Game.press(-5);
		assertArrayEquals(id(120), Game.sent(497));
		Game.press(42);
		assertEquals(10, Game.screen.State);
		assertTrue(Game.drawn().contains("目前没有*键功能"));

		// a function opened whose type no star has leaves the star shown alone
		FunctionMenuTree[] sample = Game.world.funcMenuManager.getMenuTree();
		try {
			push(121, 1, 0, "乙");
			Game.server.push(GameWorld.MSG_MENU_TREES, new byte[] { 1, 0, 1, 1, 1, 1, 0, 30, 0 });
			// Waits both for the new tree and for the bubble pointing at the star button.
			Game.waitUntil(() -> Game.world.funcMenuManager.getMenuTree() != sample && showing());
			Game.press(-6);
			Game.press(-5);
			Game.screen.setState((short) 10, true);
			assertTrue(showing());
		} finally {
			FunctionMenuTest.restore(sample);
			remove(121);
		}
	}

	@Test
	public void aChallengeStarDealsAndShowsTheGodOfWarList() throws IOException {
		Game.home();
		// The sprite move count is read first, so one more after FIRE shows that the type 4 deal
		// also sent a move along with the id on 498.
		int moves = Game.count(GameWorld.MSG_SPRITE_MOVE);
		push(130, 4, 5, "挑战");
		Game.waitUntil(() -> Game.screen.State == 12);
		Game.press(-5);
		assertArrayEquals(id(130), Game.sent(498));
		assertEquals(moves + 1, Game.count(GameWorld.MSG_SPRITE_MOVE));
		assertTrue(GodofWarList.getInstance().isShow());
		assertTrue(Game.drawn().contains("战神榜"));
		// The list is hidden and the star removed by hand, so '*' afterwards no longer lists 挑战.
		GodofWarList.getInstance().setShow(false);
		remove(130);
		Game.press(42);
		assertFalse(Game.drawn().contains("挑战"));
		Game.home();
	}

	@Test
	public void dealRepliesAndFunctionStarsRunTheirFunction() throws IOException {
		Game.home();
		// a deal whose reply has a message: confirming the message runs the function
		push(150, 2, 5, "签到");
		Game.waitUntil(() -> Game.screen.State == 12);
		// The deal request leaves on 498 and the view returns to state 10 until the reply comes.
		// Counts read beforehand make each expected request a one-step increase.
		int moves = Game.count(GameWorld.MSG_SPRITE_MOVE);
		Game.press(-5);
		assertArrayEquals(id(150), Game.sent(498));
		assertEquals(moves + 1, Game.count(GameWorld.MSG_SPRITE_MOVE));
		assertEquals(10, Game.screen.State);
		int asked = Game.count(GameWorld.MSG_ACTIVITY_TYPES);
		deal("领取成功", 9);
		Game.waitUntil(() -> Game.screen.State == 12);
		Game.idle();
		assertTrue(Game.drawn().contains("领取成功"));
		confirmUsesUp(150);
		assertEquals(asked + 1, Game.count(GameWorld.MSG_ACTIVITY_TYPES));
		Game.home();

		// a reply with no message runs it at once
		push(151, 2, 5, "好友");
		Game.waitUntil(() -> Game.screen.State == 12);
		Game.press(-5);
		assertArrayEquals(id(151), Game.sent(498));
		asked = Game.count(GameWorld.MSG_FRIENDS);
		int removes = Game.count(497);
		// With the empty message, the removal and the friends request both arrive without any key
		// press.
		deal("", 13);
		Game.waitUntil(() -> Game.count(497) == removes + 1);
		assertArrayEquals(id(151), Game.sent(497));
		assertEquals(asked + 1, Game.count(GameWorld.MSG_FRIENDS));
		Game.home();

		// a function star runs its own
		asked = Game.count(GameWorld.MSG_SENIORITY_MENU);
		// Type 3 writes the function block into the star itself, so confirming runs function 17
		// and asks for the ranking menu.
		push(152, 3, 5, "排行", 17);
		Game.waitUntil(() -> Game.screen.State == 12);
		confirmUsesUp(152);
		assertEquals(asked + 1, Game.count(GameWorld.MSG_SENIORITY_MENU));
		Game.home();
	}

	@Test
	public void aPopUpOnAnotherScreenWaitsForTheWorldView() throws IOException {
		Game.home();
		Game.press(-6);
		assertEquals(11, Game.screen.State);
		// Pushed while the function menu (state 11) is open, the star waits: idle leaves the state
		// unchanged, and only BACK to the world view lets it pop up as state 12.
		push(155, 1, 5, "公告");
		Game.idle();
		assertEquals(11, Game.screen.State);
		Game.press(-7);
		assertEquals(12, Game.screen.State);
		assertTrue(Game.drawn().contains("alert 公告"));
		confirmUsesUp(155);
	}

	@Test
	public void openingAFunctionFromTheMenuRemovesItsStar() throws IOException {
		Game.home();
		FunctionMenuTree[] sample = Game.world.funcMenuManager.getMenuTree();
		try {
			// tree 0 with the one local entry 30, which opens dialog 126 and removes the stars of 10
			Game.server.push(GameWorld.MSG_MENU_TREES, new byte[] { 1, 0, 1, 1, 1, 1, 0, 30, 0 });
			push(160, 3, 2, "经脉", 10);
			Game.waitUntil(() -> Game.world.funcMenuManager.getMenuTree() != sample);
			Game.idle();
			// The removal count must not change, because the menu drops the star without sending
			// 497.
			int removes = Game.count(497);
			Game.press(-6);
			Game.press(-5);
			assertEquals(126, Game.screen.dialogId);
			// dialog 126 is not built here: straight back to the world view, as after it
			Game.screen.setState((short) 10, true);
			Game.press(42);
			assertFalse(Game.drawn().contains("经脉"));
			assertEquals(removes, Game.count(497));
		} finally {
			FunctionMenuTest.restore(sample);
		}
	}

	@Test
	public void removingTheShownStarShowsTheNextOne() throws IOException {
		// '*' and back leave a pop-up star the button may have stopped at
		Game.home();
		Game.press(42);
		Game.home();
		// Waits until no bubble is drawn, so the three stars pushed next start a fresh pop-up.
		Game.waitUntil(() -> !showing());
		push(141, 1, 0, "甲");
		push(142, 1, 0, "乙");
		push(143, 1, 0, "丙");
		Game.waitUntil(() -> Game.drawn().contains("乙"));
		// Removing the shown 142 must bring 143 both into view and into the controller.
		remove(142);
		assertTrue(Game.drawn().contains("丙"));
		assertEquals(143, Game.world.starManager.controller.getActionId());
		// Removes the rest, so later tests see only the sample stars.
		remove(141);
		remove(143);
	}
}
