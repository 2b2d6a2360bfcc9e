/*
 * Checks the pieces the other tests lean on: IoBuffer against the Java data streams, the two ticks
 * that finish a reply, keys dropped while a reply is awaited, and alert answers. Tests that close
 * the award icon push a 611 reply so the icon is back for the next test.
 */
package com.evvevia;

import static org.junit.Assert.*;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import org.junit.Test;

public class FrameworkTest extends GameTest {

	@Test
	public void ioBufferWritesAndReadsAsDataStreams() throws IOException {
		IoBuffer buffer = new IoBuffer();
		buffer.putByte((byte) 1);
		// clearSend drops the byte put before it, so only the bytes put after it reach toBuffer.
		buffer.clearSend();
		buffer.putByte((byte) -2);
		buffer.putBoolean(true);
		buffer.putShort((short) -300);
		buffer.putInt(70000);
		buffer.putLong(1L << 40);
		buffer.putString("命格");
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		DataOutputStream out = new DataOutputStream(bytes);
		out.writeByte(-2);
		out.writeByte(1);
		out.writeShort(-300);
		out.writeInt(70000);
		out.writeLong(1L << 40);
		// putString must match writeUTF: a two-byte length, then the encoded text.
		out.writeUTF("命格");
		assertArrayEquals(bytes.toByteArray(), buffer.toBuffer());

		buffer.setReadData(bytes.toByteArray());
		assertEquals(-2, buffer.getByte());
		assertTrue(buffer.getBoolean());
		assertEquals(-300, buffer.getShort());
		assertEquals(70000, buffer.getInt());
		assertEquals(1L << 40, buffer.getLong());
		assertEquals("命格", buffer.getString());
	}

	@Test
	public void aReplyIsFinishedOnTheTickAfterItIsRead() {
		Game.idle();
		// Holding the world lock keeps the game thread from ticking, so the test runs each tick
		// itself and can see the state between the two.
		synchronized (Game.world) {
			// Refusal reply: byte 0, then the UTF text "ok" as a two-byte length of 2 and its two
			// bytes.
			Game.server.push(610, new byte[] { 0, 0, 2, 'o', 'k' });
			Game.sleep(300);
			// The first tick reads the reply and marks it LOADINGBACK without changing the screen;
			// the second tick handles it and opens dialog 173.
			Game.world.tick();
			assertEquals(GameWorld.LOADINGBACK, Game.world.loading);
			assertEquals(10, Game.screen.State);
			Game.world.tick();
			assertEquals(GameWorld.NOLOADING, Game.world.loading);
			assertEquals(30, Game.screen.State);
			assertEquals(173, Game.screen.dialogId);
		}
		Game.press(-7);
		Game.server.push(611, new byte[] { 1, 0, 0, 0, 30 });
		Game.waitUntil(() -> Game.world.canDrawAwardImage);
	}

	@Test
	public void keysWaitWhileAReplyIsAwaited() {
		Game.waitUntil(() -> Game.world.canDrawAwardImage);
		Game.idle();
		int asked = Game.count(610);
		// Calls keyPressed directly, without press, so nothing waits. The first # sends 610 and
		// sets ONLOADING; the second is pressed while that reply is awaited and is dropped, so the
		// count rises by one.
		Game.screen.keyPressed(35);
		assertEquals(GameWorld.ONLOADING, Game.world.loading);
		Game.screen.keyPressed(35);
		Game.idle();
		assertEquals(asked + 1, Game.count(610));
		Game.press(-7);
		assertEquals(10, Game.screen.State);
	}

	@Test
	public void alertAnswersReachProcessAlert() {
		Game.home();
		int asked = Game.count(767);
		synchronized (Game.world) {
			Game.world.alertManager.addAlert("进入灵铸剑心吗？", 767);
		}
		assertTrue(Game.drawn().contains("进入灵铸剑心吗？"));
		// -7 refuses the alert and sends nothing; -6 below accepts it, sends request 767, and
		// opens dialog 206.
		Game.press(-7);
		assertFalse(Game.world.alertManager.hasAlert());
		assertEquals(asked, Game.count(767));

		synchronized (Game.world) {
			Game.world.alertManager.addAlert("进入灵铸剑心吗？", 767);
		}
		Game.press(-6);
		assertEquals(asked + 1, Game.count(767));
		assertEquals(206, Game.screen.dialogId);
		Game.press(-7);
		assertEquals(10, Game.screen.State);
	}
}
