package com.evvevia;

import static org.junit.Assert.*;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

public class RanchTest {

	private static final int FIRE = -5, OK = -6, BACK = -7, UP = -1, DOWN = -2, LEFT = -3, RIGHT = -4, DETAILS = 48;

	private final RanchNew ranch = RanchNew.getInstance();

	@BeforeClass
	public static void start() {
		Game.start();
	}

	@Before
	public void home() {
		Game.home();
	}

	/** A reply body: Byte, Short, Integer, Long and String fields in order. */
	static byte[] body(Object... fields) {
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
			throw new RuntimeException(e);
		}
		return bytes.toByteArray();
	}

	/** A pet record: id, name, grade, exp, state. */
	static Object[] pet(int id, String name, int state) {
		return new Object[] { id, name, (short) 30, 100, (byte) state };
	}

	/** The server sends a reply unasked, and the ranch window it opens shows. */
	static void push(int msgId, Object... fields) {
		Game.server.push(msgId, body(fields));
		Game.waitUntil(() -> Game.screen.State == 30);
		Game.idle();
	}

	/** Asks for a pet list as the ranch's menu entries do. */
	void petList(int type) {
		synchronized (Game.world) {
			ranch.sendMsg_RANCH_SPRITE_BEAST_BAG_MSG((byte) type);
		}
		assertEquals(type, Game.sent(749)[0]);
		Game.idle();
	}

	static void answer(int key, int msgId, String expect) {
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
			s.append(String.format("%02x", x));
		}
		return s.toString();
	}

	static void leaveMenuState() {
		// State 11 is the function menu, which this part does not own.
		synchronized (Game.world) {
			Game.screen.setState((short) 10, true);
		}
	}

	@Test
	public void petMembersConvertRideAndDetails() {
		petList(5);
		String text = Game.drawn();
		assertTrue(text, text.contains("灵宠列表") && text.contains("赤焰狮") && text.contains("紫电貂"));
		assertFalse("type 5 clears the marks", text.contains("[守]"));

		Game.press(FIRE);
		assertTrue(Game.drawn().contains("乘骑"));
		Game.press(FIRE);
		assertEquals("00000003e900", hex(Game.sent(760)));
		assertTrue(Game.drawn().contains("确定转化吗"));
		answer(FIRE, 760, "00000003e901");
		assertTrue(Game.drawn().contains("赤焰狮转化成功"));
		answer(FIRE, 760, null);

		Game.press(RIGHT);
		Game.press(OK);
		Game.press(DOWN);
		Game.press(OK);
		assertEquals("01000003ea00", hex(Game.server.lastBody(760)));
		assertTrue(Game.drawn().contains("乘骑成功"));
		answer(OK, 760, null);

		Game.press(DETAILS);
		assertEquals("000003ea", hex(Game.sent(761)));
		assertTrue(Game.drawn().contains("灵兽详情"));
		Game.press(BACK);
		assertTrue(Game.drawn().contains("灵宠列表"));
		Game.press(BACK);
		assertEquals(11, Game.screen.State);
		leaveMenuState();
	}

	@Test
	public void theMembersListHandsOverToTheMountsWhenTheServerSaysSo() {
		push(749, (byte) 5, (byte) 0);
		assertEquals(30, Game.screen.State);
		assertEquals(181, Game.screen.dialogId);
		assertEquals(0, BattleMounts.getInstance().page);
		leaveMenuState();
	}
}
