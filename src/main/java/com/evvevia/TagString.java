/*
 * The constructor removes the tag marks and gives each remaining character a colour, then breaks
 * the plain text into lines at newlines and at the pixel width, with a colour array for each line.
 * paint draws a range of those lines, one colour run at a time. Nothing changes after
 * construction.
 */
package com.evvevia;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

/**
 * A text wrapped into lines of at most a given width. Spans marked <#|c=N|a=|$>...</#> are drawn
 * in colour N of COLORS, the rest in the text's colour; the marks take no room.
 */
public class TagString {

	/** The span colours by their c= index. */
	private static final int[] COLORS = { ClientPalette.WHITE, ClientPalette.YELLOW_BRIGHT, ClientPalette.GREEN_LIGHT, ClientPalette.ORANGE, ClientPalette.BLUE };

	/**
	 * The wrapped lines, with the tag marks and newline characters removed.
	 */
	private String[] lines;

	/** Each line's colour per character. */
	private int[][] colors;

	public TagString(String text, int color, short width) {
		StringBuffer plain = new StringBuffer();
		Vector charColors = new Vector();
		// The colour of the characters being copied; a tag changes it and a closing mark resets
		// it.
		int c = color;
		for (int i = 0; i < text.length(); i++) {
			// "<#" starts a tag only when "$>" follows somewhere after it; otherwise it stays as
			// plain text.
			if (text.startsWith("<#", i) && text.indexOf("$>", i) != -1) {
				int end = text.indexOf("$>", i);
				int at = text.indexOf("|c=", i);
				c = color;
				// A "|c=" counts only inside this tag, before its "$>". A tag without one sets the
				// text colour.
				if (at != -1 && at < end) {
					// The index runs up to the next '|'. Text there that is not a number throws
					// NumberFormatException.
					int n = Integer.parseInt(text.substring(at + 3, text.indexOf('|', at + 1)));
					// "c=2" gives GREEN_LIGHT. An index outside 0 to 4 falls back to the text
					// colour.
					c = n >= 0 && n < COLORS.length ? COLORS[n] : color;
				}
				// Together with the loop's i++, this skips past the '>' of "$>".
				i = end + 1;
			} else if (text.startsWith("</#>", i)) {
				c = color;
				// Together with the loop's i++, this skips the four characters of "</#>".
				i += 3;
			} else {
				plain.append(text.charAt(i));
				charColors.addElement(new Integer(c));
			}
		}
		String s = plain.toString();
		Vector textLines = new Vector();
		Vector lineColors = new Vector();
		int start = 0;
		// The loop runs one step past the end so that the last line is always added. Empty text
		// gives one empty line.
		for (int i = 0; i <= s.length(); i++) {
			boolean newline = i < s.length() && s.charAt(i) == '\n';
			// The line breaks before character i once the characters start to i, i included, are
			// wider than width. With 10-pixel characters and a width of 30, "abcd" breaks at i = 3
			// into "abc" and "d". Because of i > start, a character wider than width still gets a
			// line of its own.
			if (i == s.length() || newline || (i > start && Defaults.sf.substringWidth(s, start, i - start + 1) > width)) {
				textLines.addElement(s.substring(start, i));
				int[] colorsOfLine = new int[i - start];
				for (int k = 0; k < colorsOfLine.length; k++) {
					colorsOfLine[k] = ((Integer) charColors.elementAt(start + k)).intValue();
				}
				lineColors.addElement(colorsOfLine);
				// A newline character is dropped; a width break starts the next line with the
				// character that did not fit.
				start = newline ? i + 1 : i;
			}
		}
		lines = new String[textLines.size()];
		textLines.copyInto(lines);
		colors = new int[lineColors.size()][];
		lineColors.copyInto(colors);
	}

	public int getTotalLine() {
		return lines.length;
	}

	/** Draws count lines from line first, one font height apart, each run of a colour in one go. */
	public void paint(int x, int y, int first, int count, Graphics g, int outlineColor, boolean shadow) {
		// Lines past the end are not drawn, so count can be larger than what is left.
		for (int i = first; i < first + count && i < lines.length; i++) {
			int lx = x;
			for (int s = 0, e; s < lines[i].length(); s = e) {
				// The run grows while the colour stays the same as that of its first character.
				for (e = s + 1; e < lines[i].length() && colors[i][e] == colors[i][s]; e++) {
				}
				String run = lines[i].substring(s, e);
				// shadow passes style 2 and otherwise 0; each line is one font height below the
				// last.
				UtilGraphics.drawString(g, run, lx, y + (i - first) * Defaults.sfh, Defaults.TOP_LEFT, outlineColor, colors[i][s], shadow ? 2 : 0);
				// The next run starts where this run's text ends.
				lx += Defaults.sf.stringWidth(run);
			}
		}
	}
}
