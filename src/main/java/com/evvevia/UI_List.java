/*
 * A table of ListItem cells built by init from icons, text segments and colours. index is the
 * focused row. draw moves top to keep it in view and advances frame each paint for the rolling
 * text, and the keys move index by a row or by a page. Column widths are shares of columnTotal of
 * w, and a scrollbar shows when the rows do not fit.
 */
package com.evvevia;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * A list of rows split into columns, each cell a ListItem. Up and down move the focused row, left
 * and right a page; the rows shown follow the focus.
 */
public class UI_List extends UI {

	/** Focused rows are drawn in white (read by ListItem). */
	public boolean highLightType = true;

	/** The rows, each a ListItem[] with one item a column. */
	public Vector Container = new Vector();

	/**
	 * When set, it takes the first row's height, and the rows start below it.
	 */
	private String title;

	/** Column widths as parts of columnTotal of the list's width. */
	private short[] columnW = { 1 };

	/**
	 * The sum the column shares are divided by.
	 */
	private short columnTotal = 1;

	/** Per column: whether the focused row's cell is drawn focused (highlighted, long text rolls). */
	private boolean[] roll;

	/**
	 * The focused row, from 0.
	 */
	private int index;

	/**
	 * The first row drawn; scrollVertical keeps index in view from it.
	 */
	private int top;

	/** Frames the focused row has been shown, for ListItem's rolling text. */
	private int frame;

	public UI_List(GameUI parent) {
		super(parent);
	}

	/** A title row over the rows; null for none. */
	public void setTitle(String title) {
		this.title = title;
	}

	public void setColumn_W(short[] widths, short total) {
		// Widths {2, 1} with a total of 3 split a 300-pixel list into 200 and 100.
		columnW = widths;
		columnTotal = total;
	}

	public int getColumn() {
		// The number of columns comes from the widths, so init builds every row with that many
		// cells.
		return columnW.length;
	}

	/**
	 * Builds the rows: texts[row][column] are the segments of a cell, drawn one after the other in
	 * colors[row][column][segment] (null colours: the body text colour); icons may be null.
	 */
	public void init(Image[][] icons, String[][][] texts, int[][][] colors, boolean[] roll) {
		// init replaces all rows and puts the focus on the first row.
		Container.removeAllElements();
		this.roll = roll;
		index = top = frame = 0;
		for (int r = 0; r < texts.length; r++) {
			ListItem[] row = new ListItem[getColumn()];
			for (int c = 0; c < row.length; c++) {
				// Columns past the end of texts[r] get null segments.
				String[] segments = c < texts[r].length ? texts[r][c] : null;
				int[] color;
				if (colors != null) {
					// Given colours are taken per cell as they are, and are looked up for every
					// column of the list.
					color = colors[r][c];
				} else {
					// Without colours, every segment gets the body text colour, one entry per
					// segment.
					color = new int[segments == null ? 0 : segments.length];
					for (int i = 0; i < color.length; i++) {
						color[i] = ClientPalette.FBBodyFontSelectColor;
					}
				}
				row[c] = new ListItem(this);
				// When icons are given, each cell takes icons[r][c].
				row[c].Init(icons == null ? null : icons[r][c], color, segments, null, -1, -1, null, false);
			}
			Container.addElement(row);
		}
	}

	/** As init with one segment a cell: texts[row][column] in colors[row][column]. */
	public void init(Image[][] icons, String[][] texts, int[][] colors, boolean[] roll) {
		// Each text becomes a one-segment cell: {{"a", "b"}} gives {{{"a"}, {"b"}}}.
		String[][][] cells = new String[texts.length][][];
		// null colours stay null, so the other init falls back to its default colours.
		int[][][] cellColors = colors == null ? null : new int[texts.length][][];
		for (int r = 0; r < texts.length; r++) {
			cells[r] = new String[texts[r].length][];
			if (colors != null) {
				cellColors[r] = new int[texts[r].length][];
			}
			for (int c = 0; c < texts[r].length; c++) {
				cells[r][c] = new String[] { texts[r][c] };
				if (colors != null) {
					cellColors[r][c] = new int[] { colors[r][c] };
				}
			}
		}
		init(icons, cells, cellColors, roll);
	}

