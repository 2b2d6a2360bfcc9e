/*
 * Drives the online award through the game's keys, taps and server pushes. Request 610 opens the
 * award dialog (state 30, dialog 173), 611 claims the award, and the world view shows a countdown
 * while the icon is drawn. All tests share one game, so each ends at the world view, state 10. A
 * test that hides the icon pushes a 611 reply that brings it back.
 */
package com.evvevia;

import static org.junit.Assert.*;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import org.junit.Test;

public class AwardOnlineTest extends GameTest {

	@Test
	public void tapTheIconClaimAndTheCountdownRuns() {
		Game.waitUntil(() -> Game.world.canDrawAwardImage);
		assertTrue(Game.drawn().contains("00:00:"));

		// Counts before the tap so the wait below sees exactly one new 610; the tap near the top
		// right corner is what sends it.
		int asked = Game.count(610);
		Game.tap(Defaults.CANVAS_W - 40, 50);
		Game.waitUntil(() -> Game.count(610) == asked + 1);
		Game.idle();
		assertEquals(30, Game.screen.State);
		assertEquals(173, Game.screen.dialogId);
		String text = Game.drawn();
		assertTrue(text, text.contains("金疮药 x5"));
		assertTrue(text, text.contains("需要在线30秒"));
		assertTrue(text, text.contains("详情"));

		// 0 asks the detail; any key closes it again
		Game.press(48);
		// Key 48, the digit 0, sends a goods detail request whose first byte is 4.
		assertEquals(4, Game.sent(GameWorld.MSG_GOODS_DETAIL)[0]);
		assertTrue(Game.drawn().contains("恢复200点气血"));
		Game.press(-4);
		assertFalse(Game.drawn().contains("恢复200点气血"));

		int claims = Game.count(611);
		// Key -6 claims: one 611 goes out, the dialog closes, and the countdown starts from
		// 00:09:5x.
		Game.press(-6);
		Game.waitUntil(() -> Game.count(611) == claims + 1);
		Game.idle();
		assertEquals(10, Game.screen.State);
		assertTrue(Game.drawn().contains("00:09:5"));
	}

	@Test
	public void anAwardWithoutARequirementShowsWithoutIt() throws IOException {
		Game.home();
		ByteArrayOutputStream body = new ByteArrayOutputStream();
		DataOutputStream out = new DataOutputStream(body);
		// The leading 1 marks an award that opens; the false at the end leaves out the online
		// requirement, so no 需要在线 line is drawn.
		out.writeByte(1);
		out.writeShort(12);
		out.writeUTF("金疮药");
		out.writeByte(2);
		out.writeUTF("每日登录可领取");
		out.writeInt(3001);
		out.writeByte(4);
		out.writeByte(2);
		out.writeBoolean(false);
		Game.server.push(610, body.toByteArray());
		Game.waitUntil(() -> Game.screen.State == 30);
		Game.idle();
		String text = Game.drawn();
		assertTrue(text, text.contains("金疮药 x2") && !text.contains("需要在线"));
		Game.press(-7);
		assertEquals(10, Game.screen.State);
	}

	@Test
	public void anAwardThatCannotOpenShowsItsTipUntilAKey() throws IOException {
		Game.waitUntil(() -> Game.world.canDrawAwardImage);
		ByteArrayOutputStream body = new ByteArrayOutputStream();
		DataOutputStream out = new DataOutputStream(body);
		// A leading 0 makes the reply a refusal carrying only a tip text; the dialog still opens
		// and the icon goes away.
		out.writeByte(0);
		out.writeUTF("今日奖励已领完");
		Game.server.push(610, body.toByteArray());
		Game.waitUntil(() -> Game.screen.State == 30);
		Game.idle();
		assertTrue(Game.drawn().contains("今日奖励已领完"));
		assertFalse(Game.world.canDrawAwardImage);

		Game.press(-4);
		assertEquals(10, Game.screen.State);
		// Key 35, the # key, leaves the world view unchanged while the icon is away.
		Game.press(35);
		assertEquals(10, Game.screen.State);
		// A 611 push of byte 1 and int 30 brings the icon back for the tests that follow.
		Game.server.push(611, new byte[] { 1, 0, 0, 0, 30 });
		Game.waitUntil(() -> Game.world.canDrawAwardImage);
	}
}
