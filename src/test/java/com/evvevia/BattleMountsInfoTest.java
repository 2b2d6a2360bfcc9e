/*
 * Opens the player menu on a role in view and checks the battle mount screen it leads to, through
 * request 668 and its reply. BookrackTest also uses choose, which picks a sprite with the arrow
 * keys as a player would, so the game's own choice code runs on every call.
 */
package com.evvevia;

import static org.junit.Assert.*;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import org.junit.Test;

public class BattleMountsInfoTest extends GameTest {

	/**
	 * Chooses the sprite in view with the arrows, as a player does: leftwards from the guide's
	 * first NPC, past no NPC whose choice the guide watches.
	 */
	static void choose(int id, int type) {
		GScene scene = Game.world.scene;
		Game.waitUntil(() -> scene.getSpriteFromHash(id, (byte) type) != null);
		synchronized (Game.world) {
			// Starting from NPC 501 makes the walk the same on every run; the world lock keeps the
			// game thread from seeing the id set without its type.
			scene.choicedSpriteId = 501;
			scene.choicedSpriteType = 2;
		}
		// Six left presses at most; after that the assert below fails with the sprite that was
		// reached.
		for (int i = 0; i < 6 && scene.getChoicedSprite() != scene.getSpriteFromHash(id, (byte) type); i++) {
			Game.press(-3);
		}
		assertSame(scene.getSpriteFromHash(id, (byte) type), scene.getChoicedSprite());
	}

	/** The sample's role 燕南天 back in view (a test before may have left the map). */
	private static void pushRole() throws IOException {
		ByteArrayOutputStream body = new ByteArrayOutputStream();
		DataOutputStream out = new DataOutputStream(body);
		// Sprite view body: int id, byte type 1, two shorts, then the name.
		out.writeInt(10002);
		out.writeByte(1);
		out.writeShort(160);
		out.writeShort(480);
		out.writeUTF("燕南天");
		Game.server.push(GameWorld.MSG_SPRITE_VIEW, body.toByteArray());
	}

	@Test
	public void thePlayerMenuOnARoleShowsHisBattleMountAndItsSkillsDetails() throws IOException {
		Game.home();
		pushRole();
		choose(10002, 1);
		Game.press(-5);
		assertEquals(11, Game.screen.State);
		assertTrue(Game.drawn().contains("查看战骑"));
		// Key 53, the digit 5, focuses 查看战骑; fire then sends 668 with the role id 10002 (0x2712)
		// followed by four zero bytes.
		Game.press(53);
		Game.press(-5);
		assertEquals("0000271200000000", RanchTest.hex(Game.sent(668)));
		Game.waitUntil(() -> Game.screen.State == GameScreen.STATE_MOUNT_INFO);
		String text = Game.drawn();
		assertTrue(text, text.contains("战骑：乌骓（史诗）") && text.contains("天赋技能：踏雪、奔雷、铁蹄") && text.contains("详情"));

		// the second skill's details, which any other key closes
		Game.press(-4);
		// Fire on the second skill sends a goods detail request whose last four bytes are 302
		// (0x12e).
		Game.press(-5);
		assertEquals("00050000012e", RanchTest.hex(Game.sent(GameWorld.MSG_GOODS_DETAIL)));
		Game.waitUntil(() -> Game.drawn().contains("冲锋造成300点伤害"));
		Game.press(-7);
		assertFalse(Game.drawn().contains("冲锋造成300点伤害"));
		assertEquals(GameScreen.STATE_MOUNT_INFO, Game.screen.State);
		Game.press(-7);
		assertEquals(10, Game.screen.State);
	}

	@Test
	public void aRoleWithoutABattleMountGetsTheServersText() throws IOException {
		Game.home();
		ByteArrayOutputStream body = new ByteArrayOutputStream();
		DataOutputStream out = new DataOutputStream(body);
		// false means no mount, so only the text follows. It shows as a tip, the view stays at 10
		// and no reply is left awaited.
		out.writeBoolean(false);
		out.writeUTF("对方没有出战的战骑");
		Game.server.push(668, body.toByteArray());
		Game.waitUntil(() -> Game.drawn().contains("对方没有出战的战骑"));
		assertEquals(10, Game.screen.State);
		assertEquals(GameWorld.NOLOADING, Game.world.loading);
	}
}
