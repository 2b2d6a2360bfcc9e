/*
 * Drives the 剑胆琴心 screens through key presses and taps against the sample replies, checking both
 * the text drawn and the requests that go out. Every test opens its view from home through open,
 * then relies on each step leaving the screen where the next key or tap expects it, so steps
 * cannot be reordered. Request counts are read before a step and compared after it, so the
 * assertions hold whatever earlier tests already sent. Request bodies are compared as hex strings
 * built by hex. The game is shared by all tests, so a test ends either by closing the screen or
 * with Game.home().
 */
package com.evvevia;

import static org.junit.Assert.*;

import org.junit.Test;

/** 剑胆琴心 against the sample replies: the sword view, the heart workshop and the details. */
public class SwordAndLuteTest extends GameTest {

	/** Opens 九字剑穴 (130) or 灵铸剑心 (131) from the function menu: 修炼, 剑胆琴心, then the entry. */
	private static void open(int function) {
		// Starting from home makes the fixed key path below reach the same menu whatever the
		// previous test left open.
		Game.home();
		keys(-6, 52, -5, 53, -5);
		// Failing here, before the entry key, stops a changed menu from sending the test into a
		// wrong screen.
		assertTrue(Game.drawn().contains("九字剑穴"));
		// Key 1 (49) picks 九字剑穴 and key 2 (50) 灵铸剑心; any function other than 130 gets the second.
		keys(function == 130 ? 49 : 50, -5);
		// Both entries open dialog 206, so this cannot tell which view opened; the tests check the
		// drawn text for that.
		assertEquals(206, Game.screen.dialogId);
	}

	/**
	 * Lower case, two digits per byte; a negative byte such as -1 formats as ff, so each string
	 * matches the bytes exactly.
	 */
	private static String hex(byte[] b) {
		StringBuilder s = new StringBuilder();
		for (byte x : b) {
			s.append(String.format("%02x", x));
		}
		return s.toString();
	}

	private static void assertDrawn(String... texts) {
		// The screen is read once, so all texts must be on the same drawn frame; the failure
		// message carries that whole frame.
		String drawn = Game.drawn();
		for (String t : texts) {
			assertTrue(t + " not in\n" + drawn, drawn.contains(t));
		}
	}

	/** Waits for a note: notes show one after another. */
	private static void assertShown(String note) {
		// An assertDrawn right after the key could run before the note's turn comes, so this polls
		// instead.
		Game.waitUntil(() -> Game.drawn().contains(note));
	}

	/** Presses the keys one after another. */
	private static void keys(int... keys) {
		for (int k : keys) {
			Game.press(k);
		}
	}

	/** A tap in the middle of the 28-pixel cell at (x, y). */
	private static void tapCell(int x, int y) {
		// x is taken from the dialog's left edge, y is absolute; tapCell(38, 32) taps DIALOG_LEFTX
		// + 52, 46.
		Game.tap(Defaults.DIALOG_LEFTX + x + 14, y + 14);
	}

	@Test
	public void swordViewShowsSwordsAndHeartsAndLeadsIntoTheWorkshop() {
		int asked = Game.count(763);
		open(130);
		// Opening the sword view sends exactly one 763 request.
		assertEquals(asked + 1, Game.count(763));
		assertDrawn("九字剑穴", "七杀剑心(1级)", "七杀剑心：1/10", "经验：0/60", "气血+80");
		// heart i sits under sword i+1
		Game.press(-1);
		assertDrawn("者字剑(1级)", "者字剑：1/10", "经验：100/500", "剑心品质加成：12%", "攻击+20");
		Game.press(-4);
		assertDrawn("皆字剑", "条件：者字剑达到2级");

		// a tap selects a sword, a second one asks its upgrade
		asked = Game.count(764);
		tapCell(38, 32);
		assertDrawn("临字剑：10/10", "攻击+120", "防御+80");
		// The first tap only moves the selection: no 764 goes out.
		assertEquals(asked, Game.count(764));
		tapCell(38, 32);
		assertEquals("0000", hex(Game.sent(764)));
		Game.press(-7);

		// a tap on a heart slot only selects it; its key asks the way into the workshop
		tapCell(70 + 32 * 4, 32 + Defaults.sfh * 5 / 2);
		assertDrawn("天相剑心：1/10", "防御+10");
		tapCell(70 + 32 * 5, 32 + Defaults.sfh * 5 / 2);
		assertDrawn("没有镶嵌剑心");
		asked = Game.count(767);
		// The key only brings up the question; the request goes out on the confirming key below.
		Game.press(-5);
		assertDrawn("进入灵铸剑心吗？");
		Game.press(-6);
		assertEquals(asked + 1, Game.count(767));
		assertDrawn("灵铸剑心", "阵眼：破军");
		Game.press(-7);
		assertEquals(11, Game.screen.State);
	}