	/** Drops the rows. */
	public void clearAction() {
		Container.removeAllElements();
		// frame is not reset here; the next init or setSub_Id resets it.
		index = top = 0;
	}

	/** The focused row. */
	public byte getSub_Id() {
		return (byte) index;
	}

	public void setSub_Id(byte row) {
		index = row;
		// Resetting frame makes the rolling text start again from its beginning.
		frame = 0;
	}

	/** Scrolls the rows shown to the focused one. */
	public void scrollVertical() {
		if (index < top) {
			top = index;
		} else if (index >= top + rowsShown()) {
			top = index - rowsShown() + 1;
		}
	}

	private int rowH() {
		// A row is the font height plus 4 pixels.
		return Defaults.sfh + 4;
	}

	private int rowsShown() {
		// The title takes one row. With h 100 and rows of 20, a list with a title shows 80 / 20 =
		// 4 rows.
		return Math.max(1, (h - (title == null ? 0 : rowH())) / rowH());
	}

	public void draw(Graphics g, short offset) {
		int ry = y - offset;
		if (title != null) {
			UtilGraphics.drawString(title, x + (w >> 1), ry + 2, Defaults.TOP_HCENTER, -1, ClientPalette.FBTopFontColor, g);
			ry += rowH();
		}
		int shown = rowsShown();
		// Scrolling runs at draw time, so a row set by setSub_Id comes into view on the next
		// frame.
		scrollVertical();
		frame++;
		for (int r = top; r < Container.size() && r < top + shown; r++, ry += rowH()) {
			// The focused row is filled only while the parent gives this list the focus.
			if (r == index && isFocused()) {
				g.setColor(ClientPalette.FBColorBoxBound);
				g.fillRect(x, ry, w, rowH());
			}
			ListItem[] row = (ListItem[]) Container.elementAt(r);
			int cx = x;
			for (int c = 0; c < row.length; c++) {
				// Integer division can leave pixels over at the right. Three equal shares of 100
				// give 33 each.
				int cw = columnW[c] * w / columnTotal;
				// A cell is drawn focused only in the focused row, and only in columns that roll
				// is set for.
				boolean focused = r == index && roll != null && c < roll.length && roll[c];
				row[c].draw(g, (short) cx, (short) (ry + 2), (short) cw, (short) rowH(), frame, focused);
				cx += cw;
			}
		}
		// The scrollbar shows only when there are more rows than fit.
		if (Container.size() > shown) {
			int barY = y - offset + (title == null ? 0 : rowH());
			int barH = shown * rowH();
			g.setColor(ClientPalette.GRAY);
			g.fillRect(x + w - 3, barY, 3, barH);
			g.setColor(ClientPalette.WHITE);
			// The thumb's position and size follow top and the share of rows shown. With 20 rows,
			// 5 shown, top 10 and a 100-pixel bar, it sits 50 pixels down and is 25 tall; it is
			// never shorter than 4.
			g.fillRect(x + w - 3, barY + barH * top / Container.size(), 3, Math.max(4, barH * shown / Container.size()));
		}
	}

	public boolean keyEvent(int key) {
		int old = index;
		int last = Container.size() - 1;
		if (key == -1) {
			// Up stops at the first row.
			index = Math.max(0, index - 1);
		} else if (key == -2) {
			// Down stops at the last row. In an empty list, last is -1 and the clamp keeps index
			// at 0.
			index = Math.max(0, Math.min(last, index + 1));
		} else if (key == -3) {
			// Left and right move a page at a time, the number of rows shown, within the same
			// bounds.
			index = Math.max(0, index - rowsShown());
		} else if (key == -4) {
			index = Math.max(0, Math.min(last, index + rowsShown()));
		}
		// Only a real move resets frame and returns true; otherwise the parent gets the key.
		if (index != old) {
			frame = 0;
			return true;
		}
		return false;
	}
}
