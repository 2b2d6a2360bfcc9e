/*
 * Static drawing helpers on a MIDP Graphics; all text goes through GodofWarList.drawString, and
 * boxes are built from frame() and box(). Sizes come from Defaults (font height sfh, canvas size),
 * and scrolling and blinking follow GameWorld.tickCounter. The only shared state is commandBar:
 * paintFrame records the command bar of each dialog it draws, and paintCommand places its labels
 * there, so the labels must be drawn after the dialog frame in the same paint.
 */
package com.evvevia;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

/** Drawing helpers: frames, boxes, text, buttons, lists and image regions, drawn plainly. */
public class UtilGraphics {

	/**
	 * Bold small system font for counts on icons; showNumberNormal switches to it and back again.
	 */
	private static final Font SMALL = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_SMALL);

	/** Colours of the coins by money type: 0 silver, 1 bound silver, 2 gold, 3 bound gold. */
	private static final int[] COIN = { 0xC0C0C0, 0x808080, 0xFFD700, 0xB48C28 };

	/** Colours of the selection frames by style: 1 focus, 2 chosen, 3 target. */
	private static final int[] MARK = { ClientPalette.WHITE, 0xFFE6A0, ClientPalette.GREEN, ClientPalette.ORANGE };

	/** The command bar of the last dialog frame drawn: x, y, w, h. */
	private static int[] commandBar = { Defaults.DIALOG_LEFTX, 232, 360, 32 };

	public static void drawString(String str, int x, int y, int anchor, int outColor, int fontColor, Graphics g) {
		GodofWarList.drawString(str, x, y, anchor, outColor, fontColor, g);
	}

	/** Style 1 outlines the text, 2 shadows it; outColor -1 draws neither. */
	public static void drawString(Graphics g, String str, int x, int y, int anchor, int outColor, int fontColor, int style) {
		GodofWarList.drawString(g, str, x, y, anchor, outColor, fontColor, style);
	}

	/** Draws the text wrapped to width from (x, y); returns the number of lines. */
	public static int drawStringCutLine(String str, int x, int y, int width, int color, Graphics g) {
		return drawStringCutLine(str, x, y, width, Defaults.TOP_LEFT, -1, color, g);
	}

	public static int drawStringCutLine(String str, int x, int y, int width, int anchor, int outColor, int color, Graphics g) {
		// The lines come from UtilString.split with the width and '\n', and each one is drawn a
		// font height under the last.
		String[] lines = UtilString.split(str, width, '\n');
		for (int i = 0; i < lines.length; i++) {
			drawString(g, lines[i], x, y + i * Defaults.sfh, anchor, outColor, color, 1);
		}
		// The line count lets the caller place what follows under the text.
		return lines.length;
	}

	/** The lines one under another from (x, y). */
	public static void drawStringPage(Graphics g, String[] lines, int x, int y) {
		for (int i = 0; i < lines.length; i++) {
			drawString(lines[i], x, y + i * Defaults.sfh, Defaults.TOP_LEFT, -1, ClientPalette.WHITE, g);
		}
	}

	/** The text wrapped to w in an area of the given lines; longer texts turn over line by line. */
	public static void drawScrollStrInArea(Graphics g, String str, int x, int y, int w, int color, int lines) {
		String[] ls = UtilString.split(str, w, '\n');
		int first = ls.length > lines ? GameWorld.tickCounter / 25 % (ls.length - lines + 1) : 0;
		// A text shorter than the area draws only the lines it has.
		for (int i = 0; i < lines && first + i < ls.length; i++) {
			drawString(ls[first + i], x, y + i * Defaults.sfh, Defaults.TOP_LEFT, -1, color, g);
		}
	}

	/**
	 * One line in (x, y, w, h); when scroll is set and it is wider than w it slides left and back,
	 * holding wait ticks at each end; phase shifts the start so lines move out of step.
	 */
	public static void paintStringInScrollType(Graphics g, String str, int x, int y, int w, int h, int wait, int phase, int color,
			boolean scroll) {
		// How far the text overflows the width; scrolling happens only when this is above 0.
		int range = Defaults.sf.stringWidth(str) - w;
		int dx = 0;
		if (scroll && range > 0) {
			// A cycle lasts range + 2 * wait ticks. With range 40 and wait 10 it is 60: the text
			// holds at 0 through tick 10, slides to 40 by tick 50, holds there to tick 59, then
			// starts again at 0.
			dx = Math.max(0, Math.min(range, (GameWorld.tickCounter + phase) % (range + 2 * wait) - wait));
		}
		// The clip is saved and narrowed to the line's box so the sliding text is cut at its
		// edges. It is restored after, so later drawing is not cut.
		int cx = g.getClipX(), cy = g.getClipY(), cw = g.getClipWidth(), ch = g.getClipHeight();
		g.clipRect(x, y, w, h);
		drawString(str, x - dx, y, Defaults.TOP_LEFT, -1, color, g);
		g.setClip(cx, cy, cw, ch);
	}

	/** Small digits with an outline, as counts on icon cells. */
	public static void showNumberNormal(int x, int y, int n, Graphics g) {
		g.setFont(SMALL);
		drawString(g, String.valueOf(n), x, y, Defaults.TOP_LEFT, ClientPalette.BLACK, ClientPalette.WHITE, 1);
		// Sets the current font back to Defaults.sf, the font the other helpers measure with.
		g.setFont(Defaults.sf);
	}

	/** A name tag: a box and the text in it. */
	public static void drawName(String name, int x, int y, int w, int h, int color, Graphics g) {
		paintFaceBox(x, y, w, h, 0x38555E, g);
		drawString(name, x + 1, y + 2, Defaults.TOP_LEFT, -1, color, g);
	}

	/** A box with outer and inner borders, filled unless fill is -1; arc rounds the corners. */
	private static void frame(Graphics g, int x, int y, int w, int h, int outer, int inner, int fill, int arc) {
		// A fill of -1 draws only the two borders.
		if (fill != -1) {
			g.setColor(fill);
			g.fillRoundRect(x, y, w, h, arc, arc);
		}
		g.setColor(outer);
		// MIDP outlines cover one pixel more than their size, so w - 1 keeps the outer border
		// inside w and the inner one sits a pixel in at w - 3.
		g.drawRoundRect(x, y, w - 1, h - 1, arc, arc);
		g.setColor(inner);
		g.drawRoundRect(x + 1, y + 1, w - 3, h - 3, arc, arc);
	}

	/** A box with an outer border, an inner border and a fill. */
	public static void drawRect(Graphics g, int x, int y, int w, int h, int outer, int inner, int fill) {
		frame(g, x, y, w, h, outer, inner, fill, 0);
	}

	public static void drawRoundRect(Graphics g, int x, int y, int w, int h, int outer, int inner, int fill) {
		frame(g, x, y, w, h, outer, inner, fill, 8);
	}

	/** As drawRoundRect with the inner border doubled, to show its colour. */
	public static void drawRoundRect1(Graphics g, int x, int y, int w, int h, int outer, int inner, int fill) {
		frame(g, x, y, w, h, outer, inner, fill, 8);
		// The third ring uses the colour frame() left set, which is the inner colour.
		g.drawRoundRect(x + 2, y + 2, w - 5, h - 5, 8, 8);
	}

	/** A selection frame, two pixels thick; style 1 focus, 2 chosen, 3 target. */
	public static void drawRect(int x, int y, int w, int h, byte style, Graphics g) {
		// Two nested one-pixel outlines make the frame two pixels thick, inside w by h.
		g.setColor(MARK[style]);
		g.drawRect(x, y, w - 1, h - 1);
		g.drawRect(x + 1, y + 1, w - 3, h - 3);
	}

	/** A selection frame around a skill cell. */
	public static void drawRect(int x, int y, byte style, Graphics g) {
		drawRect(x, y, 30, 30, style, g);
	}

	/** The 28-px background of an item cell; style 1 is the usual one. */
	public static void drawBlocksImg(Graphics g, byte style, int x, int y) {
		// A 28-pixel cell with corners rounded by 4; only style 1 uses the first inner colour, and
		// every other style uses the box-bound colour.
		frame(g, x, y, 28, 28, 0x233C52, style == 1 ? 0x3E505F : ClientPalette.FBColorBoxBound, 0x10181C, 4);
	}

	/** An empty 28-px icon cell. */
	public static void drawIconBlock(int x, int y, Graphics g) {
		drawIconBlock(x, y, 0x233C52, 0x3E505F, 0x10181C, true, g);
	}

	public static void drawIconBlock(int x, int y, int outer, int inner, int fillColor, boolean fill, Graphics g) {
		// With fill false, -1 reaches frame(), which then draws only the borders.
		frame(g, x, y, 28, 28, outer, inner, fill ? fillColor : -1, 0);
	}

	/** A locked icon cell, crossed out. */
	public static void drawIconBlockNoOpen(int x, int y, Graphics g) {
		drawIconBlock(x, y, g);
		g.setColor(ClientPalette.GRAY);
		// The cross runs 7 pixels inside each edge of the 28-pixel cell.
		g.drawLine(x + 7, y + 7, x + 20, y + 20);
		g.drawLine(x + 20, y + 7, x + 7, y + 20);
	}

	/** The blinking frame around the focused 28-px cell at (x + 5, y + 5). */
	public static void paintFunctionBlockSelect(int x, int y, Graphics g) {
		// tickCounter >> 2 & 1 changes every 4 ticks, so the colour alternates with a period of 8
		// ticks.
		g.setColor((GameWorld.tickCounter >> 2 & 1) == 0 ? ClientPalette.FBTopFontColor : ClientPalette.ORANGE);
		// The outer outline covers 38 pixels, enough for the 28-pixel cell at offset 5 with room
		// to spare, and a second line sits a pixel inside it.
		g.drawRect(x, y, 37, 37);
		g.drawRect(x + 1, y + 1, 35, 35);
	}

	/** The bar behind the focused row. */
	public static void drawFocuseBar(Graphics g, int x, int y, int w, int h) {
		box(g, 0x5A4628, x, y, w, h);
	}

	/** A vertical bar of total rows, visible of them shown, at row index. */
	public static void drawScrolBar(int total, int visible, int index, int x, int y, int h, Graphics g) {
		// Nothing is drawn without rows, and the division by total below never sees zero.
		if (total <= 0) {
			return;
		}
		g.setColor(0x202020);
		g.fillRect(x, y, 4, h);
		// The thumb is as tall as the visible share of the rows, from 8 up to h: h 100, visible 5,
		// total 20 gives 25.
		int bh = Math.max(8, Math.min(h, h * visible / total));
		g.setColor(ClientPalette.FBColorBoxBound);
		// The index is clamped to the last row and spread over h - bh. With h 100, bh 25 and total
		// 20, index 19 puts the thumb at y + 75; a single row keeps it at the top.
		g.fillRect(x, y + (total > 1 ? (h - bh) * Math.min(index, total - 1) / (total - 1) : 0), 4, bh);
	}

	public static void paintFaceBox(int x, int y, int w, int h, int color, Graphics g) {
		g.setColor(color);
		g.fillRoundRect(x, y, w, h, 6, 6);
	}

	public static void paintFaceBox1Border(int x, int y, int w, int h, int color, Graphics g) {
		box(g, color, x, y, w, h);
	}

	public static void paintBoxSmall(int x, int y, int w, int h, int color, Graphics g) {
		frame(g, x, y, w, h, ClientPalette.BLACK, ClientPalette.FBColorBoxBound, color, 0);
	}

	/** A filled plate with corners rounded by arcW, arcH; border -1 draws none. */
	public static void paintFacePlate(int x, int y, int w, int h, int arcW, int arcH, int color, int border, Graphics g) {
		g.setColor(color);
		g.fillRoundRect(x, y, w, h, arcW, arcH);
		if (border != -1) {
			g.setColor(border);
			g.drawRoundRect(x, y, w - 1, h - 1, arcW, arcH);
		}
	}

	/** A box with a border; type picks the fill. */
	public static void paintAlertBox(int x, int y, int w, int h, int type, Graphics g) {
		// Type 0 has one fill, and any other type the other.
		box(g, type == 0 ? 0x1E1E32 : 0x32281E, x, y, w, h);
	}

	/** A centred box holding the text, as a note the player reads. */
	public static void paintAlert(Graphics g, String text) {
		paintAlertText(g, null, text, null, null);
	}

	/** A note with commands: cmdType 0 or 1 confirm only, 2 back only, 3 both. */
	public static void paintAlert(Graphics g, String text, byte cmdType) {
		drawPanelText(g, null, text, cmdType);
	}

	public static void paintAlert(Graphics g, String text, String left, String right) {
		paintAlertText(g, null, text, left, right);
	}

	/** A titled note with commands, as paintAlert. */
	public static void drawPanelText(Graphics g, String title, String text, byte cmdType) {
		// The left (confirm) label shows for every cmdType but 2, and the right (back) label
		// whenever bit 2 is set. So 0 and 1 give confirm only, 2 back only and 3 both.
		paintAlertText(g, title, text, cmdType != 2 ? Defaults.CommandString[0] : null,
				(cmdType & 2) != 0 ? Defaults.CommandString[1] : null);
	}

	private static void paintAlertText(Graphics g, String title, String text, String left, String right) {
		// The note is three quarters of the canvas wide, and the text is wrapped to w - 20, inside
		// 10-pixel margins.
		int w = Defaults.CANVAS_W * 3 / 4;
		TagString tag = new TagString(text, ClientPalette.FBBodyFontSelectColor, (short) (w - 20));
		int top = title == null ? 0 : Defaults.sfh + 4;
		int bottom = left == null && right == null ? 0 : Defaults.sfh + 8;
		// The title row, the text lines plus one line split as half-line margins above and below,
		// and the command row. With sfh 12, 3 lines, a title and commands: 16 + 48 + 20 = 84.
		int h = top + (tag.getTotalLine() + 1) * Defaults.sfh + bottom;
		int x = (Defaults.CANVAS_W - w) >> 1;
		int y = (Defaults.CANVAS_H - h) >> 1;
		paintAlertBox(x, y, w, h, 0, g);
		if (title != null) {
			drawString(title, x + (w >> 1), y + 4, Defaults.TOP_HCENTER, -1, ClientPalette.FBTopFontColor, g);
		}
		// The text starts half a line under the title row.
		tag.paint(x + 10, y + top + (Defaults.sfh >> 1), 0, tag.getTotalLine(), g, -1, false);
		if (left != null) {
			// Command labels sit in the bottom corners, confirm on the left and back right-aligned
			// on the right.
			drawString(left, x + 6, y + h - Defaults.sfh - 4, Defaults.TOP_LEFT, -1, ClientPalette.WHITE, g);
		}
		if (right != null) {
			drawString(right, x + w - 6, y + h - Defaults.sfh - 4, Defaults.RIGHT_TOP, -1, ClientPalette.WHITE, g);
		}
	}

	/** The 360-wide dialog at the top: title bar, body (y 32 to 232) and command bar. */
	public static void paintFloatingDailog(String title, Graphics g) {
		// The frame is 264 high with a 32-pixel bar, so the command bar starts at y 232.
		paintFrame(g, title, Defaults.DIALOG_LEFTX, 360, 264, 32);
	}

	/** The full-screen dialog, with its command bar at the bottom. */
	public static void paintDialog(String title, Graphics g) {
		// The command bar is 36 high at the bottom of the canvas.
		paintFrame(g, title, 0, Defaults.CANVAS_W, Defaults.CANVAS_H, 36);
	}

	/** The 360-wide dialog split into a left pane splitX wide and a right one. */
	public static void paintDialog_SplitFloating_H2(Graphics g, String title, int splitX) {
		paintFloatingDailog(title, g);
		// A 2-pixel divider spans the body, from y 32 and 200 high, just left of splitX.
		UIPainter.getInstance().drawPanel((byte) 31, Defaults.DIALOG_LEFTX + splitX - 1, 32, 2, 200);
	}

	private static void paintFrame(Graphics g, String title, int x, int w, int h, int barH) {
		paintAlertBox(x, 0, w, h, 0, g);
		// The title bar is 28 high at y 4, and the title is centred across it and vertically in
		// it.
		UIPainter.getInstance().drawPanel((byte) 11, x, 4, w, 28);
		drawString(title, x + (w >> 1), 4 + ((28 - Defaults.sfh) >> 1), Defaults.TOP_HCENTER, -1, ClientPalette.FBTopFontColor, g);
		// Recorded for paintCommand, which reads whatever frame was drawn last.
		commandBar = new int[] { x, h - barH, w, barH };
	}

	/** The soft key labels in the command bar of the last dialog; null shows none. */
	public static void paintCommand(String left, String right, Graphics g) {
		// The labels are centred vertically in the bar and inset 6 pixels from its ends.
		int y = commandBar[1] + ((commandBar[3] - Defaults.sfh) >> 1);
		if (left != null) {
			drawString(left, commandBar[0] + 6, y, Defaults.TOP_LEFT, -1, ClientPalette.WHITE, g);
		}
		if (right != null) {
			drawString(right, commandBar[0] + commandBar[2] - 6, y, Defaults.RIGHT_TOP, -1, ClientPalette.WHITE, g);
		}
	}

	/** The labels of Defaults.CommandString at those indexes. */
	public static void paintCommand(int left, int right, Graphics g) {
		// Both indexes must lie within Defaults.CommandString.
		paintCommand(Defaults.CommandString[left], Defaults.CommandString[right], g);
	}

	/** A command label on a button at (x, y); side 0 is the confirm key, 1 the back key. */
	public static void paintCommand(int x, int y, String text, Graphics g, byte side) {
		// The back is 8 pixels wider than the text and starts 4 pixels left of it, leaving 4
		// pixels on each side.
		int w = Defaults.sf.stringWidth(text) + 8;
		paintCommandBack(x - 4, y, w, Defaults.sfh, g);
		drawString(text, x, y, Defaults.TOP_LEFT, -1, side == 0 ? ClientPalette.FBTopFontColor : ClientPalette.WHITE, g);
	}

	/** The back of a command button; the caller writes on it. */
	public static void paintCommandBack(int x, int y, int w, int h, Graphics g) {
		box(g, 0x463C28, x, y, w, h);
	}

	/** A labelled button; focused ones are lit. */
	public static void paintCommandButton(Graphics g, String text, int x, int y, int w, int h, boolean focused) {
		// A focused button gets the lighter fill; the label is centred in it both ways.
		box(g, focused ? 0x8C6E3C : 0x463C28, x, y, w, h);
		drawString(text, x + (w >> 1), y + ((h - Defaults.sfh) >> 1), Defaults.TOP_HCENTER, -1, ClientPalette.WHITE, g);
	}

	/** A labelled button with round corners; focused ones are lit. */
	public static void paintCommandButton1(Graphics g, String text, int x, int y, int w, int h, boolean focused) {
		// Focus changes both the inner border and the fill, and the outer border stays the same.
		drawRoundRect(g, x, y, w, h, 0x463C28, focused ? ClientPalette.FBTopFontColor : ClientPalette.FBColorBoxBound,
				focused ? 0x8C6E3C : 0x32281E);
		drawString(text, x + (w >> 1), y + ((h - Defaults.sfh) >> 1), Defaults.TOP_HCENTER, -1, ClientPalette.WHITE, g);
	}

	/** The button in the middle of the command bar of the 360-wide dialog. */
	public static void paintAlertAtCommand(String text, Graphics g) {
		// A 60-pixel button whose left edge is 30 left of Defaults.CANVAS_WW, so it centres on
		// that x, 2 pixels under the top of the bar at 232.
		paintCommandButton(g, text, Defaults.CANVAS_WW - 30, 234, 60, Defaults.sfh, false);
	}

	/** The button on the right of the command bar of the 360-wide dialog. */
	public static void paintAlertAtCommand1(String text, Graphics g) {
		// Ends at 350 of the dialog's 360 pixels, leaving a 10-pixel margin on the right.
		paintCommandButton(g, text, Defaults.DIALOG_LEFTX + 290, 234, 60, Defaults.sfh, false);
	}

	/**
	 * A tab at (tabX, panelY), tabW by tabH (0 gives a text line), lit when selected and more so
	 * when focused, over a panel panelW by panelH below it when both are above 0. Every caller
	 * passes false for the last flag, which changes nothing.
	 */
	public static void paintPageLable2(Graphics g, String text, int panelX, int panelY, int panelW, int panelH, int tabX, int tabW,
			int tabH, boolean selected, boolean focused, boolean flag) {
		// With no height given, the tab is one text line high.
		if (tabH == 0) {
			tabH = Defaults.sfh;
		}
		if (panelW > 0 && panelH > 0) {
			// The panel starts under the tab, so the tab sits on its top edge.
			paintAlertBox(panelX, panelY + tabH, panelW, panelH, 0, g);
		}
		// Unselected tabs get the dark fill; selected ones are lit, and lit more while focused.
		g.setColor(selected ? (focused ? 0x8C6E3C : 0x5A4628) : 0x2A2030);
		g.fillRect(tabX, panelY, tabW, tabH);
		g.setColor(ClientPalette.FBColorBoxBound);
		g.drawRect(tabX, panelY, tabW - 1, tabH - 1);
		// The label is centred in the tab; unselected tabs show it grey.
		drawString(text, tabX + (tabW >> 1), panelY + ((tabH - Defaults.sfh) >> 1), Defaults.TOP_HCENTER, -1,
				selected ? ClientPalette.FBTopFontColor : ClientPalette.GRAY, g);
	}

	/**
	 * A column of items from y, w wide, rows at a time, scrolled so the selected one shows; empty
	 * items show empty. The focused column lights its selected row and is the one
	 * PointerUtil.pointerTitleMenu tests.
	 */
	public static void paintMenu(int x, int w, int y, String[] items, int selected, Graphics g, boolean focused, int rows, String empty) {
		// The list scrolls only once the selection passes the last visible row: with 5 rows,
		// selected 7 shows rows 3 to 7.
		int first = selected >= rows ? selected - rows + 1 : 0;
		int rowH = Defaults.sfh + 2;
		if (focused) {
			// Only the focused column registers its rows with PointerUtil, so taps go to it alone.
			PointerUtil.setTitleMenu(x, y, w, rowH, first, Math.min(rows, items.length - first));
		}
		for (int i = first; i < items.length && i < first + rows; i++) {
			int ry = y + (i - first) * rowH;
			if (focused && i == selected) {
				drawFocuseBar(g, x, ry, w, rowH);
			}
			// The selected row's text is yellow even when the column is not focused; only the bar
			// needs focus.
			drawString(UtilString.empty(items[i]) ? empty : items[i], x + 2, ry + 1, Defaults.TOP_LEFT, -1,
					i == selected ? ClientPalette.YELLOW_BRIGHT : ClientPalette.WHITE, g);
		}
	}

	/**
	 * Lines from (x, y), rows at a time, scrolled to keep line index mid-area; the shown area is
	 * the list PointerUtil.getMenuIndex tests. The focused list lights line index.
	 */
	public static void paintScrollScreenMenu(int x, int y, int w, String[] lines, int index, Graphics g, int rows, boolean focused) {
		// The window is centred on index and clamped to the list. With 20 lines and 5 rows, index
		// 10 starts at 8, index 1 at 0 and index 19 at 15; fewer lines than rows start at 0.
		int first = Math.max(0, Math.min(index - (rows >> 1), lines.length - rows));
		int count = Math.min(rows, lines.length - first);
		// These PointerUtil fields are reset on every draw, so taps are mapped to the lines drawn
		// last.
		PointerUtil.s_iMenuX = x;
		PointerUtil.s_iMenuY = y;
		PointerUtil.s_iMenuWidth = w;
		PointerUtil.s_iMenuSpace = Defaults.sfh;
		PointerUtil.s_iMenuHeight = count * Defaults.sfh;
		PointerUtil.s_iMenuScrollIndex = first;
		for (int i = 0; i < count; i++) {
			if (focused && first + i == index) {
				drawFocuseBar(g, x, y + i * Defaults.sfh, w, Defaults.sfh);
			}
			drawString(lines[first + i], x + 2, y + i * Defaults.sfh, Defaults.TOP_LEFT, -1, ClientPalette.WHITE, g);
		}
		if (lines.length > rows) {
			// The scroll bar takes the right 4 pixels of the width and appears only when the lines
			// do not all fit.
			drawScrolBar(lines.length, rows, index, x + w - 4, y, rows * Defaults.sfh, g);
		}
	}

	/** A bar of hp out of hpMax, w wide. */
	public static void paintHp(int x, int y, int w, int hp, int hpMax, Graphics g) {
		g.setColor(0x3C0000);
		g.fillRect(x, y, w, 4);
		g.setColor(0xE02020);
		// hp is clamped to hpMax and hpMax 0 draws no fill: w 40, hp 30, hpMax 120 gives a
		// 10-pixel bar.
		g.fillRect(x, y, hpMax > 0 ? w * Math.min(hp, hpMax) / hpMax : 0, 4);
	}

	/** A silver coin, or a bound one, and the amount. */
	public static void paintMoney(Graphics g, long amount, int x, int y, boolean bound) {
		paintCoin(g, bound ? 1 : 0, x, y);
		// The amount follows the 24-pixel coin cell.
		drawString(String.valueOf(amount), x + 24, y, Defaults.TOP_LEFT, -1, ClientPalette.WHITE, g);
	}

	/** A label (null for none), the coin of the money type in a 24-px cell, and the amount. */
	public static void paintMoneyOther(String label, int amount, int x, int y, int type, int color, Graphics g) {
		if (label != null) {
			drawString(label, x, y, Defaults.TOP_LEFT, -1, color, g);
			// The coin cell follows the label's width.
			x += Defaults.sf.stringWidth(label);
		}
		paintCoin(g, type, x, y);
		drawString(String.valueOf(amount), x + 24, y, Defaults.TOP_LEFT, -1, color, g);
	}

	private static void paintCoin(Graphics g, int type, int x, int y) {
		// The 14-pixel coin is centred vertically in a text line and sits 4 pixels into its
		// 24-pixel cell, with a black outline.
		int cy = y + ((Defaults.sfh - 14) >> 1);
		g.setColor(COIN[type]);
		g.fillArc(x + 4, cy, 14, 14, 0, 360);
		g.setColor(ClientPalette.BLACK);
		g.drawArc(x + 4, cy, 14, 14, 0, 360);
	}

	/** Milliseconds as hh:mm:ss. */
	public static void paintTime(int millis, Graphics g, int x, int y) {
		// Milliseconds are truncated to whole seconds, so 59999 shows as 00:00:59.
		drawString(Util.getTimeCountDown(millis / 1000), x, y, Defaults.TOP_LEFT, 0, ClientPalette.WHITE, g);
	}

	/** An icon at (x, y), if loaded; a count of 0 or more is written on it. */
	public static void drawIcon(Graphics g, Image img, int x, int y, int count) {
		if (img != null) {
			g.drawImage(img, x, y, Defaults.TOP_LEFT);
		}
		if (count >= 0) {
			// A negative count draws no number; the count sits 14 pixels into the icon, towards
			// its lower right.
			showNumberNormal(x + 14, y + 14, count, g);
		}
	}

	/** The whole image at (x, y), mirrored as asked. */
	public static void drawImage(Graphics g, Image img, int x, int y, boolean flipX, boolean flipY) {
		drawImageRegion(g, img, 0, 0, img.getWidth(), img.getHeight(), x, y, flipX, flipY);
	}

	/** Draws the region (sx, sy, w, h) of img at (dx, dy), mirrored as asked. */
	public static void drawImageRegion(Graphics g, Image img, int sx, int sy, int w, int h, int dx, int dy, boolean flipX, boolean flipY) {
		// Flipping both ways is a 180-degree turn, and flipping only vertically is a mirror turned
		// by 180 degrees.
		int transform = flipX ? (flipY ? Sprite.TRANS_ROT180 : Sprite.TRANS_MIRROR) : (flipY ? Sprite.TRANS_MIRROR_ROT180 : Sprite.TRANS_NONE);
		g.drawRegion(img, sx, sy, w, h, transform, dx, dy, Defaults.TOP_LEFT);
	}

	/** Draws the region (sx, sy, w, h) of img at (dx, dy). */
	public static void drawImageRegion(Image img, int dx, int dy, int sx, int sy, int w, int h, Graphics g) {
		// Unlike the other form, the destination comes before the source region here, and there is
		// no flip.
		g.drawRegion(img, sx, sy, w, h, Sprite.TRANS_NONE, dx, dy, Defaults.TOP_LEFT);
	}

	/**
	 * Draws the region (sx, sy, w, h) of img at (dx, dy) with a Sprite transform. alpha 0, the
	 * only value used, draws it opaque.
	 */
	public static void drawAlphaRegion(int alpha, Graphics g, Image img, int dx, int dy, int sx, int sy, int w, int h, int transform) {
		g.drawRegion(img, sx, sy, w, h, transform, dx, dy, Defaults.TOP_LEFT);
	}

	/** A box filled in the colour, with the frames' border. */
	static void box(Graphics g, int fill, int x, int y, int w, int h) {
		g.setColor(fill);
		// The border is drawn at w - 1 by h - 1 so it covers the edge pixels of the fill and no
		// more.
		g.fillRect(x, y, w, h);
		g.setColor(ClientPalette.FBColorBoxBound);
		g.drawRect(x, y, w - 1, h - 1);
	}
}
