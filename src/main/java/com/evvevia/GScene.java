/*
 * Holds the current map's sprites in two structures: a hash for lookup by type and id, and a
 * vector kept in y order for drawing and selection. The server's view records create or update
 * sprites through readSpriteView. update moves the view onto the user and then steps every sprite.
 * The choice is kept as an id and type and looked up again each time, so it becomes null once its
 * sprite is gone.
 */
package com.evvevia;

import java.util.Hashtable;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;

/**
 * The map the user is on: its id, the sprites the server put in view and the one chosen. The view
 * is centred on the user; sprites are drawn in the order of their y, lower ones in front.
 */
public class GScene {

	/** The map's id; 1001 is the beginners' map. */
	public int intId;

	/**
	 * The choice is stored as the chosen sprite's id and type; -1 in both is used for no choice.
	 */
	public int choicedSpriteId = -1;

	public byte choicedSpriteType = -1;

	/** The top-left corner of the view on the map. */
	public int viewX, viewY;

	private GameRole user;

	/**
	 * Keyed by key(id, type), so sprites that share an id but differ in type are kept apart.
	 */
	private Hashtable spriteHash = new Hashtable();

	/** The sprites in drawing order. */
	private Vector sprites = new Vector();

	public GScene(GameRole user) {
		this.user = user;
		user.scene = this;
	}

	/**
	 * For example, type 2 and id 7 give "2:7".
	 */
	private static String key(int id, byte type) {
		return type + ":" + id;
	}

	/** The sprite of this id and type in view, or null. */
	public GBaseSprite getSpriteFromHash(int id, byte type) {
		return (GBaseSprite) spriteHash.get(key(id, type));
	}

	/** The user enters map id at (x, y); the sprites of the last map go. */
	public void enter(int id, int x, int y) {
		// Every sprite is released and both collections are cleared, so nothing from the last map
		// can still be found or chosen.
		for (int i = 0; i < sprites.size(); i++) {
			((GBaseSprite) sprites.elementAt(i)).release();
		}
		sprites.removeAllElements();
		spriteHash.clear();
		intId = id;
		choicedSpriteId = -1;
		choicedSpriteType = -1;
		user.resetWalk();
		user.setPos(x, y, false);
	}

	/**
	 * A sprite comes into view, or one in view changes: int id, byte type, short x, short y, then
	 * the type's record.
	 */
	public void readSpriteView(IoBuffer buf) {
		// The fields must be read in this order: id, type, x, y, then the record that belongs to
		// the type.
		int id = buf.getInt();
		byte type = buf.getByte();
		GBaseSprite sprite = getSpriteFromHash(id, type);
		if (sprite == null) {
			// Types 2, 9 and 8 get their own classes; every other type becomes a plain
			// GBaseSprite.
			sprite = type == 2 ? new GNpc() : type == 9 ? new GCollection() : type == 8 ? new GPet() : new GBaseSprite();
			sprite.intId = id;
			sprite.type = type;
			sprite.scene = this;
			spriteHash.put(key(id, type), sprite);
			sprites.addElement(sprite);
		}
		sprite.setPos(buf.getShort(), buf.getShort(), true);
		sprite.readSpriteView(buf);
	}

	/** Moves the sprite to its place in the drawing order by its y. */
	void sortByY(GBaseSprite sprite) {
		// The sprite goes after every sprite whose mapY is less than or equal to its own. For ys
		// [10, 20, 20, 30] and a sprite at 20 it lands at index 3, so among equal ys the last one
		// sorted is drawn in front.
		sprites.removeElement(sprite);
		int i = 0;
		while (i < sprites.size() && ((GBaseSprite) sprites.elementAt(i)).mapY <= sprite.mapY) {
			i++;
		}
		sprites.insertElementAt(sprite, i);
	}

	/** Each tick: the user walks, the view follows, the sprites move. */
	public void update() {
		user.commonUpdate();
		// Puts the user's map position at the middle of the canvas width and the scene height.
		viewX = user.mapX - (Defaults.CANVAS_W >> 1);
		viewY = user.mapY - (Defaults.SceneHight >> 1);
		// This runs after viewX and viewY are set, so it sees this tick's view.
		user.updataDestPos();
		for (int i = 0; i < sprites.size(); i++) {
			GBaseSprite sprite = (GBaseSprite) sprites.elementAt(i);
			sprite.updataDestPos();
			sprite.commonUpdate();
			if (sprite.visible) {
				sprite.visibleReadyUpdate();
			}
		}
	}

	public GBaseSprite getChoicedSprite() {
		return getSpriteFromHash(choicedSpriteId, choicedSpriteType);
	}

	/** Chooses the next sprite (step 1) or the one before (-1) that can be chosen, in drawing order. */
	public void selectNext(int step) {
		int n = sprites.size();
		// indexOf gives -1 when nothing is chosen or the chosen sprite has gone.
		int i = sprites.indexOf(getChoicedSprite());
		for (int k = 0; k < n; k++) {
			// With no choice, step 1 starts at (-1 + 1 + n) % n = 0, the first sprite, and step -1
			// starts at (0 - 1 + n) % n, the last. With n = 0 the loop never runs, and if no
			// sprite can be chosen the choice stays as it was.
			i = ((i < 0 && step < 0 ? 0 : i) + step + n) % n;
			GBaseSprite sprite = (GBaseSprite) sprites.elementAt(i);
			if (sprite.canSelect != 0) {
				choicedSpriteId = sprite.intId;
				choicedSpriteType = sprite.type;
				return;
			}
		}
	}

	/** The sprites in view and the user, a mark under the chosen one, then the names. */
	public void draw(Graphics g) {
		GBaseSprite chosen = getChoicedSprite();
		if (chosen != null) {
			// The mark is drawn before any sprite so it lies under the chosen one.
			g.setColor(ClientPalette.RED_DEEP);
			g.fillArc(chosen.destX - 16, chosen.destY - 6, 32, 12, 0, 360);
		}
		for (int i = 0; i < sprites.size(); i++) {
			GBaseSprite sprite = (GBaseSprite) sprites.elementAt(i);
			if (sprite.visible) {
				sprite.draw(g);
			}
		}
		// The user is drawn after all the sprites, so it is in front whatever its y.
		user.draw(g);
		// Names are drawn in a second pass after every body, so no sprite covers a name.
		for (int i = 0; i < sprites.size(); i++) {
			GBaseSprite sprite = (GBaseSprite) sprites.elementAt(i);
			if (sprite.visible) {
				sprite.drawName(g);
			}
		}
		user.drawName(g);
		user.bubble.paint(g);
	}
}
