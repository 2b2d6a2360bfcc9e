package com.evvevia;

import static org.junit.Assert.*;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import javax.microedition.lcdui.Graphics;

import org.junit.BeforeClass;
import org.junit.Test;

public class QuickStarTest {

	@BeforeClass
	public static void start() {
		Game.start();
	}

	/** A star of command type, flag and name; its alert is "alert " + name. */
	static void push(int id, int type, int flag, String name) throws IOException {
		ByteArrayOutputStream body = new ByteArrayOutputStream();
		DataOutputStream out = new DataOutputStream(body);
		out.writeInt(id);
		out.writeInt(1);
		out.writeInt(type);
		out.writeByte(flag);
		out.writeUTF(name);
		out.writeUTF("alert " + name);
		out.writeShort(1);
		Game.server.push(GameWorld.MSG_STAR_ADD, body.toByteArray());
	}

	static byte[] id(int id) {
		return new byte[] { (byte) (id >> 24), (byte) (id >> 16), (byte) (id >> 8), (byte) id };
	}

	/** The server takes the star away. */
	static void remove(int id) {
		Game.server.push(497, id(id));
		Game.idle();
	}

	/** Whether a bubble points at the star button: new stars are being shown. */
	static boolean showing() {
		boolean[] tail = new boolean[1];
		Game.screen.paint(new Graphics() {
			public void fillTriangle(int x1, int y1, int x2, int y2, int x3, int y3) {
				tail[0] |= x1 == PointerUtil.QUICK_USE_STARX + 10;
			}
		});
		return tail[0];
	}

	@Test
	public void starKeyListsTheStarsAndConfirmingActs() throws IOException {
		Game.home();
		Game.waitUntil(() -> Game.world.starManager.controller.getActionId() != -1);
		Game.press(42);
		assertEquals(12, Game.screen.State);
		String text = Game.drawn();
		assertTrue(text, text.contains("战书\n排行榜\n每日签到\n系统公告"));

		// '4' focuses 系统公告, confirm only: back does nothing, fire removes it
		Game.press(52);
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
		assertEquals(10, Game.screen.State);

		// one star left opens at once; with none, '*' says so
		for (int star = 102; star <= 105; star++) {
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
	}

	@Test
	public void aChallengeStarDealsAndShowsTheGodOfWarList() throws IOException {
		Game.home();
		int moves = Game.count(GameWorld.MSG_SPRITE_MOVE);
		push(130, 4, 5, "挑战");
		Game.waitUntil(() -> Game.screen.State == 12);
		Game.press(-5);
		assertArrayEquals(id(130), Game.sent(498));
		assertEquals(moves + 1, Game.count(GameWorld.MSG_SPRITE_MOVE));
		assertTrue(GodofWarList.getInstance().isShow());
		assertTrue(Game.drawn().contains("战神榜"));
		GodofWarList.getInstance().setShow(false);
		remove(130);
		Game.press(42);
		assertFalse(Game.drawn().contains("挑战"));
		Game.home();
	}

	@Test
	public void removingTheShownStarShowsTheNextOne() throws IOException {
		// '*' and back leave a pop-up star the button may have stopped at
		Game.home();
		Game.press(42);
		Game.home();
		Game.waitUntil(() -> !showing());
		push(141, 1, 0, "甲");
		push(142, 1, 0, "乙");
		push(143, 1, 0, "丙");
		Game.waitUntil(() -> Game.drawn().contains("乙"));
		remove(142);
		assertTrue(Game.drawn().contains("丙"));
		assertEquals(143, Game.world.starManager.controller.getActionId());
		remove(141);
		remove(143);
	}
}
