/*
 * Checks the herb sprite 901 of type 9 from the sample world: it appears near its map position
 * with an effect, moves on its own, shows its name only once chosen, and loses and regains its
 * effect as the server pushes it again as not collectable and then collectable. The scene's choice
 * is saved before the test changes it and written back at the end, because the scene is shared
 * with later tests.
 */
package com.evvevia;

import static org.junit.Assert.*;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import org.junit.Test;

public class WorldSpriteTest extends GameTest {

	/** The sample's herb (901) as the server puts it in view again, collectable or not. */
	private static byte[] herbView(int canCaiJi) throws IOException {
		// Only the last byte varies; every other field repeats the sample herb, so the client
		// updates the same sprite object the test holds.
		ByteArrayOutputStream body = new ByteArrayOutputStream();
		// DataOutputStream writes big-endian numbers, and writeUTF puts a two-byte length before
		// the string.
		DataOutputStream out = new DataOutputStream(body);
		out.writeInt(901);
		out.writeByte(9);
		out.writeShort(250);
		out.writeShort(460);
		out.write(new byte[] { 1, 0, 1 });
		out.writeUTF("灵芝");
		out.writeShort(9);
		out.write(new byte[] { 0, 0, 0, (byte) canCaiJi });
		return body.toByteArray();
	}

	@Test
	public void theHerbWandersShowsItsNameWhenChosenAndGlowsWhileCollectable() throws IOException {
		Game.home();
		GScene scene = Game.world.scene;
		// The sprite comes from the server's replies after the world loads, so the test waits for
		// it.
		Game.waitUntil(() -> scene.getSpriteFromHash(901, (byte) 9) != null);
		GCollection herb = (GCollection) scene.getSpriteFromHash(901, (byte) 9);
		// Within 40 pixels, since the herb may have moved already by the time it is read.
		assertTrue(Math.abs(herb.mapX - 250) <= 40 && Math.abs(herb.mapY - 460) <= 40);
		assertTrue(herb.effectId != -1);
		int x = herb.mapX, y = herb.mapY;
		// Any change of position proves it moves without input.
		Game.waitUntil(() -> herb.mapX != x || herb.mapY != y);

		// Saved so the choice can be put back for the tests that follow.
		int chosenId = scene.choicedSpriteId;
		byte chosenType = scene.choicedSpriteType;
		assertFalse(Game.drawn().contains("灵芝"));
		// leftwards, the herb (lowest on the map) comes before the NPC the guide sends to
		for (int i = 0; i < 5 && scene.getChoicedSprite() != herb; i++) {
			Game.press(-3);
		}
		assertSame(herb, scene.getChoicedSprite());
		assertTrue(Game.drawn().contains("灵芝"));

		Game.server.push(GameWorld.MSG_SPRITE_VIEW, herbView(0));
		Game.waitUntil(() -> herb.effectId == -1);
		// The not-collectable push also leaves leftStep at 0.
		assertEquals(0, herb.leftStep);
		Game.server.push(GameWorld.MSG_SPRITE_VIEW, herbView(1));
		Game.waitUntil(() -> herb.effectId != -1);
		// Written back directly, as the keys cannot be relied on to reach the earlier choice
		// again.
		scene.choicedSpriteId = chosenId;
		scene.choicedSpriteType = chosenType;
	}
}
