/*
 * The grid is set up by init, after which keyEvent and pointer move idx within the first count
 * cells. top, the first row shown, changes only in draw, which scrolls it to keep the focused row
 * visible. pointer maps a tap using the top left by the last draw, so taps match what is on
 * screen. getSkillDetail reads the focused cell from outside and sends a request for it.
 */
package com.evvevia;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * A grid of cells holding sprites (AbstractLightSprite) or icons (Icon), with a focused cell that
 * the arrows move. The rows shown follow the focus. Cells past the end of the things given are
 * locked, drawn crossed.
 */
public class UI_SpriteBox extends UI {

	/** The things in the cells; a null one is empty. */
	private Object[] sprites;

	/**
	 * The number of cells; it may be larger than sprites, and the extra cells are drawn crossed.
	 */
	private int count;

	private int columns;

	private short cellW, cellH;

	private int idx;

	/**
	 * The first row shown; set only in draw, and read by pointer.
	 */
	private int top;

	/** Whether each sprite also draws its own info at the left of its cell. */
	private boolean custumable;

	public UI_SpriteBox(GameUI parent) {
		super(parent);
	}

	/** Lays out count cells, columns of them a row, each cellW x cellH. */
	public void init(byte count, byte columns, short cellW, short cellH, Object[] sprites) {
		this.count = count;
		// At least one column, so the modulo and division in keyEvent, pointer and draw never see
		// zero.
		this.columns = Math.max(1, columns);
		this.cellW = cellW;
		this.cellH = cellH;
		this.sprites = sprites;
		// A new layout starts with the first cell focused and scrolled to the top.
		idx = top = 0;
	}

	/** New things for the cells, which stay as laid out. */
	public void setDrawables(Object[] sprites) {
		this.sprites = sprites;
	}

	public void setCustumable(boolean custumable) {
		this.custumable = custumable;
	}

	/** The focused cell. */
	public int getIdx() {
		return idx;
	}

	public void setIdx(int idx) {
		this.idx = idx;
	}

	/** The thing in the focused cell, or null. */
	private Object getFocused() {
		return sprites != null && idx >= 0 && idx < sprites.length ? sprites[idx] : null;
	}

	public boolean keyEvent(int key) {
		int old = idx;
		// Left only when not already in the first column: with 4 columns, idx 5 (5 % 4 = 1) goes
		// to 4, and idx 4 stays.
		if (key == -3 && idx % columns > 0) {
			idx--;
		} else if (key == -4 && idx % columns < columns - 1 && idx + 1 < count) {
			idx++;
		} else if (key == -1 && idx - columns >= 0) {
			idx -= columns;
		} else if (key == -2 && idx + columns < count) {
			idx += columns;
		}
		// True only when the focus moved, so the caller can tell whether the key was used.
		return idx != old;
	}

	/** A tap on a cell focuses it; on the focused cell it gives -5. */
	public int pointer() {
		// The grid is centred in the box's width; when it is wider than w it starts at x.
		int left = x + Math.max(0, (w - columns * cellW) >> 1);
		int col = (PointerUtil.releaseX - left) / cellW;
		// Rows counted from the tap's y are shifted by top, so a tap on the first visible row with
		// top 2 lands in row 2.
		int cell = (top + (PointerUtil.releaseY - y) / cellH) * columns + col;
		// Taps left of the grid, right of its last column or past count change nothing.
		if (PointerUtil.releaseX < left || col >= columns || cell >= count) {
			return -1000;
		}
		if (cell == idx) {
			return -5;
		}
		idx = cell;
		return -1000;
	}

	public void draw(Graphics g, short offset) {
		// At least one row is shown, even when the box is shorter than a cell.
		int shown = Math.max(1, h / cellH);
		int row = idx / columns;
		// Scrolls only as far as needed: with 2 rows shown and top 0, focusing row 3 sets top to 3
		// - 2 + 1 = 2.
		if (row < top) {
			top = row;
		} else if (row >= top + shown) {
			top = row - shown + 1;
		}
		int left = x + Math.max(0, (w - columns * cellW) >> 1);
		for (int i = top * columns; i < count && i < (top + shown) * columns; i++) {
			int cx = left + i % columns * cellW;
			int cy = y - offset + (i / columns - top) * cellH;
			// The focused cell is lit only while the box itself has the focus (isFocused() of UI).
			g.setColor(i == idx && isFocused() ? ClientPalette.YELLOW_BRIGHT : ClientPalette.FBColorBoxBound);
			g.drawRect(cx + 1, cy + 1, cellW - 3, cellH - 3);
			Object s = sprites != null && i < sprites.length ? sprites[i] : null;
			// Only cells past the end of a non-null sprites are crossed; with sprites null every
			// cell is an empty frame.
			if (sprites != null && i >= sprites.length) {
				g.setColor(ClientPalette.GRAY);
				g.drawLine(cx + 4, cy + 4, cx + cellW - 5, cy + cellH - 5);
				g.drawLine(cx + cellW - 5, cy + 4, cx + 4, cy + cellH - 5);
			} else if (s instanceof AbstractLightSprite) {
				AbstractLightSprite sprite = (AbstractLightSprite) s;
				int tx = cx + 4;
				if (custumable) {
					sprite.drawLeftInfo(g, tx, cy + 3);
					// Name and grade move right by the width of an eight-character time string
					// plus 4, leaving room for drawLeftInfo.
					tx += Defaults.sf.stringWidth("00:00:00") + 4;
				}
				UtilGraphics.drawString(sprite.name, tx, cy + 3, Defaults.TOP_LEFT, -1, ClientPalette.WHITE, g);
				// The second line is the grade with the 级 suffix, one font height under the name.
				UtilGraphics.drawString(sprite.grade + "级", tx, cy + 3 + Defaults.sfh, Defaults.TOP_LEFT, -1, ClientPalette.WHITE, g);
			} else if (s instanceof Icon) {
				// Icons are looked up in GameWorld.iconHash by their iconId as a string; one that
				// is not loaded leaves only the cell frame.
				Image img = (Image) GameWorld.iconHash.get(String.valueOf(((Icon) s).iconId));
				if (img != null) {
					g.drawImage(img, cx + (cellW >> 1), cy + (cellH >> 1), Graphics.HCENTER | Graphics.VCENTER);
				}
			}
		}
	}

	/** Asks the server for the details of the skill in the focused cell; the reply shows them. */
	public static void getSkillDetail(UI_SpriteBox box, GameWorld gw) {
		// Null when sprites is null or idx is out of range, and any non-Icon thing is skipped, so
		// nothing is sent then.
		Object s = box.getFocused();
		if (s instanceof Icon) {
			Icon icon = (Icon) s;
			// Name and icon are stored on the GameWorld before the request, so they are at hand
			// when the reply is shown.
			gw.questGoodsShowIntroName = icon.name;
			gw.questGoodsShowIntroIconId = icon.iconId;
			// Goods type 5: skills, whose icons are asked for with that type too.
			gw.sendGoodsDetailMessage((byte) 0, (byte) 5, icon.id);
		}
	}
}