	@Test
	public void anUpgradeIsConfirmedBeforeItIsSentAgainAndOpensTheNextSword() {
		open(130);
		Game.press(-1);
		// Counted after the first key, so only the upgrade's own requests are compared.
		int asked = Game.count(764);
		Game.press(-5);
		// The first key sends at once, before the question is shown.
		assertEquals("0003", hex(Game.sent(764)));
		assertDrawn("升级消耗剑魂50点，是否升级？");
		Game.press(-7);
		// Declining sends nothing more: the count stays one above the start.
		assertEquals(asked + 1, Game.count(764));
		assertDrawn("者字剑：1/10");

		keys(-6, -5);
		// Two more requests: the asking one again, then the confirmed one, which differs from it
		// only in its first byte (0003 against 0103).
		assertEquals(asked + 3, Game.count(764));
		assertEquals("0103", hex(Game.sent(764)));
		assertDrawn("者字剑：2/10", "经验：0/600", "攻击+40");
		// the sword it opens shows its own lines at once
		Game.press(-4);
		assertDrawn("皆字剑：1/10", "经验：0/400", "攻击+15", "命中+10");
		Game.home();
	}

	@Test
	public void workshopDrawsInlaysAndTakesOff() {
		open(131);
		assertDrawn("灵铸剑心", "阵眼：破军", "搭配效果：", "暴击+1%", "白", "青", "抽取一次", "抽取十次", "剑心搭配详情");

		// the view opens on 抽取一次: asked, confirmed, the hearts got shown, back to the view
		int asked = Game.count(765);
		// Baseline for the two draw requests below: the question's 0000 and the confirmed 0100.
		Game.press(-5);
		assertEquals("0000", hex(Game.sent(765)));
		assertDrawn("抽取消耗元宝，是否抽取？");
		Game.press(-5);
		assertEquals(asked + 2, Game.count(765));
		assertEquals("0100", hex(Game.sent(765)));
		assertDrawn("获得剑心如下：", "白石剑心");
		Game.press(-5);
		assertDrawn("灵铸剑心", "抽取十次");
		// 抽取十次 by taps: the first selects, the second asks
		int x = Defaults.DIALOG_LEFTX + (180 - Defaults.sfw * 10) / 3 * 2 + Defaults.sfw * 5 + 20;
		Game.tap(x, 224 - Defaults.sfh / 2);
		// The first tap only selects the button; the count is still the two from the single draw.
		assertEquals(asked + 2, Game.count(765));
		Game.tap(x, 224 - Defaults.sfh / 2);
		assertEquals("0001", hex(Game.sent(765)));
		Game.press(-5);
		assertEquals("0101", hex(Game.sent(765)));
		assertDrawn("获得剑心如下：", "沧浪剑心");
		Game.press(-7);

		// inlay the first green heart: a tap on its tab, then its cell twice opens the menu
		asked = Game.count(768);
		// A tap on the tab switches the bag; the key after it moves onto its hearts.
		Game.tap(Defaults.DIALOG_LEFTX + 225, 38);
		Game.press(-2);
		assertDrawn("青木剑心(2级)");
		tapCell(193 + 42, 62);
		assertDrawn("青木剑心(1级)");
		// A second tap on the selected cell opens its menu instead of selecting again.
		tapCell(193 + 42, 62);
		assertDrawn("镶嵌", "吞噬全部", "洗练详情");
		Game.press(-5);
		assertEquals("000100000070", hex(Game.sent(768)));
		assertDrawn("灵铸剑心");

		// take off the heart in slot 1
		keys(-1, -1, -1, -4);
		assertDrawn("贪狼剑心(2级)");
		keys(-5, -5);
		// Inlaying and taking off sent one request each, with no question between.
		assertEquals(asked + 2, Game.count(768));
		assertEquals("0101", hex(Game.sent(768)));
		Game.press(-7);
		assertEquals(11, Game.screen.State);
	}

