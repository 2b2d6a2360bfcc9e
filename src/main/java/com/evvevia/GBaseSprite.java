/*
 * Position is kept in whole pixels and, during a move, also in 4-bit fixed point. setMoveDestPos
 * splits the path into SPEED-pixel steps, and moveNPC adds one step per call and copies the
 * result, rounded down, back to mapX and mapY. updataDestPos maps that onto the screen through the
 * scene's view. commonUpdate uses the screen spot to notice entering and leaving view, and drops
 * the effect on leaving.
 */
package com.evvevia;

import java.util.Random;

import javax.microedition.lcdui.Graphics;

/**
 * A sprite of the world view: where it stands on the map (in pixels, and in 4-bit fixed point
 * while it moves), what it does, its name and the effect drawn under it. The scene updates it each
 * tick and draws it where updataDestPos puts it on the screen.
 */
public class GBaseSprite {

	/** Pixels a moving sprite covers in one step, one step a tick. */
	public static final int SPEED = 4;

	/** How far from where it was put a wandering sprite goes, in pixels. */
	private static final int WANDER = 40;

	private static final Random random = new Random();

	/** 1 role, 2 NPC, 8 pet, 9 collectable. */
	public byte type;

	/** The kind of pooled object this is. */
	public byte poolId;

	public int intId;

	public String name = "";

	public byte state;

	/** 0 when the keys cannot select the sprite. */
	public byte canSelect = 1;

	/** 1 when the sprite wanders by itself. */
	public byte autoControlType;

	/** 0 standing, 1 moving. */
	public byte actionType;

	/** The animation shown, and the facing: 0 down, 1 left, 2 up, 3 right. */
	public byte action, dir;

	/** The id of the sprite's look. */
	public short objectDataId;

	/** Set while a move has steps left. */
	public boolean moved;

	public int mapX, mapY;

	/** mapX and mapY with 4 fraction bits, which the steps of a move add up in. */
	public int FP_mapX, FP_mapY;

	/** Steps left in the current move, and one step in fixed point. */
	public int leftStep;

	/**
	 * Change of FP_mapX and FP_mapY per step, in sixteenths of a pixel.
	 */
	private int stepX, stepY;

	/** Ticks the sprite has stood still; a wandering one moves on after a while. */
	public int tickAutoMove;

	/** Where the sprite's feet are on the screen. */
	public int destX, destY;

	/** Where the sprite was put; it wanders around there. */
	private int homeX, homeY;

	public GScene scene;

	/** Whether the sprite was in view at the last update. */
	public boolean visible;

	/** The effect's id, -1 for none. */
	int effectId = -1;

	/** The effect's frame count, offset and layer (0 under the sprite, else over it). */
	private int effectFrames, effectX, effectY, effectLayer;

	private int effectFrame;

	/** Reads the record of a sprite type that has none of its own: String name. */
	public void readSpriteView(IoBuffer buf) {
		name = buf.getString();
	}

	/** Puts the sprite at (x, y); with fixY it also takes its place in the scene's drawing order. */
	public void setPos(int x, int y, boolean fixY) {
		// The home point moves too, so a wandering sprite then wanders around the new spot. A move
		// in progress is not stopped: the next moveNPC overwrites mapX and mapY from the
		// fixed-point position.
		mapX = homeX = x;
		mapY = homeY = y;
		if (fixY && scene != null) {
			scene.sortByY(this);
		}
	}

	/** Starts a straight walk to (x, y) that stops near steps short of it. */
	public void setMoveDestPos(int x, int y, byte near) {
		int dx = x - mapX;
		int dy = y - mapY;
		// Example: from (0, 0) to (40, 10) with near 0 gives 10 steps, stepX 64 (4 px) and stepY
		// 16 (1 px), and the sprite faces right (3) because dx outweighs dy.
		int steps = Math.max(Math.abs(dx), Math.abs(dy)) / SPEED;
		leftStep = steps - near;
		// When the target is no more than near steps away, no move starts, and moved, action and
		// direction stay as they were. With near 0 or more, this also keeps steps above zero for
		// the divisions below.
		if (leftStep <= 0) {
			leftStep = 0;
			return;
		}
		// The fixed-point position restarts from the current pixels, so any fraction left from an
		// earlier move is dropped.
		FP_mapX = mapX << 4;
		FP_mapY = mapY << 4;
		// The step is truncated. A 13-px walk east is 3 steps of 69/16 px, ending at 207/16, so
		// mapX lands on 12.
		stepX = (dx << 4) / steps;
		stepY = (dy << 4) / steps;
		moved = true;
		setActType((byte) 1);
		setAction((byte) 1, (byte) (Math.abs(dx) > Math.abs(dy) ? (dx < 0 ? 1 : 3) : (dy < 0 ? 2 : 0)));
	}

