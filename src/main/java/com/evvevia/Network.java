/*
 * Connects to the game server over a socket and moves length-prefixed frames both ways. connect
 * opens the streams and starts a reader thread that blocks on input and appends each whole frame
 * to a queue. The game thread drains that queue with poll and writes requests with SendData. A
 * read or write failure closes the connection and clears connected, which ends the reader loop.
 */
package com.evvevia;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Vector;

import javax.microedition.io.Connector;
import javax.microedition.io.StreamConnection;

/**
 * The connection to the game server. Frames both ways are int msgId, int bodyLength, body. A reader
 * thread queues the frames received; the game thread takes them one at a time with poll().
 */
public class Network implements Runnable {

	private StreamConnection connection;

	private DataInputStream in;

	private DataOutputStream out;

	/** Received frames, each an Object[] {Integer msgId, byte[] body}. */
	private final Vector received = new Vector();

	public boolean connected;

	public synchronized void connect(String host, String port) throws IOException {
		connection = (StreamConnection) Connector.open("socket://" + host + ":" + port);
		in = connection.openDataInputStream();
		out = connection.openDataOutputStream();
		connected = true;
		new Thread(this).start();
	}

	public void run() {
		// The reader keeps the stream it started with, so a later connect cannot switch it onto
		// another connection's stream.
		DataInputStream in = this.in;
		try {
			while (connected) {
				int msgId = in.readInt();
				byte[] body = new byte[in.readInt()];
				in.readFully(body);
				received.addElement(new Object[] { new Integer(msgId), body });
			}
		} catch (IOException e) {
			// The reader of a connection closed for a new one leaves the new one alone.
			synchronized (this) {
				if (in == this.in) {
					close();
				}
			}
		}
	}

	/**
	 * Synchronized so frames from two threads never interleave; e.g. a 6-byte body goes out as 14
	 * bytes, with the id and the length first.
	 */
	public synchronized boolean SendData(int msgId, byte[] body) {
		if (!connected) {
			return false;
		}
		try {
			out.writeInt(msgId);
			out.writeInt(body.length);
			out.write(body);
			out.flush();
			return true;
		} catch (IOException e) {
			close();
			return false;
		}
	}

	/** The oldest frame not yet handled, or null. */
	public Object[] poll() {
		synchronized (received) {
			if (received.isEmpty()) {
				return null;
			}
			Object[] frame = (Object[]) received.elementAt(0);
			received.removeElementAt(0);
			return frame;
		}
	}

	public void close() {
		connected = false;
		try {
			if (connection != null) {
				connection.close();
			}
		} catch (IOException e) {
		}
	}
}