	@Test
	public void detailsScrollAndGoBackToTheViewTheyCameFrom() {
		open(131);
		// 剑心搭配详情 by a tap on its panel
		int asked = Game.count(771);
		Game.tap(Defaults.DIALOG_LEFTX + 340, 250);
		// The panel tap sends 771 at once, with no question first.
		assertEquals("00", hex(Game.sent(771)));
		assertDrawn("剑心搭配", "破军：紫色剑心三枚", "阵眼品质越高，搭配效果越强");
		keys(-2, -2);
		// The newline matches only the heading line, not 剑心搭配详情, so its absence shows the text
		// scrolled.
		assertFalse(Game.drawn().contains("剑心搭配\n"));
		Game.press(-7);
		assertDrawn("灵铸剑心", "抽取一次");

		// 洗练详情 from a bag heart's menu (its fifth entry)
		keys(-4, -4, -2, -5, 53, -5);
		// The panel tap and this menu entry, one request each.
		assertEquals(asked + 2, Game.count(771));
		assertEquals("01", hex(Game.sent(771)));
		assertDrawn("洗练：选同品质剑心2枚为材料");
		Game.press(-5);
		assertDrawn("白玉剑心(1级)");

		// key 0 shows the heart here, with no request
		Game.press(48);
		// Unchanged: the heart's details come from data already held.
		assertEquals(asked + 2, Game.count(771));
		assertDrawn("白玉剑心-1级(5/40)", "气血+20", "阵眼：破军", "剑心个数加成：12%");
		Game.press(-7);
		assertDrawn("灵铸剑心", "白玉剑心(1级)");
		Game.home();
	}

	@Test
	public void devourNeverTakesTheDevourerAsMaterial() {
		open(131);
		// the first green heart (111) devours
		keys(-4, -4, -4, -2, -5, 50, -5);
		assertDrawn("吞噬");
		keys(-5, -6);
		// Confirming with nothing chosen only shows a note.
		assertShown("没有选择剑心！");
		// key 0 leaves the devourer as it is while choosing
		keys(-4, 48);
		assertFalse(Game.drawn().contains("青木剑心-1级"));
		// white hearts 101 and 102 are chosen, 101 twice is taken off again
		keys(-3, -1, -3, -2, -5, -5, -5, -4, -5, -6);
		assertDrawn("是否吞噬已选中剑心？");
		Game.press(-5);
		assertEquals("00010000006f00020000006500000066", hex(Game.sent(769)));
		assertDrawn("剑心搭配详情");

		// 吞噬全部 from the menu of the heart in focus again (111)
		keys(-5, 51, -5);
		assertDrawn("是否吞噬全部低品质剑心？");
		Game.press(-5);
		// 吞噬全部 goes out straight after its question, with no hearts chosen.
		assertEquals("01010000006f", hex(Game.sent(769)));
		// after the devour a white heart inlaid keeps the focus
		keys(-1, -3, -2, -4, -4);
		assertDrawn("白石剑心(2级)");
		keys(-5, -5);
		assertEquals("000000000067", hex(Game.sent(768)));
		assertDrawn("白石剑心(2级)");
		Game.home();
	}

	@Test
	public void refineNeedsItsCountBesideTheTarget() {
		open(131);
		// two blue hearts are too few: the target itself is no material
		keys(-4, -4, -4, -4, -2, -5, 52, -5);
		assertShown("剑心个数不足2个，不能洗练！");
		assertDrawn("剑心搭配详情");

		// the first green heart (111) is refined with 112 and 113; a third is refused
		keys(-1, -3, -2, -5, 52, -5);
		assertDrawn("洗练");
		keys(-5, -4, 48, -5, -3, -5, -6);
		// Two materials beside the target raise no alert; the third, picked next, does.
		assertFalse(Game.world.alertManager.hasAlert());
		keys(-4, -4, -5, -4, -5);
		assertShown("剑心已达2个！");
		keys(-6);
		assertDrawn("确定洗练剑心？");
		Game.press(-5);
		assertEquals("010000006f020000007000000071", hex(Game.sent(770)));
		assertDrawn("剑心搭配详情");

		// back in refine mode cancels it
		keys(-5, 52, -5, -7);
		assertDrawn("灵铸剑心", "剑心搭配详情");
		Game.home();
	}

	@Test
	public void inlaidSlotsMoveByRowsOfFive() {
		open(131);
		Game.press(-1);
		assertDrawn("破军剑心(3级)");
		Game.press(-2);
		assertDrawn("没有镶嵌剑心");
		Game.press(-1);
		assertDrawn("破军剑心(3级)");
		keys(-4, -2);
		assertDrawn("没有镶嵌剑心");
		keys(-1, -4, -4, -4);
		assertDrawn("天相剑心(1级)");
		keys(-1, -3, -3);
		assertDrawn("七杀剑心(1级)");
		// below the last row are the draw buttons
		keys(-2, -5);
		assertDrawn("抽取消耗元宝，是否抽取？");
		Game.home();
	}
}
