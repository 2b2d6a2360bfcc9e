/*
 * Works the function menu through keys, taps and replacement menu trees pushed from the server.
 * Every test starts and ends at the world view. Tests that replace the trees or the role's grade
 * put the sample ones back in finally, because every later test uses the same game. open and
 * tapRow act as a player does, so the asserts cover the menu's own focus and layout code.
 */
package com.evvevia;

import static org.junit.Assert.*;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/** The function menu on the sample tree 0 (its layout is in the replies file). */
public class FunctionMenuTest extends GameTest {

	@Before
	@After
	public void home() {
		// Runs before and after each test, so even a failing test leaves the world view for the
		// next one.
		Game.home();
	}

	/** Opens tree 0 and focuses the entry at the digit, then confirms it. */
	private static void open(int digit) {
		// -6 opens tree 0 at state 11, key 48 plus the digit focuses that entry, and -6 again
		// confirms it.
		Game.press(-6);
		assertEquals(11, Game.screen.State);
		Game.press(48 + digit);
		Game.press(-6);
	}

	/** Taps row i of a menu of n rows, as UI_Menu lays them out. */
	private static void tapRow(int n, int i) {
		// rowH is one font line plus 6. The rows are centred with 4 pixels above the first, so row
		// i is tapped at its middle, top + i * rowH + rowH / 2, where top is (CANVAS_H - n * rowH
		// - 8) / 2 + 4.
		int rowH = Defaults.sfh + 6;
		Game.tap(Defaults.CANVAS_WW, ((Defaults.CANVAS_H - n * rowH - 8) >> 1) + 4 + i * rowH + rowH / 2);
	}

	@Test
	public void aLocalEntryAndAServerEntrySendTheirRequests() {
		// A tap at the lower left corner also opens the menu at state 11.
		Game.tap(20, Defaults.CANVAS_H - 10);
		assertEquals(11, Game.screen.State);
		String top = Game.drawn();
		for (String name : new String[] { "商城", "人物", "灵兽", "修炼", "任务", "社交", "江湖", "物品", "设置" }) {
			assertTrue(top, top.contains(name));
		}
		Game.press(55);
		Game.press(-5);
		assertTrue(Game.drawn().contains("排行榜"));
		int asked = Game.count(GameWorld.MSG_SENIORITY_MENU);
		Game.press(-2);
		Game.press(-5);
		// sent waits until the request has reached the server, so the count below isn't read too
		// early.
		Game.sent(GameWorld.MSG_SENIORITY_MENU);
		assertEquals(asked + 1, Game.count(GameWorld.MSG_SENIORITY_MENU));
		// the ranking menu it answers goes back to the function menu
		Game.waitUntil(() -> Game.screen.State == 50);
		Game.press(-7);
		assertEquals(11, Game.screen.State);

		// taps: back to the top, then 物品 and its 装备, a server entry
		Game.press(-7);
		// Tapping a row twice opens it: 物品 is row 7 of the top nine rows, and 装备 is row 1 of its
		// six.
		tapRow(9, 7);
		tapRow(9, 7);
		assertTrue(Game.drawn().contains("工艺"));
		tapRow(6, 1);
		tapRow(6, 1);
		assertArrayEquals(new byte[] { 1, 16, 0, 72 }, Game.sent(GameWorld.MSG_FUNCTION_COMMON));
	}

	@Test
	public void backGoesUpOneLevelAtATime() {
		open(7);
		// Up then fire shows 战场二, and fire there sends a battle field request whose first byte is
		// 0.
		Game.press(-1);
		Game.press(-5);
		assertTrue(Game.drawn().contains("战场二"));
		Game.press(-5);
		assertEquals(0, Game.sent(GameWorld.MSG_BATTLE_FIELD)[0]);
		Game.press(-7);
		String text = Game.drawn();
		assertTrue(text, text.contains("活动") && !text.contains("战场二"));
		Game.press(-7);
		assertTrue(Game.drawn().contains("商城"));
		Game.press(-7);
		assertEquals(10, Game.screen.State);
		assertFalse(Game.drawn().contains("商城"));
	}

	@Test
	public void aDisabledEntryAndAnEmptyTeamOnlyTell() {
		open(4);
		int asked = Game.count(636);
		// Digit 2 focuses an entry the grade doesn't reach: fire only shows the level tip and
		// sends no 636.
		Game.press(50);
		Game.press(-5);
		assertTrue(Game.drawn().contains("你的级别不够，请继续练级！"));
		assertEquals(asked, Game.count(636));
		Game.press(-7);
		Game.press(54);
		Game.press(-6);
		// The team entry with no team only says so, and the menu stays open at state 11.
		Game.press(50);
		Game.press(-5);
		Game.waitUntil(() -> Game.drawn().contains("你还没有在队伍中"));
		assertEquals(11, Game.screen.State);
	}

	/**
	 * Pushes role info for role 10001 with the given grade and waits until the game has taken it,
	 * so the next menu built sees that grade.
	 */
	private static void grade(int grade) throws IOException {
		ByteArrayOutputStream body = new ByteArrayOutputStream();
		DataOutputStream out = new DataOutputStream(body);
		out.writeInt(10001);
		out.writeUTF("逍遥");
		out.writeShort(grade);
		Game.server.push(GameWorld.MSG_ROLE_INFO, body.toByteArray());
		Game.waitUntil(() -> Game.screen.gameworld_user.grade == grade);
	}

