// Stand-in for the app's back-end server / S3 (not their code): a minimal HTTP/1.1 listener written from the app's calls.
// Own socket code, because S3 clients need header names sent exactly as written (x-amz-meta-filemd5 in lower case).
package backend;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

final class Http {
	interface Handler {
		Res handle(Req r) throws Exception;
	}

	static final class Req {
		String method, path;
		List<String> seg = new ArrayList<>();
		Map<String, String> q = new HashMap<>();
		Map<String, String> h = new HashMap<>();
		byte[] body;

		String text() {
			return new String(body, StandardCharsets.UTF_8);
		}
	}

	static final class Res {
		int status;
		Map<String, String> h = new LinkedHashMap<>();
		byte[] body;
		boolean head;

		Res(int status, String type, byte[] body) {
			this.status = status;
			this.body = body;
			if (type != null)
				h.put("Content-Type", type);
		}
	}

	private final ServerSocket ss;
	private final ExecutorService pool = Executors.newCachedThreadPool(r -> {
		Thread t = new Thread(r, "backend-http");
		t.setDaemon(true);
		return t;
	});

	Http(int port, Handler handler) throws IOException {
		ss = new ServerSocket(port, 50, InetAddress.getLoopbackAddress());
		pool.execute(() -> {
			while (!ss.isClosed()) {
				try {
					Socket s = ss.accept();
					pool.execute(() -> serve(s, handler));
				} catch (IOException e) {
					if (!ss.isClosed())
						e.printStackTrace();
				}
			}
		});
	}

	int port() {
		return ss.getLocalPort();
	}

	void stop() {
		try {
			ss.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		pool.shutdownNow();
	}

	private static void serve(Socket s, Handler handler) {
		try (Socket sock = s) {
			InputStream in = new BufferedInputStream(sock.getInputStream());
			OutputStream out = sock.getOutputStream();
			Req r = new Req();
			String[] line = readLine(in).split(" ");
			r.method = line[0];
			String target = line[1];
			int qi = target.indexOf('?');
			r.path = qi < 0 ? target : target.substring(0, qi);
			if (qi >= 0)
				for (String p : target.substring(qi + 1).split("&")) {
					if (p.isEmpty())
						continue;
					int e = p.indexOf('=');
					r.q.put(dec(e < 0 ? p : p.substring(0, e)), e < 0 ? "" : dec(p.substring(e + 1)));
				}
			for (String p : r.path.split("/"))
				if (!p.isEmpty())
					r.seg.add(dec(p));
			for (String l = readLine(in); !l.isEmpty(); l = readLine(in)) {
				int c = l.indexOf(':');
				r.h.put(l.substring(0, c).trim().toLowerCase(), l.substring(c + 1).trim());
			}
			if ("100-continue".equalsIgnoreCase(r.h.get("expect"))) {
				out.write("HTTP/1.1 100 Continue\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1));
				out.flush();
			}
			if (r.h.containsKey("content-length"))
				r.body = in.readNBytes(Integer.parseInt(r.h.get("content-length")));
			else if ("chunked".equalsIgnoreCase(r.h.get("transfer-encoding")))
				r.body = chunks(in);
			else
				r.body = new byte[0];
			Res res;
			try {
				res = handler.handle(r);
			} catch (Exception e) {
				e.printStackTrace();
				res = new Res(500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
			}
			StringBuilder sb = new StringBuilder("HTTP/1.1 " + res.status + " " + (res.status < 300 ? "OK" : "Error") + "\r\n");
			if (!res.h.containsKey("Content-Length"))
				res.h.put("Content-Length", String.valueOf(res.body.length));
			// Each connection carries exactly one request and is then closed, so a client can
			// never reuse it, unlike S3, which keeps HTTP/1.1 connections open between requests.
			res.h.put("Connection", "close");
			for (Map.Entry<String, String> e : res.h.entrySet())
				sb.append(e.getKey()).append(": ").append(e.getValue()).append("\r\n");
			out.write(sb.append("\r\n").toString().getBytes(StandardCharsets.UTF_8));
			if (!res.head)
				out.write(res.body);
			out.flush();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	static String dec(String s) {
		return URLDecoder.decode(s.replace("+", "%2B"), StandardCharsets.UTF_8);
	}

	static String readLine(InputStream in) throws IOException {
		ByteArrayOutputStream b = new ByteArrayOutputStream();
		for (int c = in.read(); c != '\n'; c = in.read()) {
			if (c < 0)
				throw new IOException("closed");
			if (c != '\r')
				b.write(c);
		}
		return b.toString(StandardCharsets.UTF_8);
	}

	// Decodes chunked bodies, both HTTP chunked and S3 "aws-chunked" (size;chunk-signature=...).
	static byte[] chunks(InputStream in) throws IOException {
		ByteArrayOutputStream b = new ByteArrayOutputStream();
		while (true) {
			String l = readLine(in);
			int n = Integer.parseInt(l.split(";")[0].trim(), 16);
			if (n == 0) {
				while (!readLine(in).isEmpty()) {
				}
				return b.toByteArray();
			}
			b.write(in.readNBytes(n));
			readLine(in);
		}
	}
}
