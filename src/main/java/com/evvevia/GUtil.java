/*
 * Holds the data folder path and reads big-endian shorts from data streams.
 */
package com.evvevia;

import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;

/** Where the game data lies and how its files are read. */
public class GUtil {

	/** The folder of the data files in the jar. */
	public static String dataPath = "/data/";

	/** A big-endian short from the stream. */
	public static short readShort(InputStream in) throws IOException {
		int hi = in.read();
		int lo = in.read();
		// read() returns -1 at the end, so OR-ing the two bytes is negative if either is missing.
		// Bytes 0x01 and 0x02 give 258.
		if ((hi | lo) < 0) {
			throw new EOFException();
		}
		return (short) (hi << 8 | lo);
	}
}
