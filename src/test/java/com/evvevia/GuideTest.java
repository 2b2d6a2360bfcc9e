/*
 * Drives the step-by-step guide through server pushes: MSG_GUIDE records carrying a flag int of
 * done units and the quest names that start units, MSG_QUEST_TAKEN quests, and a scene holding two
 * NPCs and two other sprites. The helpers build those bodies; typed waits until the panel shows a
 * step's whole text, read by reflection from GuideManager's ALERT_TXTS, and finished waits for a
 * 512 message and returns the unit it reports. Every test ends by pushing ALL_DONE, so the guide
 * stays quiet for the tests that later run on the same game.
 */
package com.evvevia;

import static org.junit.Assert.*;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.lang.reflect.Field;
import java.util.Arrays;

import org.junit.BeforeClass;
import org.junit.Test;

public class GuideTest extends GameTest {

	/** The sample record's quest names, which start units 6, 9, 10, 15, 17, 19 and 20. */
	private static final String[] NAMES = { "初试新装", "快捷之法", "战斗设置", "心有灵犀", "每日活动", "新手礼物", "铸造入门" };

	/** Every unit done: the guide stays quiet for the tests after. */
	private static final int ALL_DONE = 0x7FFFFF;

	/**
	 * The running world's guide and scene, read once for the class in parts.
	 */
	private static GuideManager guide;

	private static GScene scene;

	@BeforeClass
	public static void parts() {
		guide = Game.world.guide;
		scene = Game.world.scene;
	}

	private static byte[] record(int flag) throws IOException {
		ByteArrayOutputStream body = new ByteArrayOutputStream();
		DataOutputStream out = new DataOutputStream(body);
		// The flag int, then 501, 0 and 502, where 501 and 502 are the ids of the two NPCs that
		// pushWorld places.
		out.writeInt(flag);
		out.writeInt(501);
		out.writeInt(0);
		out.writeInt(502);
		// One byte holds the name count.
		out.writeByte(NAMES.length);
		for (String name : NAMES) {
			out.writeUTF(name);
		}
		return body.toByteArray();
	}

	private static void pushRecord(int flag) throws IOException {
		Game.server.push(GameWorld.MSG_GUIDE, record(flag));
		Game.idle();
	}

	private static void pushQuest(int id, String name) throws IOException {
		ByteArrayOutputStream body = new ByteArrayOutputStream();
		DataOutputStream out = new DataOutputStream(body);
		out.writeInt(id);
		out.writeUTF(name);
		Game.server.push(GameWorld.MSG_QUEST_TAKEN, body.toByteArray());
	}

	/** The user back on map id where the sample puts it, with the sample's sprites. */
	private static void pushWorld(int id) throws IOException {
		ByteArrayOutputStream body = new ByteArrayOutputStream();
		DataOutputStream out = new DataOutputStream(body);
		out.writeInt(id);
		// The entry position, written as two shorts.
		out.writeShort(200);
		out.writeShort(320);
		Game.server.push(GameWorld.MSG_SCENE_ENTER, body.toByteArray());
		pushSprite(501, 2, 300, 200, "李师父");
		pushSprite(902, 9, 110, 260, null);
		pushSprite(502, 2, 80, 400, "药铺掌柜");
		pushSprite(901, 9, 250, 460, null);
		// Waits only for the last of the four sprites pushed.
		Game.waitUntil(() -> scene.getSpriteFromHash(901, (byte) 9) != null);
	}

	private static void pushSprite(int id, int type, int x, int y, String npcName) throws IOException {
		ByteArrayOutputStream body = new ByteArrayOutputStream();
		DataOutputStream out = new DataOutputStream(body);
		out.writeInt(id);
		out.writeByte(type);
		out.writeShort(x);
		out.writeShort(y);
		// NPCs carry a name and a zero short; the other two carry the layout in the else branch
		// instead.
		if (npcName != null) {
			out.writeUTF(npcName);
			out.writeShort(0);
		} else {
			// The bytes, the name and the short here differ only between id 901, named 灵芝, and
			// 902, named 铁矿.
			out.write(new byte[] { (byte) (id == 901 ? 1 : 0), 0, 1 });
			out.writeUTF(id == 901 ? "灵芝" : "铁矿");
			out.writeShort(id == 901 ? 9 : 10);
			out.write(new byte[] { 0, 0, 0, (byte) (id == 901 ? 1 : 0) });
		}
		Game.server.push(GameWorld.MSG_SPRITE_VIEW, body.toByteArray());
	}

	private static String[] table(String name) throws Exception {
		// Read by reflection, so each test compares against the very strings the guide draws.
		Field f = GuideManager.class.getDeclaredField(name);
		f.setAccessible(true);
		return (String[]) f.get(guide);
	}

