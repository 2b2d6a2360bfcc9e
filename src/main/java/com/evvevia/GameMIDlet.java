/*
 * Sets the server from the application properties, then shows the single GameScreen and starts its
 * thread; destroyApp stops it.
 */
package com.evvevia;

import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

/**
 * The start: shows the GameScreen and runs its game thread against the server named by the
 * application properties server-host and server-port.
 */
public class GameMIDlet extends MIDlet {

	/** The running MIDlet. */
	public static GameMIDlet instance;

	/** The game server, unless the properties name another. */
	public static String serverHost = "localhost";

	public static String serverPort = "9050";

	private GameScreen screen;

	protected void startApp() {
		instance = this;
		// startApp runs again after a pause, so the screen, the thread and the property lookups
		// happen only on the first start.
		if (screen == null) {
			if (getAppProperty("server-host") != null) {
				// A property that is set overrides the built-in default; one that is missing keeps
				// it.
				serverHost = getAppProperty("server-host");
			}
			if (getAppProperty("server-port") != null) {
				serverPort = getAppProperty("server-port");
			}
			screen = new GameScreen();
			Display.getDisplay(this).setCurrent(screen);
			new Thread(screen).start();
		}
	}

	protected void pauseApp() {
	}

	protected void destroyApp(boolean unconditional) {
		// Stopping the screen ends the game loop and closes its connection.
		screen.stop();
	}

	/** Ends the game: the game thread stops, the connection closes, and the phone is told. */
	public void exit() {
		destroyApp(true);
		notifyDestroyed();
	}
}
