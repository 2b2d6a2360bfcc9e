/*
 * Carries message bodies for the feature code. Reads pull big-endian fields from the body set by
 * setReadData, and puts append to one reusable output that toBuffer copies out. The read side
 * starts empty, so any get before setReadData throws. A request is built as clearSend, then the
 * puts in wire order, then toBuffer.
 */
package com.evvevia;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * Message body buffer, big-endian as DataInput/DataOutput. The read side is set to the body of the
 * message being handled; the send side collects the fields put since the last clearSend().
 */
public class IoBuffer {

	private DataInputStream in = new DataInputStream(new ByteArrayInputStream(new byte[0]));

	private ByteArrayOutputStream bytes = new ByteArrayOutputStream();

	private DataOutputStream out = new DataOutputStream(bytes);

	/** Points the read side at a message body. */
	public void setReadData(byte[] data) {
		in = new DataInputStream(new ByteArrayInputStream(data));
	}

	public byte getByte() {
		try {
			return in.readByte();
		} catch (IOException e) {
			// A body shorter than the fields read becomes an unchecked exception, so callers need
			// no try block.
			throw new IllegalStateException("message body too short");
		}
	}

	/** A byte read as 0-255. */
	public int getUnsignedByte() {
		// Masks off the sign; e.g. byte 0xFF reads as -1 from getByte and as 255 here.
		return getByte() & 0xff;
	}

	/** The next len bytes. */
	public byte[] getByteBuffer(short len) {
		byte[] b = new byte[len];
		try {
			in.readFully(b);
		} catch (IOException e) {
			throw new IllegalStateException("message body too short");
		}
		return b;
	}

	public boolean getBoolean() {
		return getByte() != 0;
	}

	public short getShort() {
		try {
			return in.readShort();
		} catch (IOException e) {
			throw new IllegalStateException("message body too short");
		}
	}

	public int getInt() {
		try {
			return in.readInt();
		} catch (IOException e) {
			throw new IllegalStateException("message body too short");
		}
	}

	public long getLong() {
		try {
			return in.readLong();
		} catch (IOException e) {
			throw new IllegalStateException("message body too short");
		}
	}

	public String getString() {
		try {
			// readUTF takes a 2-byte length, then that many bytes of modified UTF-8, the same
			// layout putString writes.
			return in.readUTF();
		} catch (IOException e) {
			throw new IllegalStateException("message body too short");
		}
	}

	public void clearSend() {
		// Resets only the count; the capacity is kept for the next request.
		bytes.reset();
	}

	public void putByte(byte v) {
		try {
			out.writeByte(v);
		} catch (IOException e) {
		}
	}

	public void putBoolean(boolean v) {
		putByte((byte) (v ? 1 : 0));
	}

	public void putShort(short v) {
		try {
			out.writeShort(v);
		} catch (IOException e) {
		}
	}

	public void putInt(int v) {
		try {
			out.writeInt(v);
		} catch (IOException e) {
		}
	}

	public void putLong(long v) {
		try {
			out.writeLong(v);
		} catch (IOException e) {
		}
	}

	public void putString(String v) {
		try {
			out.writeUTF(v);
		} catch (IOException e) {
		}
	}

	/** The bytes put since the last clearSend(). */
	public byte[] toBuffer() {
		return bytes.toByteArray();
	}
}
