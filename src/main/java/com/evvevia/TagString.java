package com.evvevia;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

/** A text wrapped into lines of at most a given width, drawn in one colour. */
public class TagString {

	private String[] lines;

	private int color;

	public TagString(String text, int color, short width) {
		this.color = color;
		Vector v = new Vector();
		int start = 0;
		for (int i = 0; i < text.length(); i++) {
			char c = text.charAt(i);
			if (c == '\n') {
				v.addElement(text.substring(start, i));
				start = i + 1;
			} else if (i > start && Defaults.sf.substringWidth(text, start, i - start + 1) > width) {
				v.addElement(text.substring(start, i));
				start = i;
			}
		}
		v.addElement(text.substring(start));
		lines = new String[v.size()];
		v.copyInto(lines);
	}

	public int getTotalLine() {
		return lines.length;
	}

	/** Draws count lines from line first, one font height apart. */
	public void paint(int x, int y, int first, int count, Graphics g, int outlineColor, boolean shadow) {
		for (int i = first; i < first + count && i < lines.length; i++) {
			UtilGraphics.drawString(g, lines[i], x, y + (i - first) * Defaults.sfh, Defaults.TOP_LEFT, outlineColor, color, shadow ? 2 : 0);
		}
	}
}
