/*
 * Builds a multipart/form-data body from two parallel lists: heads holds each part's encoded
 * header (a text part also holds its value and trailing CRLF), and bodies holds each file part's
 * stream or null for a text part. writeTo writes each head, copies the stream if there is one and
 * adds a CRLF, and ends with the closing boundary, reporting progress to the handler as it goes.
 * The streams are read and closed once, so the entity is not repeatable, and its length is known
 * only when it has text parts alone.
 */
package com.a.a.api;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.message.BasicHeader;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * multipart/form-data body: a(key, value) adds a text field, a(key, fileName, stream) a file part
 * sent as application/octet-stream. Writing it reports progress to the handler.
 */
public class m implements HttpEntity {

	private static final String CRLF = "\r\n";

	/**
	 * Four dashes plus 32 hex digits make a 36-character boundary, which is random per entity so
	 * it should not occur inside the content.
	 */
	private final String boundary = "----" + UUID.randomUUID().toString().replace("-", "");
	private final g handler;
	/** Text parts and part headers, already encoded. */
	private final List<byte[]> heads = new ArrayList<byte[]>();
	/** The file stream for each part, or null for a text part. */
	private final List<InputStream> bodies = new ArrayList<InputStream>();

	public m(g handler) {
		this.handler = handler;
	}

	public void a(String key, String value) {
		StringBuilder sb = new StringBuilder();
		sb.append("--").append(boundary).append(CRLF);
		sb.append("Content-Disposition: form-data; name=\"").append(key).append('"').append(CRLF);
		sb.append("Content-Type: text/plain; charset=UTF-8").append(CRLF).append(CRLF);
		sb.append(value == null ? "" : value).append(CRLF);
		heads.add(utf8(sb.toString()));
		bodies.add(null);
	}

	public void a(String key, String fileName, InputStream in) {
		String name = fileName;
		int slash = name == null ? -1 : name.lastIndexOf('/');
		// Only the last path segment is sent as the filename: "dir/pic.jpg" becomes "pic.jpg".
		if (slash >= 0) {
			name = name.substring(slash + 1);
		}
		StringBuilder sb = new StringBuilder();
		sb.append("--").append(boundary).append(CRLF);
		sb.append("Content-Disposition: form-data; name=\"").append(key).append("\"; filename=\"").append(name)
				.append('"').append(CRLF);
		sb.append("Content-Type: application/octet-stream").append(CRLF);
		sb.append("Content-Transfer-Encoding: binary").append(CRLF).append(CRLF);
		heads.add(utf8(sb.toString()));
		bodies.add(in);
	}

	private static byte[] utf8(String s) {
		try {
			return s.getBytes("UTF-8");
		} catch (java.io.UnsupportedEncodingException e) {
			// Falls back to the platform default charset.
			return s.getBytes();
		}
	}

	private byte[] closing() {
		return utf8("--" + boundary + "--" + CRLF);
	}

	/** The length is unknown while file streams are unread, so the body is sent chunked. */
	@Override
	public long getContentLength() {
		for (InputStream in : bodies) {
			if (in != null) {
				// Any file part makes the length unknown, which in turn makes isChunked true.
				return -1;
			}
		}
		// The closing line is 2 + 36 + 2 + 2 = 42 bytes, so a single 120-byte text part gives a
		// length of 162.
		long total = closing().length;
		for (byte[] h : heads) {
			total += h.length;
		}
		return total;
	}

	@Override
	public Header getContentType() {
		return new BasicHeader("Content-Type", "multipart/form-data; boundary=" + boundary);
	}

	@Override
	public Header getContentEncoding() {
		return null;
	}

	@Override
	public boolean isRepeatable() {
		return false;
	}

	@Override
	public boolean isChunked() {
		return getContentLength() < 0;
	}

	@Override
	public boolean isStreaming() {
		return false;
	}

	@Override
	public InputStream getContent() throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		writeTo(out);
		// Builds the whole body in memory, and reads and closes the file streams just as writeTo
		// does.
		return new java.io.ByteArrayInputStream(out.toByteArray());
	}

	/** Writes every part; the file streams are read to their end and closed. */
	@Override
	public void writeTo(OutputStream out) throws IOException {
		int total = 0;
		for (int i = 0; i < heads.size(); i++) {
			total += heads.get(i).length;
			InputStream in = bodies.get(i);
			if (in != null) {
				// available() may report less than a stream will deliver, and the closing boundary
				// is not counted, so this total is only an estimate.
				total += in.available() + CRLF.length();
			}
		}
		int written = 0;
		byte[] buffer = new byte[4096];
		for (int i = 0; i < heads.size(); i++) {
			byte[] head = heads.get(i);
			out.write(head);
			written += head.length;
			InputStream in = bodies.get(i);
			if (in != null) {
				try {
					int n;
					while ((n = in.read(buffer)) != -1) {
						out.write(buffer, 0, n);
						written += n;
						// Reports progress after each chunk of up to 4096 bytes.
						progress(written, total);
					}
				} finally {
					// The stream is closed even if a read or write fails.
					in.close();
				}
				out.write(utf8(CRLF));
				written += CRLF.length();
			}
			// Also reports progress after each text part.
			progress(written, total);
		}
		out.write(closing());
		out.flush();
	}

	private void progress(int written, int total) {
		if (handler != null) {
			// Keeps the reported total at least equal to the bytes written: if the estimate was
			// 5000 but 6000 bytes were written, the handler gets 6000 of 6000.
			handler.progress(written, Math.max(written, total));
		}
	}

	@Override
	public void consumeContent() throws IOException {
		for (InputStream in : bodies) {
			if (in != null) {
				in.close();
			}
		}
	}
}
