/*
 * Runs the game once for all tests: a GameServer built from a replies file on a free loopback
 * port, the MIDlet headless in MicroEmulator on its own thread, and static handles to its screen
 * and world. Tests act through press and tap, which wait with idle for any awaited reply. They
 * read requests through sent and count, which use the server's log, and read the screen through
 * drawn, which paints one frame into Frame, a Graphics that writes lines of text instead of
 * pixels. waitUntil bounds every wait at twenty seconds.
 */
package com.evvevia;

import java.util.function.BooleanSupplier;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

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
		// server doubles as the started flag, and synchronized keeps two test classes from
		// starting two games.
		if (server != null) {
			return;
		}
		server = GameServer.fromFile("stubs/gameserver/replies.txt");
		// Port 0 lets the server take a free port, which is handed to the MIDlet to connect to.
		GameMIDlet.serverPort = String.valueOf(server.start(0));
		// The system class loader makes the emulator run the same classes the tests see, so
		// GameScreen.getInstance below returns the running screen.
		new Thread(() -> org.microemu.app.Headless.main(new String[] { "--rms", "memory", "--appclassloader", "system", GameMIDlet.class.getName() })).start();
		// A grade above 0 means the role info has arrived.
		waitUntil(() -> GameScreen.getInstance() != null && GameScreen.getInstance().gameworld_user.grade > 0);
		screen = GameScreen.getInstance();
		world = screen.gameWorld;
		followTheGuide(0);
	}

	/**
	 * The beginner guide's first lead starts on connect and holds the keys until the role has
	 * walked to the first NPC: a player's keys see it through, until the server has more than the
	 * units reported before.
	 */
	public static void followTheGuide(int reported) {
		waitUntil(() -> {
			// Fire moves the guide on. It is pressed only while the guide holds the keys, and the
			// wait ends once the server has logged more 512 requests than reported.
			if (world.guide.isOn()) {
				screen.keyPressed(-5);
			}
			return count(512) > reported;
		});
	}

	/** Back to the world view as a player gets there: the back key until it shows. */
	public static void home() {
		// At most eight backs; an alert open over the world view also takes one.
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
		// The condition is checked first, so one that is already true returns without sleeping;
		// otherwise it is polled every 20 ms.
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
		// Keys pressed while a reply is awaited are dropped, so press waits first; the second idle
		// waits for the reply the key asked for.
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
		// So each idle lasts at least 100 ms, even when nothing is awaited.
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
			// The trailing space keeps a request 6100 from counting as 610; "IN  " has two spaces.
			if (line.startsWith("IN  " + msgId + " ")) {
				n++;
			}
		}
		return n;
	}

	/** Paints one frame and returns the texts drawn, one per line. */
	public static String drawn() {
		StringBuilder text = new StringBuilder();
		for (String line : frame().split("\n")) {
			if (line.startsWith("text ")) {
				// Cuts the leading "text " and, at the last space, the colour, so spaces inside a
				// text stay: "text 学而  已读 ffffff" gives "学而  已读".
				text.append(line, 5, line.lastIndexOf(' ')).append('\n');
			}
		}
		return text.toString();
	}

	/**
	 * Paints one frame and returns what was drawn, a line each: "text s colour", "fill x y w h
	 * colour", "region w h", "triangle x1 y1" (colours in hex).
	 */
	public static String frame() {
		Frame frame = new Frame();
		screen.paint(frame);
		return frame.lines.toString();
	}

	/** A Graphics that draws nothing and notes the texts, fills, regions and triangles. */
	private static class Frame extends Graphics {

		final StringBuilder lines = new StringBuilder();

		int color;

		int[] clip = { 0, 0, Defaults.CANVAS_W, Defaults.CANVAS_H };

		private void note(String line) {
			lines.append(line).append('\n');
		}

		public void drawString(String s, int x, int y, int anchor) {
			note("text " + s + " " + Integer.toHexString(color));
		}

		public void drawSubstring(String s, int offset, int len, int x, int y, int anchor) {
			// Every way of drawing text ends in drawString, so each one notes a single text line.
			drawString(s.substring(offset, offset + len), x, y, anchor);
		}

		public void drawChar(char c, int x, int y, int anchor) {
			drawString(String.valueOf(c), x, y, anchor);
		}

		public void drawChars(char[] data, int offset, int len, int x, int y, int anchor) {
			drawString(new String(data, offset, len), x, y, anchor);
		}

		public void fillRect(int x, int y, int w, int h) {
			note("fill " + x + " " + y + " " + w + " " + h + " " + Integer.toHexString(color));
		}

		public void drawRegion(Image img, int sx, int sy, int w, int h, int transform, int x, int y, int anchor) {
			note("region " + w + " " + h);
		}

		public void fillTriangle(int x1, int y1, int x2, int y2, int x3, int y3) {
			note("triangle " + x1 + " " + y1);
		}

		public void setColor(int rgb) {
			// Masks off the top byte, so a colour notes as at most six hex digits.
			color = rgb & 0xFFFFFF;
		}

		public void setColor(int r, int g, int b) {
			setColor((r << 16) | (g << 8) | b);
		}

		public int getColor() {
			return color;
		}

		public void setClip(int x, int y, int w, int h) {
			clip = new int[] { x, y, w, h };
		}

		/**
		 * clipRect changes nothing, so the getters report the last setClip, or the full canvas if
		 * none was set.
		 */
		public void clipRect(int x, int y, int w, int h) {
		}

		public int getClipX() {
			return clip[0];
		}

		public int getClipY() {
			return clip[1];
		}

		public int getClipWidth() {
			return clip[2];
		}

		public int getClipHeight() {
			return clip[3];
		}

		public void setFont(Font font) {
		}

		public Font getFont() {
			// Texts are measured with the same font that UtilString.stringWidth uses.
			return Defaults.sf;
		}

		public void drawImage(Image img, int x, int y, int anchor) {
		}

		public void drawLine(int x1, int y1, int x2, int y2) {
		}

		public void drawRect(int x, int y, int w, int h) {
		}

		public void drawRoundRect(int x, int y, int w, int h, int aw, int ah) {
		}

		public void fillRoundRect(int x, int y, int w, int h, int aw, int ah) {
		}

		public void drawArc(int x, int y, int w, int h, int start, int arc) {
		}

		public void fillArc(int x, int y, int w, int h, int start, int arc) {
		}

		public void translate(int x, int y) {
		}

		public void drawRGB(int[] rgb, int offset, int scanlength, int x, int y, int w, int h, boolean alpha) {
		}
	}
}
