/*
 * Walks the 设置 menu to reselect the role and then to quit, checking the reconnect, the single copy
 * of the quick stars, the cancel path, and that the game stops running.
 */
package com.evvevia;

import static org.junit.Assert.*;

import org.junit.Test;
import org.microemu.MIDletBridge;

/** 设置's 重选角色 and 退出游戏. The game ends here, so the pom runs this class in a JVM of its own. */
public class QuitTest extends GameTest {

	/** Function menu 9 设置, then its entry 6 重选角色 or 7 退出游戏. */
	private static void pick(int entry) {
		Game.home();
		// -6 opens the function menu, 57 is '9' for 设置, and 48 + entry is that entry's digit key,
		// each followed by -6.
		for (int key : new int[] { -6, 57, -6, 48 + entry, -6 }) {
			Game.press(key);
		}
	}

	@Test
	public void reselectConnectsAgainAndQuitEndsTheGameUnlessCancelled() {
		pick(6);
		assertTrue(Game.drawn().contains("确定重选角色吗？"));
		// Setting another name first means the wait for 逍遥 proves the role was sent again. The 512
		// count read before is handed to followTheGuide.
		int reported = Game.count(512);
		Game.world.user.name = "旧角色";
		Game.press(-5);
		// the connect pushes give the role again, and its quick stars once
		Game.waitUntil(() -> "逍遥".equals(Game.world.user.name));
		Game.followTheGuide(reported);
		Game.home();
		Game.press(42);
		String stars = Game.drawn();
		// indexOf equal to lastIndexOf means 星盘 is listed once, so reconnecting did not add the
		// stars a second time.
		assertEquals(stars, stars.indexOf("星盘"), stars.lastIndexOf("星盘"));

		pick(7);
		assertTrue(Game.drawn().contains("确定退出游戏吗？"));
		Game.press(-7);
		assertEquals(11, Game.screen.State);
		assertFalse(Game.drawn().contains("确定退出游戏吗？"));
		assertTrue(Game.world.network.connected);
		// '7' (55) and OK reach the quit question again, and FIRE confirms it; the tick counter
		// must not move during the 200 ms that follow.
		Game.press(55);
		Game.press(-6);
		Game.press(-5);
		assertFalse(Game.world.network.connected);
		assertNotSame(GameMIDlet.instance, MIDletBridge.getCurrentMIDlet());
		int tick = GameWorld.tickCounter;
		Game.sleep(200);
		assertEquals(tick, GameWorld.tickCounter);
	}
}