	@Test
	public void swordAndStarEntriesShowByGrade() throws IOException {
		String text;
		try {
			grade(65);
			open(4);
			text = Game.drawn();
			// At grade 65, 剑胆琴心 shows and 星魂命盘 doesn't; at 50, 真气修炼 shows in place of 剑胆琴心; at 75,
			// the submenus below hold 星盘, 逆天改命 and 灵铸剑心.
			assertTrue(text, text.contains("剑胆琴心") && !text.contains("星魂命盘"));
			Game.home();
			grade(50);
			open(4);
			text = Game.drawn();
			assertTrue(text, text.contains("真气修炼") && !text.contains("剑胆琴心"));
		} finally {
			Game.home();
			// Grade 75 is put back whatever failed, for the tests that follow.
			grade(75);
		}
		open(4);
		Game.press(54);
		Game.press(-5);
		text = Game.drawn();
		assertTrue(text, text.contains("星盘") && text.contains("逆天改命"));
		Game.press(-7);
		Game.press(53);
		Game.press(-5);
		assertTrue(Game.drawn().contains("灵铸剑心"));
	}

	/** A local entry: bool present, on, local, short id, no submenu. */
	private static void local(DataOutputStream out, int id) throws IOException {
		out.writeBoolean(true);
		out.writeBoolean(true);
		out.writeBoolean(true);
		out.writeShort(id);
		out.writeBoolean(false);
	}

	/** Back to the world view, with the menu trees a test replaced put back. */
	static void restore(FunctionMenuTree[] sample) {
		Game.home();
		synchronized (Game.world) {
			// Done under the world lock so the game thread doesn't use the trees while they are
			// being set.
			Game.world.funcMenuManager.setMenuTree(sample);
		}
	}

	@Test
	public void aTreeUpdateShowsAtTheLevelOpen() throws IOException {
		// The sample trees are kept so finally can put them back whatever the test pushed.
		FunctionMenuTree[] sample = Game.world.funcMenuManager.getMenuTree();
		try {
			open(2);
			assertTrue(Game.drawn().contains("称号"));
			// tree 0: 人物 (201) now holding 人物属性 and 新功能, then 商城
			ByteArrayOutputStream body = new ByteArrayOutputStream();
			DataOutputStream out = new DataOutputStream(body);
			out.write(new byte[] { 1, 0, 2, 1, 1, 0, 0, (byte) 201 });
			out.writeUTF("人物");
			out.write(new byte[] { 0, 1, 1, 2 });
			local(out, 21);
			out.write(new byte[] { 1, 1, 0, 1, 43 });
			out.writeUTF("新功能");
			out.write(new byte[] { 0, 9, 0 });
			local(out, 0);
			Game.server.push(GameWorld.MSG_MENU_TREES, body.toByteArray());
			// The update shows at once at the open level: 新功能 replaces 称号, and back then shows the
			// new top, 商城 without 灵兽.
			Game.waitUntil(() -> Game.drawn().contains("新功能"));
			assertFalse(Game.drawn().contains("称号"));
			Game.press(-7);
			String text = Game.drawn();
			assertTrue(text, text.contains("商城") && !text.contains("灵兽"));
		} finally {
			restore(sample);
		}
	}

	@Test
	public void anEntryAfterAHiddenOneRunsItsOwnFunction() throws IOException {
		FunctionMenuTree[] sample = Game.world.funcMenuManager.getMenuTree();
		try {
			grade(50);
			// tree 0: 剑胆琴心 (132, hidden below grade 60), 5 (dialog 17), 18 (grey)
			ByteArrayOutputStream body = new ByteArrayOutputStream();
			DataOutputStream out = new DataOutputStream(body);
			out.write(new byte[] { 1, 0, 3 });
			local(out, 132);
			local(out, 5);
			out.write(new byte[] { 1, 0, 1, 0, 18, 0 });
			Game.server.push(GameWorld.MSG_MENU_TREES, body.toByteArray());
			// Waits for the tree array to be replaced, since nothing on screen shows the change
			// yet.
			Game.waitUntil(() -> Game.world.funcMenuManager.getMenuTree() != sample);
			open(2);
			// Rows are numbered over the shown entries. With 132 hidden at grade 50, digit 2 is
			// the grey 18, which only shows the level tip, and digit 1 is 5, which opens dialog
			// 17.
			assertTrue(Game.drawn().contains("你的级别不够，请继续练级！"));
			assertEquals(11, Game.screen.State);
			Game.press(49);
			Game.press(-6);
			assertEquals(30, Game.screen.State);
			assertEquals(17, Game.screen.dialogId);
		} finally {
			restore(sample);
			grade(75);
		}
	}

	@Test
	public void backLeavesTheDialogsAndStatesOfFeaturesOutsideThisPart() throws IOException {
		FunctionMenuTree[] sample = Game.world.funcMenuManager.getMenuTree();
		try {
			// tree 0: 5 (dialog 17, DialogDeamon's), 18 (聊天, state 21)
			ByteArrayOutputStream body = new ByteArrayOutputStream();
			DataOutputStream out = new DataOutputStream(body);
			out.write(new byte[] { 1, 0, 2 });
			local(out, 5);
			local(out, 18);
			Game.server.push(GameWorld.MSG_MENU_TREES, body.toByteArray());
			Game.waitUntil(() -> Game.world.funcMenuManager.getMenuTree() != sample);
			open(1);
			// Back from dialog 17 and back from state 21 each return to the menu at state 11.
			assertEquals(30, Game.screen.State);
			assertEquals(17, Game.screen.dialogId);
			Game.press(-7);
			assertEquals(11, Game.screen.State);
			Game.press(50);
			Game.press(-6);
			assertEquals(21, Game.screen.State);
			Game.press(-7);
			assertEquals(11, Game.screen.State);
		} finally {
			restore(sample);
		}
	}
}
