/*
 * Measures text with the font Defaults.sf, cuts it at a separator or wraps it to a pixel width,
 * and writes a scaled int as a decimal string. Both split methods gather their pieces in a Vector
 * and pass it to toArray for the array they return. getPercentageString is getFloatString of the
 * absolute value, plus a percent sign for kind 1.
 */
package com.evvevia;

import java.util.Vector;

/** String measuring, splitting and number formatting. */
public class UtilString {

	public static int stringWidth(String s) {
		return Defaults.sf.stringWidth(s);
	}

	public static boolean empty(String s) {
		return s == null || s.length() == 0;
	}

	/** The pieces between the separators, or null for an empty text. */
	public static String[] split(String s, String sep) {
		if (empty(s)) {
			return null;
		}
		Vector pieces = new Vector();
		int start = 0;
		// Each separator ends a piece, so "a,,b" split at "," gives "a", "", "b", and a trailing
		// separator leaves an empty last piece.
		for (int i; (i = s.indexOf(sep, start)) != -1; start = i + sep.length()) {
			pieces.addElement(s.substring(start, i));
		}
		pieces.addElement(s.substring(start));
		return toArray(pieces);
	}

	/** The text wrapped into lines of at most width pixels; sep also breaks a line. */
	public static String[] split(String s, int width, char sep) {
		Vector lines = new Vector();
		int start = 0;
		for (int i = 0; i < s.length(); i++) {
			if (s.charAt(i) == sep) {
				lines.addElement(s.substring(start, i));
				start = i + 1;
			} else if (i > start && Defaults.sf.substringWidth(s, start, i - start + 1) > width) {
				lines.addElement(s.substring(start, i));
				start = i;
			}
		}
		// The last line is always added, so an empty text gives one empty line and a text ending
		// in sep gives an empty last line.
		lines.addElement(s.substring(start));
		return toArray(lines);
	}

	private static String[] toArray(Vector v) {
		String[] a = new String[v.size()];
		v.copyInto(a);
		return a;
	}

	/** v with the last decimals digits behind a point: (1234, 2) gives "12.34". */
	public static String getFloatString(int v, int decimals) {
		String s = String.valueOf(Math.abs(v));
		// Pads so at least one digit stays before the point: (5, 2) goes "5", then "005", then
		// "0.05".
		while (s.length() <= decimals) {
			s = "0" + s;
		}
		if (decimals > 0) {
			s = s.substring(0, s.length() - decimals) + "." + s.substring(s.length() - decimals);
		}
		return v < 0 ? "-" + s : s;
	}

	/**
	 * The size of a property value, as SPRITE_PROP_VALUETYPE gives its kind (1 is a percentage)
	 * and decimals; the callers put the sign themselves.
	 */
	public static String getPercentageString(int v, int kind, int decimals) {
		return getFloatString(Math.abs(v), decimals) + (kind == 1 ? "%" : "");
	}
}
