/*
 * Part of the backend stand-in (see Backend): the front door of the entrance API port. The app
 * puts its JSON into the URL query as it is (quotes, braces, sometimes spaces), which real web
 * servers of the time took, but the JDK's HttpServer answers 400 before any handler runs. This
 * relay takes each request on the API port, re-encodes its request target (every byte of the
 * query outside the unreserved set as %XX, marked by the header HEADER, so Backend can restore
 * exactly what the app sent) and passes the bytes on to the HttpServer that runs Backend.handle.
 */
package com.galmeto.standin;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

final class EntranceRelay {

	/** Set on relayed requests: the query was fully percent-encoded by the relay. */
	static final String HEADER = "X-Standin-Encoded";

	private final ServerSocket server;
	private final int targetPort;
	private final Set<Socket> open = Collections.synchronizedSet(new HashSet<Socket>());

	private EntranceRelay(ServerSocket server, int targetPort) {
		this.server = server;
		this.targetPort = targetPort;
	}

	static EntranceRelay start(int port, int targetPort) throws IOException {
		ServerSocket socket = new ServerSocket();
		socket.setReuseAddress(true);
		socket.bind(new InetSocketAddress("127.0.0.1", port));
		final EntranceRelay relay = new EntranceRelay(socket, targetPort);
		daemon(new Runnable() {
			public void run() {
				relay.acceptLoop();
			}
		}, "relay-accept-" + port);
		return relay;
	}

	void stop() {
		try {
			server.close();
		} catch (IOException e) {
			// already closed
		}
		synchronized (open) {
			for (Socket s : open) {
				closeQuietly(s);
			}
			open.clear();
		}
	}

	private void acceptLoop() {
		while (!server.isClosed()) {
			final Socket client;
			try {
				client = server.accept();
			} catch (IOException e) {
				return;
			}
			final Socket backend;
			try {
				backend = new Socket(InetAddress.getByName("127.0.0.1"), targetPort);
			} catch (IOException e) {
				closeQuietly(client);
				continue;
			}
			open.add(client);
			open.add(backend);
			daemon(new Runnable() {
				public void run() {
					forwardRequests(client, backend);
				}
			}, "relay-in");
			daemon(new Runnable() {
				public void run() {
					pipe(backend, client);
				}
			}, "relay-out");
		}
	}

	/** Client to server: each request head gets its target re-encoded; bodies pass unchanged. */
	private void forwardRequests(Socket client, Socket backend) {
		try {
			InputStream in = new BufferedInputStream(client.getInputStream());
			OutputStream out = backend.getOutputStream();
			while (true) {
				String head = readHead(in);
				if (head == null) {
					break;
				}
				int eol = head.indexOf("\r\n");
				String line = eol < 0 ? head : head.substring(0, eol);
				String rest = eol < 0 ? "\r\n" : head.substring(eol);
				int first = line.indexOf(' ');
				int last = line.lastIndexOf(' ');
				if (first > 0 && last > first) {
					line = line.substring(0, first + 1) + encodeTarget(line.substring(first + 1, last))
							+ line.substring(last) + "\r\n" + HEADER + ": 1";
				}
				out.write((line + rest).getBytes(StandardCharsets.ISO_8859_1));
				out.flush();
				String lower = head.toLowerCase();
				if (lower.contains("\r\ntransfer-encoding:") && lower.contains("chunked")) {
					copy(in, out, Long.MAX_VALUE);
					break;
				}
				long length = contentLength(lower);
				if (length > 0) {
					copy(in, out, length);
				}
			}
		} catch (IOException e) {
			// connection closed
		} finally {
			closeQuietly(client);
			closeQuietly(backend);
		}
	}

	private void pipe(Socket from, Socket to) {
		try {
			copy(from.getInputStream(), to.getOutputStream(), Long.MAX_VALUE);
		} catch (IOException e) {
			// connection closed
		} finally {
			closeQuietly(from);
			closeQuietly(to);
		}
	}

	/** The path keeps its legal characters; the query is percent-encoded byte by byte. */
	static String encodeTarget(String target) {
		int q = target.indexOf('?');
		String path = q < 0 ? target : target.substring(0, q);
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < path.length(); i++) {
			char c = path.charAt(i);
			if (c > ' ' && c < 127 && "\"<>\\^`{|}%".indexOf(c) < 0) {
				sb.append(c);
			} else {
				sb.append('%').append(String.format("%02X", (int) c & 0xff));
			}
		}
		if (q >= 0) {
			sb.append('?');
			for (int i = q + 1; i < target.length(); i++) {
				char c = target.charAt(i);
				if ((c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z') || (c >= '0' && c <= '9') || "-._~".indexOf(c) >= 0) {
					sb.append(c);
				} else {
					sb.append('%').append(String.format("%02X", (int) c & 0xff));
				}
			}
		}
		return sb.toString();
	}

	private static String readHead(InputStream in) throws IOException {
		ByteArrayOutputStream buf = new ByteArrayOutputStream();
		int last = 0;
		while (true) {
			int b = in.read();
			if (b < 0) {
				return null;
			}
			buf.write(b);
			last = (last << 8) | b;
			if (last == 0x0d0a0d0a) {
				return new String(buf.toByteArray(), StandardCharsets.ISO_8859_1);
			}
			if (buf.size() > 1 << 20) {
				throw new IOException("request head too long");
			}
		}
	}

	private static long contentLength(String lowerHead) {
		int i = lowerHead.indexOf("\r\ncontent-length:");
		if (i < 0) {
			return 0;
		}
		int end = lowerHead.indexOf("\r\n", i + 2);
		try {
			return Long.parseLong(lowerHead.substring(i + 17, end < 0 ? lowerHead.length() : end).trim());
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	private static void copy(InputStream in, OutputStream out, long limit) throws IOException {
		byte[] buf = new byte[8192];
		long left = limit;
		while (left > 0) {
			int n = in.read(buf, 0, (int) Math.min(buf.length, left));
			if (n < 0) {
				break;
			}
			out.write(buf, 0, n);
			out.flush();
			left -= n;
		}
	}

	private static void daemon(Runnable r, String name) {
		Thread t = new Thread(r, name);
		t.setDaemon(true);
		t.start();
	}

	private static void closeQuietly(Socket s) {
		try {
			s.close();
		} catch (IOException e) {
			// ignore
		}
	}
}
