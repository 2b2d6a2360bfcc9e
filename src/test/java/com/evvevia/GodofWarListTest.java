/*
 * Drives the ranking list through its toggle button and through server pushes of message 736, and
 * checks the texts drawn, their colours and the countdown. The list helper builds a 736 body, and
 * colours reduces a frame's draw log to text=colour lines that the assertions search.
 */
package com.evvevia;

import static org.junit.Assert.*;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;


import org.junit.Test;

public class GodofWarListTest extends GameTest {

	/** A 736 body: ms left, the rows as name/points pairs, then the own rank, name and points. */
	static byte[] list(long ms, Object... rows) throws IOException {
		ByteArrayOutputStream body = new ByteArrayOutputStream();
		DataOutputStream out = new DataOutputStream(body);
		out.writeLong(ms);
		// The row count is half the varargs, one per name/points pair, written as a single byte.
		out.writeByte(rows.length / 2);
		for (int i = 0; i < rows.length; i += 2) {
			out.writeUTF((String) rows[i]);
			out.writeInt((Integer) rows[i + 1]);
		}
		// Every body ends with the same own row, so each push keeps 逍遥 at 900 points whatever the
		// rows above it are.
		out.writeInt(2);
		out.writeUTF("逍遥");
		out.writeInt(900);
		return body.toByteArray();
	}

	/** The colour each text was drawn in, one "text=colour" a line. */
	static String colours() {
		// First drops every line that does not start with "text ", then turns "text <string>
		// <colour>" into "<string>=<colour>"; the greedy group keeps spaces inside the string
		// because the colour is matched as the last word.
		return Game.frame().replaceAll("(?m)^(?!text ).*\n", "").replaceAll("(?m)^text (.*) (\\w+)$", "$1=$2");
	}

	@Test
	public void tapTheToggleShowsAFreshListWhoseTimeCountsDown() throws IOException {
		Game.home();
		Game.waitUntil(() -> GodofWarList.getObj() != null);
		GodofWarList list = GodofWarList.getObj();
		// Hidden first, so the tap below is what shows the list and sends a fresh request.
		list.setShow(false);
		assertFalse(Game.drawn().contains("战神榜"));

		// Counted before the tap so the wait can require exactly one new 736 request.
		int asked = Game.count(736);
		Game.tap(list.getX_imagebutton() + 4, list.getY_imagebutton() + 4);
		Game.waitUntil(() -> Game.count(736) == asked + 1);
		Game.idle();
		String text = colours();
		assertTrue(text, text.contains("战神榜"));
		assertTrue(text, text.contains("1.令狐冲=ffff00\n990胜点=ffff00"));
		String own = "3.逍遥=ff0000\n900胜点=ff0000";
		// The own row is expected twice: its first and last index differ only if the text occurs
		// at least two times.
		assertTrue(text, text.indexOf(own) != text.lastIndexOf(own));
		assertFalse(text, text.contains("4.任我行"));

		// 125500 ms is two minutes five and a half seconds; seeing 02:04 and then 02:03 shows the
		// time is drawn in whole seconds and keeps falling while no new body arrives.
		Game.server.push(736, list(125500, "令狐冲", 990, "逍遥", 900));
		Game.waitUntil(() -> Game.drawn().contains("(02:04)"));
		Game.waitUntil(() -> Game.drawn().contains("(02:03)"));

		// Key code 48 closes the list again.
		Game.press(48);
		assertFalse(Game.drawn().contains("战神榜"));
	}

	@Test
	public void aLaterListOfAnotherLengthShowsItsOwnRows() throws IOException {
		Game.home();
		Game.waitUntil(() -> GodofWarList.getObj() != null);
		GodofWarList.getObj().setShow(true);
		// Four rows, then two, then five: the shorter list must not leave the longer one's third
		// row behind, and the longer one after it must show all five.
		Game.server.push(736, list(60000, "甲", 5, "乙", 4, "丙", 3, "丁", 2));
		Game.waitUntil(() -> Game.drawn().contains("4.丁"));
		Game.server.push(736, list(60000, "戊", 9, "逍遥", 900));
		Game.waitUntil(() -> Game.drawn().contains("1.戊"));
		String text = Game.drawn();
		assertFalse(text, text.contains("3.丙"));
		Game.server.push(736, list(60000, "子", 9, "丑", 8, "寅", 7, "卯", 6, "辰", 5));
		Game.waitUntil(() -> Game.drawn().contains("5.辰"));
		// Left hidden for the tests that follow on the same started game.
		GodofWarList.getObj().setShow(false);
	}
}
