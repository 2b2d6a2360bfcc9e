/*
 * Subclasses inherit a class-level hook that starts the game before their first test.
 */
package com.evvevia;

import org.junit.BeforeClass;

/** The base of the tests that drive the game: it starts once for the whole run. */
public abstract class GameTest {

	@BeforeClass
	public static void start() {
		Game.start();
	}
}
