/*
 * Loads a box of UI items from a binary layout resource and routes keys, taps and drawing through
 * them. init reads the box and builds one item per record, choosing the item class by its type
 * byte, and addItem gives the focus to the first item added. keyEvent and pointEvent act on the
 * focused item and move the focus along the item's neighbour ids when it declines an arrow key.
 * draw clips to the box and shifts the items up by an offset that keeps the focused one in view.
 */
package com.evvevia;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;

/**
 * A screen part built from a layout resource: a box of items (lists, sprite boxes, goods boxes,
 * text lines, money), one of which has the focus and takes the keys. The layout file is
 * big-endian, as DataInputStream reads it:
 * <pre>
 * short x, y, w, h                  the box
 * byte n; n x item:
 *   byte type (1 list, 2 sprite box, 3 goods box, 4 text line, 5 money), byte id, short x, y, w, h
 *   type 1 only: byte columns
 * </pre>
 */
public class GameUI {

	public static final byte TYPE_LIST = 1;

	public static final byte TYPE_SPRITEBOX = 2;

	public static final byte TYPE_GOODSBOX = 3;

	public static final byte TYPE_FUNCTIONITEM = 4;

	public static final byte TYPE_MONEYBOX = 5;

	/** commandType: draw both soft key labels. */
	public static final byte CMD_TYPE_BOTH = 3;

	public short x, y, w, h;

	/** The height of the items; above h the view scrolls to keep the focused item shown. */
	public short totalHight;

	/** The id of the focused item. */
	public byte focus = -1;

	/** The soft key labels drawn with the box: 0 none, CMD_TYPE_BOTH both. */
	public byte commandType;

	private Vector items = new Vector();

	/**
	 * Reads the layout in the order shown above. Any type byte other than 1, 3, 4 or 5 becomes a
	 * sprite box. A missing resource or a read past the end throws IllegalStateException.
	 */
	public void init(String path) {
		InputStream res = getClass().getResourceAsStream(path);
		if (res == null) {
			throw new IllegalStateException("no layout " + path);
		}
		DataInputStream in = new DataInputStream(res);
		try {
			x = in.readShort();
			y = in.readShort();
			w = in.readShort();
			h = in.readShort();
			items.removeAllElements();
			for (int n = in.readByte(); n > 0; n--) {
				byte type = in.readByte();
				UI item;
				if (type == TYPE_LIST) {
					item = new UI_List(this);
				} else if (type == TYPE_GOODSBOX) {
					item = new UI_GoodsBox(this);
				} else if (type == TYPE_FUNCTIONITEM) {
					item = new UI_FunctionItem(this);
				} else if (type == TYPE_MONEYBOX) {
					item = new UI_MoneyBox(this);
				} else {
					item = new UI_SpriteBox(this);
				}
				item.id = in.readByte();
				item.x = in.readShort();
				item.y = in.readShort();
				item.w = in.readShort();
				item.h = in.readShort();
				if (type == TYPE_LIST) {
					// The count byte sets how many columns the list has, and each column starts
					// with width 1.
					short[] columns = new short[in.readByte()];
					for (int c = 0; c < columns.length; c++) {
						columns[c] = 1;
					}
					((UI_List) item).setColumn_W(columns, (short) columns.length);
				}
				addItem(item);
				// Heights are measured from the box top: an item at y 130 with h 40, in a box at y
				// 50, gives 120.
				totalHight = (short) Math.max(totalHight, item.y + item.h - y);
			}
			in.close();
		} catch (IOException e) {
			throw new IllegalStateException("bad layout " + path);
		}
	}

	/** Adds an item; the first one added takes the focus. */
	public void addItem(UI item) {
		items.addElement(item);
		// The focus starts at -1, which no item matches, so the first item takes it; later items
		// leave the focus alone while the focused id still exists.
		if (getUI(focus) == null) {
			focus = item.id;
		}
	}

	public void deleteItem(int id) {
		items.removeElement(getUI(id));
	}

	public UI getUI(int id) {
		for (int i = 0; i < items.size(); i++) {
			UI item = (UI) items.elementAt(i);
			if (item.id == id) {
				return item;
			}
		}
		return null;
	}

	/** Focuses the item; a goods box shows its cursor again. */
	public void setFocus(int id) {
		// The id is cast to byte, so it must fit -128..127, as the layout's byte ids do.
		focus = (byte) id;
		if (getUI(id) instanceof UI_GoodsBox) {
			((UI_GoodsBox) getUI(id)).isFocus = true;
		}
	}

	/** No item has the focus. */
	public void clearFocus() {
		focus = -1;
	}

	/** The focused item, or null. */
	public Object getAction() {
		return getUI(focus);
	}

	/**
	 * A tap: the item under it takes the tap; one not focused takes the focus too, and its tap stands
	 * for no key. Returns the key the tap stands for, or -1000.
	 */
	public int pointEvent() {
		for (int i = 0; i < items.size(); i++) {
			UI item = (UI) items.elementAt(i);
			if (PointerUtil.isPointerInArea(item.x, item.y, item.w, item.h)) {
				boolean focused = focus == item.id;
				if (!focused) {
					setFocus(item.id);
				}
				// The item always takes the tap, even when it has just gained the focus; only the
				// key it returns is dropped then.
				int key = item.pointer();
				return focused ? key : -1000;
			}
		}
		return -1000;
	}

	/** Moves the box and its items to the middle of the canvas width. */
	public void autoLayout() {
		// With a canvas 240 wide and a box 200 wide at x 0, dx is 20, and every item moves by the
		// same 20.
		int dx = ((Defaults.CANVAS_W - w) >> 1) - x;
		x += dx;
		for (int i = 0; i < items.size(); i++) {
			((UI) items.elementAt(i)).x += dx;
		}
	}

	/** Drops the items. */
	public void release() {
		items.removeAllElements();
		focus = -1;
	}

	/** The focused item takes the key; an arrow it gives up moves the focus to its neighbour. */
	public void keyEvent(int key) {
		UI item = getUI(focus);
		if (item == null || item.keyEvent(key)) {
			return;
		}
		// Keys -1 to -4 pick the up, down, left and right neighbour ids. Any other key, a
		// neighbour of -1, or an id not in the box leaves the focus where it is.
		byte next = key == -1 ? item.upFocusIndex : key == -2 ? item.dnFocusIndex : key == -3 ? item.lfFocusIndex : key == -4 ? item.rtFocusIndex : -1;
		if (next != -1 && getUI(next) != null) {
			setFocus(next);
		}
	}

	public void draw(Graphics g) {
		int offset = 0;
		UI item = getUI(focus);
		if (totalHight > h && item != null) {
			// With totalHight 300, h 200 and y 50, a focused item at y 280 with h 40 ends 70 below
			// the box, so the offset is min(100, 70) = 70.
			offset = Math.max(0, Math.min(totalHight - h, item.y + item.h - (y + h)));
		}
		// The caller's clip is saved so that items draw only inside the box, and the soft key
		// labels draw after the clip is restored.
		int cx = g.getClipX(), cy = g.getClipY(), cw = g.getClipWidth(), ch = g.getClipHeight();
		g.clipRect(x, y, w, h);
		for (int i = 0; i < items.size(); i++) {
			((UI) items.elementAt(i)).draw(g, (short) offset);
		}
		g.setClip(cx, cy, cw, ch);
		if (commandType == CMD_TYPE_BOTH) {
			UtilGraphics.paintCommand(0, 1, g);
		}
	}
}
