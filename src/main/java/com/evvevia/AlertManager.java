/*
 * Keeps two queues. Notes show one at a time for MSG_TICKS ticks each, timed against
 * GameWorld.tickCounter. Of the alerts, only the head is drawn and answered. keyPressed removes
 * the head alert and passes its id and the answer to GameWorld.processAlert. pointer maps a tap
 * onto -6, -7 or -1000, and the first two are answers that keyPressed accepts. Alerts are drawn
 * before the head note, so the note paints over them.
 */
package com.evvevia;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

/**
 * Notes and alerts over the screen. A note passes by itself; an alert is a yes/no box that takes
 * the keys until it is answered, and its answer goes to the owner of its id.
 */
public class AlertManager {

	/** Ticks a note stays on screen. */
	private static final int MSG_TICKS = 60;

	private final Vector msgs = new Vector();

	/**
	 * The timer starts only when a note goes into an empty queue, and update restarts it when it
	 * drops the head. A note queued behind others therefore starts its time when it reaches the
	 * head.
	 */
	private int msgShownAt;

	private final Vector alerts = new Vector();

	public void addMsg(String text) {
		if (msgs.isEmpty()) {
			msgShownAt = GameWorld.tickCounter;
		}
		msgs.addElement(text);
	}

	public void addAlert(String text, int id) {
		alerts.addElement(new Object[] { text, new Integer(id) });
	}

	/** The plain alert: as addAlert. */
	public void addNomalAlert(String text, int id) {
		addAlert(text, id);
	}

	public boolean hasAlert() {
		return !alerts.isEmpty();
	}

	/** -5 and -6 answer yes, -7 no; other keys are kept back while the alert is up. */
	public void keyPressed(int keyCode) {
		if (keyCode != -5 && keyCode != -6 && keyCode != -7) {
			return;
		}
		// A queued alert is needed here, because elementAt throws on an empty queue.
		Object[] alert = (Object[]) alerts.elementAt(0);
		alerts.removeElementAt(0);
		// The alert leaves the queue before processAlert runs, so an alert that the handler queues
		// becomes the head next. -5 gives yes true and -7 gives yes false.
		GameScreen.getInstance().gameWorld.processAlert(((Integer) alert[1]).intValue(), keyCode != -7);
	}

	/** A tap on the alert's left or right command gives -6 or -7, else -1000. */
	public int pointer() {
		int y = alertY() + alertH() - Defaults.sfh - 4;
		if (PointerUtil.isPointerInArea(alertX(), y, 80, Defaults.sfh + 4)) {
			return -6;
		}
		if (PointerUtil.isPointerInArea(alertX() + alertW() - 80, y, 80, Defaults.sfh + 4)) {
			return -7;
		}
		return -1000;
	}

	public void update() {
		// With MSG_TICKS 60, a note put up at tick 100 is dropped at tick 161, the first tick
		// where the difference exceeds 60.
		if (!msgs.isEmpty() && GameWorld.tickCounter - msgShownAt > MSG_TICKS) {
			msgs.removeElementAt(0);
			msgShownAt = GameWorld.tickCounter;
		}
	}

	public void draw(Graphics g) {
		if (!alerts.isEmpty()) {
			drawAlert((String) ((Object[]) alerts.elementAt(0))[0], g);
		}
		if (!msgs.isEmpty()) {
			String msg = (String) msgs.elementAt(0);
			int w = UtilString.stringWidth(msg) + 20;
			UtilGraphics.paintAlertBox((Defaults.CANVAS_W - w) >> 1, 60, w, Defaults.sfh + 8, 1, g);
			UtilGraphics.drawString(msg, Defaults.CANVAS_WW, 64, Defaults.TOP_HCENTER, -1, ClientPalette.YELLOW_BRIGHT, g);
		}
	}

	/** A yes/no box with the text: 确定 over the left soft key, 取消 over the right one. */
	public void drawAlert(String alert, Graphics g) {
		TagString text = new TagString(alert, ClientPalette.WHITE, (short) (alertW() - 20));
		UtilGraphics.paintAlertBox(alertX(), alertY(), alertW(), alertH(), 0, g);
		text.paint(alertX() + 10, alertY() + 6, 0, 3, g, -1, false);
		int y = alertY() + alertH() - Defaults.sfh - 4;
		UtilGraphics.drawString("确定", alertX() + 6, y, Defaults.TOP_LEFT, -1, ClientPalette.WHITE, g);
		UtilGraphics.drawString("取消", alertX() + alertW() - 6, y, Defaults.RIGHT_TOP, -1, ClientPalette.WHITE, g);
	}

	private int alertW() {
		return Defaults.CANVAS_W - 60;
	}

	private int alertH() {
		return Defaults.sfh * 5;
	}

	private int alertX() {
		return 30;
	}

	private int alertY() {
		return (Defaults.CANVAS_H - alertH()) >> 1;
	}
}