	/** The panel text of an action, as the guide holds it. */
	private static String alert(int action) throws Exception {
		return table("ALERT_TXTS")[action];
	}

	/** Waits until the panel shows the whole text of the action. */
	private static void typed(int action) throws Exception {
		String text = alert(action);
		// Newlines are removed because the panel wraps the text; the wait ends only once all of it
		// has been typed out.
		Game.waitUntil(() -> Game.drawn().replace("\n", "").contains(text));
		Game.drawn();
	}

	private static int intAt(byte[] body, int at) {
		// The big-endian int at offset at, as DataOutputStream writes it; the masks stop the sign
		// of a byte from spreading into the higher bits.
		return (body[at] & 0xff) << 24 | (body[at + 1] & 0xff) << 16 | (body[at + 2] & 0xff) << 8 | (body[at + 3] & 0xff);
	}

	/** Waits for the next 512 and returns the unit it reports. */
	private static int finished(int before) {
		// Greater than before means a new 512 has arrived; the first byte of the latest 512 body
		// is the unit.
		Game.waitUntil(() -> Game.count(512) > before);
		return Game.sent(512)[0];
	}

	@Test
	public void theFirstLeadTypesOutWalksTheRoleToTheNpcAndAsksItsQuest() throws Exception {
		Game.home();
		int flags = Game.count(512);
		pushWorld(1001);
		// A flag of 0 marks no unit as done, so the first lead starts.
		pushRecord(0);
		Game.waitUntil(guide::isOn);
		typed(0);

		// the key ends the text, which swallows it: nothing is chosen; the role walks
		Game.press(-4);
		assertEquals(1, Game.world.user.actionType);
		assertEquals(5, Game.world.user.controlType);
		// A second -4 during the walk chooses no sprite either: choicedSpriteId stays -1.
		Game.press(-4);
		assertEquals(-1, scene.choicedSpriteId);

		// Unit 0 reports done once the role has reached NPC 501, which is then the chosen sprite.
		assertEquals(0, finished(flags));
		GBaseSprite npc = scene.getSpriteFromHash(501, (byte) 2);
		assertSame(npc, scene.getChoicedSprite());
		GameRole user = Game.world.user;
		assertEquals(0, user.actionType);
		// Reached means within four SPEED steps on each axis.
		assertTrue(Math.abs(npc.mapX - user.mapX) <= 4 * GBaseSprite.SPEED && Math.abs(npc.mapY - user.mapY) <= 4 * GBaseSprite.SPEED);
		byte[] ask = Game.sent(GameWorld.MSG_NPC_MISSION_DES);
		// The mission request: NPC id 501, then the int 1, then the byte -2.
		assertEquals(501, intAt(ask, 0));
		assertEquals(1, intAt(ask, 4));
		assertEquals(-2, ask[8]);
		byte[] pos = Game.sent(GameWorld.MSG_SPRITE_MOVE);
		// The last move sent carries the role's final position.
		assertEquals(user.mapX, intAt(pos, 0));
		assertEquals(user.mapY, intAt(pos, 4));
		pushRecord(ALL_DONE);
	}

	@Test
	public void aQuestNameRunsItsGuideThroughTheFunctionMenu() throws Exception {
		Game.home();
		// Bit 0 marks unit 0, the first lead, as done.
		pushRecord(1);
		int flags = Game.count(512);
		int commons = Game.count(GameWorld.MSG_FUNCTION_COMMON);
		// choosing the second NPC hands the first quest in; the reply's quest starts the outfit guide
		GBaseSprite npc = scene.getSpriteFromHash(502, (byte) 2);
		// Key -4 moves the choice from sprite to sprite; at most five presses are allowed to reach
		// NPC 502.
		for (int i = 0; i < 5 && scene.getChoicedSprite() != npc; i++) {
			Game.press(-4);
		}
		Game.waitUntil(guide::isOn);
		byte[] ask = Game.sent(GameWorld.MSG_NPC_MISSION_DES);
		assertEquals(502, intAt(ask, 0));
		assertEquals(0, ask[8]);
		// Handing the quest in reports unit 4 before the reply's quest starts the next unit.
		assertEquals(4, Game.sent(512)[0]);

		// Steps are ALERT_TXTS indexes: 53, then 43, 44, 22, 12 and 13, each confirmed before the
		// next one shows.
		typed(53);
		Game.press(-5);
		assertEquals(11, Game.screen.State);
		// the step turns any key into the left soft key: '1' opens the focused 物品, not 商城
		typed(43);
		// 49 is the code of the '1' key.
		Game.press(49);
		assertTrue(Game.drawn().contains("装备"));
		typed(44);
		Game.press(-5);
		// Exactly one common request went out while the steps ran.
		assertEquals(commons + 1, Game.count(GameWorld.MSG_FUNCTION_COMMON));
		assertArrayEquals(new byte[] { 1, 0x10, 0, 72 }, Game.sent(GameWorld.MSG_FUNCTION_COMMON));
		for (int action : new int[] { 22, 12, 13 }) {
			typed(action);
			Game.press(-5);
		}
		// The outfit unit reports 6, the unit that 初试新装 starts.
		assertEquals(6, finished(flags + 1));
		assertFalse(guide.isOn());
		assertEquals(10, Game.screen.State);
		pushRecord(ALL_DONE);
	}

