package com.evvevia;

import java.util.function.BooleanSupplier;

import javax.microedition.lcdui.Graphics;

import gameserver.GameServer;

/**
 * The game as the tests drive it: started once, headless in MicroEmulator, against the stand-in
 * server on a free loopback port with the sample replies; keys and taps in, drawn text out.
 */
public class Game {

	public static GameServer server;

	public static GameScreen screen;

	public static GameWorld world;

	/** Starts the game and waits for the connect pushes; later calls only return. */
	public static synchronized void start() {
		if (server != null) {
			return;
		}
		server = GameServer.fromFile("stubs/gameserver/replies.txt");
		GameMIDlet.serverPort = String.valueOf(server.start(0));
		new Thread(() -> org.microemu.app.Headless.main(new String[] { "--rms", "memory", "--appclassloader", "system", GameMIDlet.class.getName() })).start();
		waitUntil(() -> GameScreen.getInstance() != null && GameScreen.getInstance().gameworld_user.grade > 0);
		screen = GameScreen.getInstance();
		world = screen.gameWorld;
		// The beginner guide's first lead starts on connect and holds the keys until the role has
		// walked to the first NPC: a player's keys see it through.
		waitUntil(() -> {
			if (world.guide.isOn()) {
				screen.keyPressed(-5);
			}
			return count(512) > 0;
		});
	}

	/** Back to the world view as a player gets there: the back key until it shows. */
	public static void home() {
		for (int i = 0; i < 8 && (screen.State != 10 || world.alertManager.hasAlert()); i++) {
			press(-7);
		}
		if (screen.State != 10) {
			throw new AssertionError("no way back to the world view from state " + screen.State);
		}
	}

	/** Waits up to twenty seconds for the condition, then fails. */
	public static void waitUntil(BooleanSupplier condition) {
		long end = System.currentTimeMillis() + 20000;
		while (!condition.getAsBoolean()) {
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out");
			}
			sleep(20);
		}
	}

	public static void sleep(long millis) {
		try {
			Thread.sleep(millis);
		} catch (InterruptedException e) {
			throw new RuntimeException(e);
		}
	}

	/** Presses a key once the game takes keys, and waits for any reply it asked for. */
	public static void press(int key) {
		idle();
		screen.keyPressed(key);
		idle();
	}

	public static void tap(int x, int y) {
		idle();
		screen.pointerReleased(x, y);
		idle();
	}

	/** Waits until no reply is awaited and the last one has been handled. */
	public static void idle() {
		waitUntil(() -> world.loading == GameWorld.NOLOADING);
		sleep(100);
	}

	/** Waits for the request msgId at the server and returns its body. */
	public static byte[] sent(int msgId) {
		if (!server.waitFor(msgId, 20000)) {
			throw new AssertionError("no request " + msgId);
		}
		return server.lastBody(msgId);
	}

	/** How many requests msgId the server has received. */
	public static int count(int msgId) {
		int n = 0;
		for (String line : server.log()) {
			if (line.startsWith("IN  " + msgId + " ")) {
				n++;
			}
		}
		return n;
	}

	/** Paints one frame and returns the texts drawn, one per line. */
	public static String drawn() {
		StringBuilder text = new StringBuilder();
		screen.paint(new Graphics() {
			public void drawString(String s, int x, int y, int anchor) {
				text.append(s).append('\n');
			}

			public void drawSubstring(String s, int offset, int len, int x, int y, int anchor) {
				text.append(s, offset, offset + len).append('\n');
			}
		});
		return text.toString();
	}
}