	/** One step of the move; moved clears with the last one. */
	protected void moveNPC() {
		if (leftStep > 0) {
			FP_mapX += stepX;
			FP_mapY += stepY;
			mapX = FP_mapX >> 4;
			mapY = FP_mapY >> 4;
			leftStep--;
		}
		moved = leftStep > 0;
	}

	/** Where the sprite shows on the screen, from the scene's view. */
	protected void updataDestPos() {
		// scene must be set here: release clears it, and this line reads its view.
		destX = mapX - scene.viewX;
		destY = mapY - scene.viewY;
	}

	/** The sprite's look, by the id of its data. */
	public void setObjectDataId(short id) {
		objectDataId = id;
	}

	public void setActType(byte actionType) {
		this.actionType = actionType;
	}

	public void setAction(byte action, byte dir) {
		this.action = action;
		this.dir = dir;
	}

	/** Starts a walk to a random spot near where the sprite was put. */
	protected void initAutoMove() {
		tickAutoMove = 0;
		// Each axis gets an offset from -40 to 40 inclusive, because nextInt(81) gives 0 to 80 and
		// WANDER is then taken off.
		setMoveDestPos(homeX + random.nextInt(WANDER * 2 + 1) - WANDER, homeY + random.nextInt(WANDER * 2 + 1) - WANDER, (byte) 0);
	}

	/** Each tick: notes the sprite coming into view (onVisible) and leaving it (its effect goes). */
	protected void commonUpdate() {
		// The view test allows 40 px of margin on each side, 20 px above the top and 60 px below
		// the scene height.
		boolean inView = destX > -40 && destX < Defaults.CANVAS_W + 40 && destY > -20 && destY < Defaults.SceneHight + 60;
		if (inView && !visible) {
			onVisible();
		} else if (!inView && visible) {
			cleanSpecialEffect();
		}
		visible = inView;
	}

	/** Each tick while in view: the effect turns. */
	protected void visibleReadyUpdate() {
		if (effectId != -1) {
			// effectFrames must be positive while an effect is set, because 0 makes this modulo
			// throw.
			effectFrame = (effectFrame + 1) % effectFrames;
		}
	}

	/** Called when the sprite comes into view. */
	protected void onVisible() {
	}

	/** Puts an effect of frames frames under (layer 0) or over the sprite, moved by (dx, dy). */
	public void addSpecialEffect(int effectId, int frames, int dx, int dy, int layer) {
		this.effectId = effectId;
		effectFrames = frames;
		effectX = dx;
		effectY = dy;
		effectLayer = layer;
		// A new effect replaces any current one and restarts at frame 0.
		effectFrame = 0;
	}

	public void cleanSpecialEffect() {
		effectId = -1;
	}

	/** A plain figure on its feet at (destX, destY), coloured by type, with its effect. */
	public void draw(Graphics g) {
		if (effectLayer == 0) {
			drawEffect(g);
		}
		g.setColor(type == 2 ? ClientPalette.ORANGE : type == 9 ? ClientPalette.GREEN_LIGHT : ClientPalette.BLUE);
		g.fillRoundRect(destX - 10, destY - 32, 20, 32, 8, 8);
		g.setColor(ClientPalette.BLACK);
		g.drawRoundRect(destX - 10, destY - 32, 19, 31, 8, 8);
		if (effectLayer != 0) {
			drawEffect(g);
		}
	}

	/** A ring that widens with the frame. */
	private void drawEffect(Graphics g) {
		if (effectId != -1) {
			// Frame 3 gives r = 20: an ellipse 40 px wide and 20 px tall, centred on the feet plus
			// the effect's offset.
			int r = 14 + effectFrame * 2;
			g.setColor(ClientPalette.YELLOW_BRIGHT);
			g.drawArc(destX + effectX - r, destY + effectY - (r >> 1), r << 1, r, 0, 360);
		}
	}

	/** The name above the figure. */
	public void drawName(Graphics g) {
		UtilGraphics.drawString(name, destX, destY - 34 - Defaults.sfh, Defaults.TOP_HCENTER, ClientPalette.BLACK, ClientPalette.WHITE, g);
	}

	/** Frees the sprite when it leaves the scene. */
	public void release() {
		// Only movement, view and effect state are cleared. Position, name and type are kept.
		cleanSpecialEffect();
		scene = null;
		visible = false;
		moved = false;
		leftStep = 0;
		actionType = 0;
	}
}