	@Test
	public void aStepLeftAloneMovesOnAfterTenSeconds() throws Exception {
		Game.home();
		// Bits 0 and 4 mark units 0 and 4 as done.
		pushRecord(1 | 1 << 4);
		int flags = Game.count(512);
		// The star view is hidden first, so the test can see it shown again once the unit ends.
		Game.world.starManager.setVisible(false);
		pushQuest(7, NAMES[3]);
		Game.waitUntil(guide::isOn);
		long start = System.currentTimeMillis();
		typed(52);
		assertEquals(15, finished(flags));
		// No key is pressed: step 52 moves on by itself, so more than 9000 ms must have passed.
		assertTrue(System.currentTimeMillis() - start > 9000);
		assertTrue(Game.world.starManager.isVisible());
		pushRecord(ALL_DONE);
	}

	@Test
	public void setBitsSkipUnitsAndBeginnerUnitsRetireOffTheBeginnersMap() throws Exception {
		Game.home();
		int flags = Game.count(512);
		// Bit 15 is also set, so unit 15 counts as done and the NAMES[3] quest starts nothing.
		pushRecord(1 | 1 << 4 | 1 << 15);
		pushQuest(7, NAMES[3]);
		Game.idle();
		assertFalse(guide.isOn());

		// from 0x1FFFFF on the record is the flag alone; the names read before still start units
		Game.server.push(GameWorld.MSG_GUIDE, new byte[] { 0, 0x20, 0, 0x11 });
		Game.idle();
		// The four bytes pushed above are the int 0x200011: bit 21 with bits 0 and 4, and bit 15
		// now clear, so this quest starts unit 15 again.
		pushQuest(7, NAMES[3]);
		Game.waitUntil(guide::isOn);
		typed(52);
		Game.press(-5);
		assertEquals(15, finished(flags));

		// off map 1001 a beginner unit (6) retires at once; unit 17 only past map 1002
		pushWorld(1003);
		pushRecord(1 | 1 << 4);
		// NAMES[0] starts unit 6 and NAMES[4] unit 17; on map 1003 both retire at once and no step
		// shows.
		pushQuest(2, NAMES[0]);
		assertEquals(6, finished(flags + 1));
		pushQuest(5, NAMES[4]);
		assertEquals(17, finished(flags + 2));
		assertFalse(guide.isOn());
		// Back to map 1001 for the tests that follow.
		pushWorld(1001);
		pushRecord(ALL_DONE);
	}

	@Test
	public void aQuestWithoutAGuideLeavesTheStepOnAndTheActivityIsLitWhole() throws Exception {
		Game.home();
		pushRecord(1 | 1 << 4);
		int flags = Game.count(512);
		// NAMES[4] starts unit 17, whose steps run from 60 to 65.
		pushQuest(5, NAMES[4]);
		Game.waitUntil(guide::isOn);
		typed(60);
		// a quest that starts no guide leaves the step on; one that would start another guide
		// while a step shows is ignored
		pushQuest(8, "闲逛");
		pushQuest(9, NAMES[0]);
		Game.idle();
		// No new 512 and the guide still on: neither quest changed the unit that is running.
		assertEquals(flags, Game.count(512));
		assertTrue(guide.isOn());
		assertTrue(Game.drawn().replace("\n", "").contains(alert(60)));
		Game.press(-5);
		typed(61);
		Game.press(-5);
		typed(62);
		Game.press(-5);
		// step 63 lights the activity's name as step 60 does, not a part of it
		typed(63);
		// ALERT_TXTS_TAGS holds "start,end" offsets for each step; the lit span is that substring
		// of step 60's text, and it must appear as one whole drawn line while step 63 shows.
		String[] tags = table("ALERT_TXTS_TAGS")[60].split(",");
		String lit = alert(60).substring(Integer.parseInt(tags[0]), Integer.parseInt(tags[1]));
		assertTrue(Arrays.asList(Game.drawn().split("\n")).contains(lit));
		for (int action : new int[] { 63, 64, 65 }) {
			typed(action);
			Game.press(-5);
		}
		// The unit reports 17 once its last step, 65, is confirmed.
		assertEquals(17, finished(flags));
		assertEquals(10, Game.screen.State);
		pushRecord(ALL_DONE);
	}
}
