/*
 * Stand-in for the game's server, used to run and test the client. It knows no game rule: it answers
 * each request from a replies file (format in replies.txt) and logs every frame in and out.
 */
package gameserver;

import java.io.*;
import java.net.*;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.nio.file.*;
import java.util.*;
import java.util.concurrent.*;
import java.util.regex.*;

public class GameServer {

	private static final String DEFAULT_FILE = "stubs/gameserver/replies.txt";
	// A longer body is taken as a broken frame and ends the connection.
	private static final int MAX_BODY = 1 << 24;
	// One word after "=>": ";", a field type:value (a utf value in quotes) or a message id.
	private static final Pattern WORD = Pattern.compile(
			"\\s*(?:(;)|(\\w+):(\"[^\"\\\\]*+(?:\\\\[\"\\\\][^\"\\\\]*+)*+\"|[^\\s;\"]+)|([^\\s;:\"]++)(?![:\"]))");

	/** One rule of the replies file; a null reqId is a connect rule. Frames are ready to write. */
	private static class Rule {
		Integer reqId;
		byte[] prefix = new byte[0];
		List<byte[]> frames = new ArrayList<>();
	}

	private final List<Rule> rules = new ArrayList<>();
	private final List<String> logLines = new ArrayList<>();
	private final Map<Integer, byte[]> lastBodies = new ConcurrentHashMap<>();
	private final Map<Integer, CountDownLatch> received = new ConcurrentHashMap<>();
	private final Set<Socket> clients = ConcurrentHashMap.newKeySet();

	private ServerSocket serverSocket;
	private Thread acceptThread;

	public GameServer(String rulesText) {
		String[] lines = rulesText.replaceFirst("^\uFEFF", "").split("\r?\n", -1);
		StringBuilder rule = null;
		int ruleLine = 0;
		for (int i = 0; i < lines.length; i++) {
			String line = lines[i].trim();
			if (rule == null) {
				if (line.isEmpty() || line.startsWith("#")) {
					continue;
				}
				rule = new StringBuilder();
				ruleLine = i + 1;
			}
			// A trailing backslash continues the rule on the next line.
			if (line.endsWith("\\")) {
				rule.append(line, 0, line.length() - 1).append(' ');
				continue;
			}
			rules.add(parseRule(rule.append(line).toString(), ruleLine));
			rule = null;
		}
		if (rule != null) {
			throw bad(ruleLine, "rule continues past the end of the file");
		}
	}

