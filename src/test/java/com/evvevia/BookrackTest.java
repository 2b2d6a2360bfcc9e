/*
 * Opens a bookrack NPC's dialog, 188, through request 699, and checks its book pages, its grid
 * focus and reading request 700. Each test opens the rack afresh from the world view with
 * openRack, which uses BattleMountsInfoTest.choose so the NPC is chosen as a player would choose
 * it.
 */
package com.evvevia;

import static org.junit.Assert.*;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import org.junit.Test;

public class BookrackTest extends GameTest {

	/** The sample's bookrack NPC (data id 146) in view, chosen; fire opens its rack. */
	private static void openRack() throws IOException {
		Game.home();
		ByteArrayOutputStream body = new ByteArrayOutputStream();
		DataOutputStream out = new DataOutputStream(body);
		// Same sprite view body as for a role, with a trailing short for the NPC's data id 146;
		// type 2 matches choose(503, 2).
		out.writeInt(503);
		out.writeByte(2);
		out.writeShort(330);
		out.writeShort(500);
		out.writeUTF("藏书阁");
		out.writeShort(146);
		Game.server.push(GameWorld.MSG_SPRITE_VIEW, body.toByteArray());
		BattleMountsInfoTest.choose(503, 2);
		int asked = Game.count(699);
		// Fire on the chosen NPC must send exactly one 699, which shows the press reached the NPC
		// and not some other screen.
		Game.press(-5);
		assertEquals(asked + 1, Game.count(699));
		Game.waitUntil(() -> Game.screen.State == 30 && Game.screen.dialogId == 188);
	}

	@Test
	public void theBookrackShowsItsBooksAndFireReadsTheGridInFocus() throws IOException {
		openRack();
		String text = Game.drawn();
		assertTrue(text, text.contains("经史") && text.contains("兵书") && text.contains("论语") && text.contains("孟子")
				&& text.contains("梁惠王") && text.contains("论语：孔门言行，修身之本") && text.contains("学而  已读")
				&& text.contains("悟性+1") && text.contains("经验+500") && text.contains("银两+50"));
		Game.press(-4);
		assertTrue(Game.drawn().contains("为政  未读"));
		// Fire reads the focused grid 为政. The 700 body is byte 1, int 101 (0x65) and int 1002
		// (0x3ea), and the redraw marks 为政 read and opens 八佾.
		Game.press(-5);
		assertEquals("0100000065000003ea", RanchTest.hex(Game.sent(700)));
		text = Game.drawn();
		assertTrue(text, text.contains("为政  已读") && text.contains("八佾"));
		Game.press(-7);
		assertEquals(10, Game.screen.State);
	}

	@Test
	public void gridFocusGoesOnAcrossBooksAndABooklessPageShowsItsReward() throws IOException {
		openRack();
		// right past the last grid of 论语 to the first of 孟子, and back
		Game.press(-4);
		Game.press(-4);
		Game.press(-4);
		String text = Game.drawn();
		assertTrue(text, text.contains("孟子：仁政王道，养浩然之气") && text.contains("梁惠王  未读"));
		Game.press(-3);
		text = Game.drawn();
		assertTrue(text, text.contains("论语：孔门言行，修身之本") && text.contains("八佾  读完为政后开启"));
		// up from the first book to the page tabs, then the next page, which has no books
		Game.press(-1);
		Game.press(-4);
		text = Game.drawn();
		// The bookless page shows its page reward and a notice instead of any book; right once
		// more goes back to the page with 论语.
		assertTrue(text, text.contains("读完经史全部篇章可得：兵法残卷") && text.contains("兵书尚未收录，先读经史。") && !text.contains("论语"));
		Game.press(-4);
		assertTrue(Game.drawn().contains("论语"));
		Game.home();
	}
}