	public static GameServer fromFile(String path) {
		try {
			return new GameServer(new String(Files.readAllBytes(Paths.get(path)), StandardCharsets.UTF_8));
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}

	private static IllegalArgumentException bad(int line, String what) {
		return new IllegalArgumentException("line " + line + ": " + what);
	}

	private static Rule parseRule(String text, int line) {
		int arrow = text.indexOf("=>");
		if (arrow < 0) {
			throw bad(line, "missing =>");
		}
		Rule rule = new Rule();
		String[] left = text.substring(0, arrow).trim().split("\\s+");
		if (left.length > 2) {
			throw bad(line, "too many words before =>");
		} else if (!(left.length == 1 && left[0].equals("connect"))) {
			rule.reqId = parseId(left[0], line);
			if (left.length == 2) {
				if (!left[1].matches("([0-9a-fA-F]{2})+")) {
					throw bad(line, "bad hex prefix '" + left[1] + "'");
				}
				rule.prefix = new byte[left[1].length() / 2];
				for (int i = 0; i < rule.prefix.length; i++) {
					rule.prefix[i] = (byte) Integer.parseInt(left[1].substring(2 * i, 2 * i + 2), 16);
				}
			}
		}
		String right = text.substring(arrow + 2).trim();
		Matcher m = WORD.matcher(right);
		ByteArrayOutputStream body = new ByteArrayOutputStream();
		Integer id = null;
		for (int pos = 0; pos < right.length(); pos = m.end()) {
			if (!m.region(pos, right.length()).lookingAt()) {
				throw bad(line, "cannot read '" + right.substring(pos).trim() + "'");
			}
			if (m.group(1) != null) {
				if (id == null) {
					throw bad(line, "empty frame");
				}
				rule.frames.add(frame(id, body.toByteArray()));
				body.reset();
				id = null;
			} else if (m.group(4) != null) {
				if (id != null) {
					throw bad(line, "field without a type: '" + m.group(4) + "'");
				}
				id = parseId(m.group(4), line);
			} else if (id == null) {
				throw bad(line, "a frame must start with its message id");
			} else {
				writeField(new DataOutputStream(body), m.group(2), m.group(3), line);
			}
		}
		if (id != null) {
			rule.frames.add(frame(id, body.toByteArray()));
		} else if (!right.isEmpty()) {
			throw bad(line, "empty frame");
		}
		return rule;
	}

	private static int parseId(String s, int line) {
		try {
			return Integer.parseInt(s);
		} catch (NumberFormatException e) {
			throw bad(line, "bad message id '" + s + "'");
		}
	}

	private static void writeField(DataOutputStream out, String type, String value, int line) {
		try {
			if (type.equals("byte")) {
				out.writeByte(Byte.parseByte(value));
			} else if (type.equals("bool") && value.matches("true|false")) {
				out.writeBoolean(value.equals("true"));
			} else if (type.equals("short")) {
				out.writeShort(Short.parseShort(value));
			} else if (type.equals("int")) {
				out.writeInt(Integer.parseInt(value));
			} else if (type.equals("long")) {
				out.writeLong(Long.parseLong(value));
			} else if (type.equals("utf") && value.startsWith("\"")) {
				// The pattern let through only the escapes \" and \\.
				out.writeUTF(value.substring(1, value.length() - 1).replaceAll("\\\\(.)", "$1"));
			} else {
				throw bad(line, "bad field '" + type + ":" + value + "'");
			}
		} catch (NumberFormatException e) {
			throw bad(line, "bad number in '" + type + ":" + value + "'");
		} catch (IOException e) {
			throw bad(line, "string too long in '" + type + ":" + value + "'");
		}
	}

	/** The bytes of a whole frame: id, body length, body. */
	private static byte[] frame(int id, byte[] body) {
		return ByteBuffer.allocate(8 + body.length).putInt(id).putInt(body.length).put(body).array();
	}

	/** The hex of b from the given index, with a leading space, or "" if there is none. */
	private static String hex(byte[] b, int from) {
		StringBuilder sb = new StringBuilder(b.length > from ? " " : "");
		for (int i = from; i < b.length; i++) {
			sb.append(Character.forDigit((b[i] >> 4) & 15, 16)).append(Character.forDigit(b[i] & 15, 16));
		}
		return sb.toString();
	}

	/** Listens on localhost (port 0 = any free port) and returns the bound port. */
	public int start(int port) {
		try {
			InetAddress host = InetAddress.getByName("localhost");
			for (InetAddress a : InetAddress.getAllByName("localhost")) {
				if (a instanceof Inet4Address) {
					host = a;
					break;
				}
			}
			serverSocket = new ServerSocket(port, 50, host);
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
		acceptThread = new Thread(this::acceptLoop, "gameserver-accept");
		acceptThread.setDaemon(true);
		acceptThread.start();
		return serverSocket.getLocalPort();
	}

	public void stop() {
		if (serverSocket != null) {
			close(serverSocket);
		}
		clients.forEach(GameServer::close);
		clients.clear();
	}

	private static void close(Closeable c) {
		try {
			c.close();
		} catch (IOException e) {
			// already closed
		}
	}

	private void acceptLoop() {
		while (!serverSocket.isClosed()) {
			try {
				Socket client = serverSocket.accept();
				clients.add(client);
				if (serverSocket.isClosed()) {
					close(client);
				}
				Thread t = new Thread(() -> serve(client), "gameserver-client");
				t.setDaemon(true);
				t.start();
			} catch (IOException e) {
				// closed by stop(), or a failed accept
			}
		}
	}

	private void serve(Socket client) {
		try {
			for (Rule r : rules) {
				if (r.reqId == null) {
					send(client, r.frames);
				}
			}
			DataInputStream in = new DataInputStream(new BufferedInputStream(client.getInputStream()));
			while (true) {
				int id = in.readInt();
				int len = in.readInt();
				if (len < 0 || len > MAX_BODY) {
					log("BAD LENGTH " + id + " " + len);
					break;
				}
				byte[] body = new byte[len];
				in.readFully(body);
				log("IN  " + id + " " + len + hex(body, 0));
				Rule rule = match(id, body);
				if (rule == null) {
					log("NO RULE " + id + hex(body, 0));
				} else {
					send(client, rule.frames);
				}
				// Recorded after the replies went out, so a test that waited sees them in the log.
				lastBodies.put(id, body);
				received.computeIfAbsent(id, k -> new CountDownLatch(1)).countDown();
			}
		} catch (IOException e) {
			// client gone
		} finally {
			clients.remove(client);
			close(client);
		}
	}

	private Rule match(int id, byte[] body) {
		for (Rule r : rules) {
			if (r.reqId != null && r.reqId == id && body.length >= r.prefix.length
					&& Arrays.equals(Arrays.copyOf(body, r.prefix.length), r.prefix)) {
				return r;
			}
		}
		return null;
	}

	private void send(Socket client, List<byte[]> frames) throws IOException {
		// One lock per client keeps a push from cutting into a reply.
		synchronized (client) {
			for (byte[] f : frames) {
				client.getOutputStream().write(f);
				client.getOutputStream().flush();
				log("OUT " + ByteBuffer.wrap(f).getInt() + " " + (f.length - 8) + hex(f, 8));
			}
		}
	}

	private void log(String line) {
		synchronized (logLines) {
			logLines.add(line);
			System.out.println(line);
			System.out.flush();
		}
	}

	public List<String> log() {
		synchronized (logLines) {
			return new ArrayList<>(logLines);
		}
	}

	/** True once a frame with this id has been received (and answered). */
	public boolean waitFor(int msgId, long timeoutMillis) {
		try {
			CountDownLatch latch = received.computeIfAbsent(msgId, k -> new CountDownLatch(1));
			return latch.await(timeoutMillis, TimeUnit.MILLISECONDS);
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
			return false;
		}
	}

	public byte[] lastBody(int msgId) {
		byte[] b = lastBodies.get(msgId);
		return b == null ? null : b.clone();
	}

	/** Sends a frame to every connected client. */
	public void push(int msgId, byte[] body) {
		List<byte[]> frames = Collections.singletonList(frame(msgId, body));
		for (Socket c : clients) {
			try {
				send(c, frames);
			} catch (IOException e) {
				// the client's own thread drops it
			}
		}
	}

	public static void main(String[] args) throws InterruptedException {
		int port = args.length > 0 ? Integer.parseInt(args[0]) : 9050;
		String file = args.length > 1 ? args[1] : DEFAULT_FILE;
		GameServer server;
		try {
			server = fromFile(file);
		} catch (IllegalArgumentException | UncheckedIOException e) {
			System.err.println(file + ": " + e.getMessage());
			System.exit(1);
			return;
		}
		System.out.println("listening on " + server.start(port));
		server.acceptThread.join();
	}
}
