// Stand-in for Amazon S3 (not its code), written from the app's S3 calls: path-style /<bucket>/<key>,
// PUT/GET (Range)/HEAD object, multipart (initiate, upload part, ListParts, abort, complete). Signatures are not checked.
package backend;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.Base64;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.TreeMap;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

final class S3 implements Http.Handler {
	static final class Obj {
		byte[] data;
		String etag;
		long time = System.currentTimeMillis();
		Map<String, String> h = new LinkedHashMap<>();
	}

	static final class Upload {
		String bucket, key;
		Map<String, String> h;
		TreeMap<Integer, Obj> parts = new TreeMap<>();
	}

	final Map<String, Obj> objects = new HashMap<>();
	final Map<String, Upload> uploads = new HashMap<>();

	public synchronized Http.Res handle(Http.Req r) throws Exception {
		if (r.seg.size() < 2)
			return err(400, "InvalidRequest", "path-style /bucket/key only");
		// Any bucket name is accepted and none has to be created first, whereas S3 answers
		// NoSuchBucket (404) for a bucket that does not exist.
		String bucket = r.seg.get(0), key = String.join("/", r.seg.subList(1, r.seg.size()));
		byte[] body = r.body;
		if (String.valueOf(r.h.get("x-amz-content-sha256")).startsWith("STREAMING-")
				|| String.valueOf(r.h.get("content-encoding")).contains("aws-chunked"))
			body = Http.chunks(new ByteArrayInputStream(body));
		String uid = r.q.get("uploadId");
		switch (r.method) {
		case "PUT": {
			String md5 = r.h.get("content-md5");
			byte[] d = MessageDigest.getInstance("MD5").digest(body);
			if (md5 != null && !md5.equals(Base64.getEncoder().encodeToString(d)))
				return err(400, "BadDigest", "The Content-MD5 you specified did not match what was received.");
			Obj o = new Obj();
			o.data = body;
			o.etag = hex(d);
			if (uid != null) {
				Upload u = uploads.get(uid);
				if (u == null)
					return noUpload();
				u.parts.put(Integer.valueOf(r.q.get("partNumber")), o);
			} else {
				o.h = meta(r.h);
				objects.put(bucket + "/" + key, o);
			}
			Http.Res res = new Http.Res(200, null, new byte[0]);
			res.h.put("ETag", "\"" + o.etag + "\"");
			if (r.h.containsKey("x-amz-server-side-encryption"))
				res.h.put("x-amz-server-side-encryption", r.h.get("x-amz-server-side-encryption"));
			return res;
		}
		case "POST":
			if (r.q.containsKey("uploads")) {
				Upload u = new Upload();
				u.bucket = bucket;
				u.key = key;
				u.h = meta(r.h);
				String id = UUID.randomUUID().toString().replace("-", "");
				uploads.put(id, u);
				return xml("<InitiateMultipartUploadResult xmlns=\"http://s3.amazonaws.com/doc/2006-03-01/\"><Bucket>" + esc(bucket)
						+ "</Bucket><Key>" + esc(key) + "</Key><UploadId>" + id + "</UploadId></InitiateMultipartUploadResult>");
			}
			if (uid != null) {
				Upload u = uploads.get(uid);
				if (u == null)
					return noUpload();
				ByteArrayOutputStream all = new ByteArrayOutputStream();
				ByteArrayOutputStream digests = new ByteArrayOutputStream();
				// Parts are joined in the order the body lists them. This stub does not check that
				// part numbers ascend or that every part but the last is at least 5 MB. S3 rejects
				// both cases, with InvalidPartOrder and EntityTooSmall.
				Matcher m = Pattern.compile("<PartNumber>(\\d+)</PartNumber>\\s*<ETag>([^<]*)</ETag>").matcher(new String(body, StandardCharsets.UTF_8));
				int n = 0;
				while (m.find()) {
					Obj p = u.parts.get(Integer.valueOf(m.group(1)));
					if (p == null || !m.group(2).replace("&quot;", "").replace("\"", "").equals(p.etag))
						return err(400, "InvalidPart", "One or more of the specified parts could not be found.");
					all.write(p.data);
					digests.write(fromHex(p.etag));
					n++;
				}
				Obj o = new Obj();
				o.data = all.toByteArray();
				o.etag = hex(MessageDigest.getInstance("MD5").digest(digests.toByteArray())) + "-" + n;
				o.h = u.h;
				objects.put(u.bucket + "/" + u.key, o);
				uploads.remove(uid);
				return xml("<CompleteMultipartUploadResult xmlns=\"http://s3.amazonaws.com/doc/2006-03-01/\"><Location>/" + esc(bucket) + "/" + esc(key)
						+ "</Location><Bucket>" + esc(bucket) + "</Bucket><Key>" + esc(key) + "</Key><ETag>\"" + o.etag + "\"</ETag></CompleteMultipartUploadResult>");
			}
			return err(400, "InvalidRequest", "unsupported POST");
		case "DELETE":
			if (uid != null) {
				if (uploads.remove(uid) == null)
					return noUpload();
			} else
				objects.remove(bucket + "/" + key);
			return new Http.Res(204, null, new byte[0]);
		case "GET":
		case "HEAD": {
			if (uid != null) {
				Upload u = uploads.get(uid);
				if (u == null)
					return noUpload();
				// Every part comes back in one page, as IsTruncated false shows, and the max-parts
				// and part-number-marker query fields are ignored. S3 returns at most 1000 parts
				// per page by default.
				StringBuilder sb = new StringBuilder("<ListPartsResult xmlns=\"http://s3.amazonaws.com/doc/2006-03-01/\"><Bucket>" + esc(bucket) + "</Bucket><Key>"
						+ esc(key) + "</Key><UploadId>" + uid + "</UploadId><Initiator><ID>stand-in</ID><DisplayName>stand-in</DisplayName></Initiator>"
						+ "<Owner><ID>stand-in</ID><DisplayName>stand-in</DisplayName></Owner><StorageClass>STANDARD</StorageClass><PartNumberMarker>0</PartNumberMarker>"
						+ "<NextPartNumberMarker>" + (u.parts.isEmpty() ? 0 : u.parts.lastKey()) + "</NextPartNumberMarker><MaxParts>10000</MaxParts><IsTruncated>false</IsTruncated>");
				for (Map.Entry<Integer, Obj> e : u.parts.entrySet())
					sb.append("<Part><PartNumber>").append(e.getKey()).append("</PartNumber><LastModified>").append(date("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", e.getValue().time))
							.append("</LastModified><ETag>\"").append(e.getValue().etag).append("\"</ETag><Size>").append(e.getValue().data.length).append("</Size></Part>");
				return xml(sb.append("</ListPartsResult>").toString());
			}
			Obj o = objects.get(bucket + "/" + key);
			if (o == null) {
				Http.Res res = err(404, "NoSuchKey", "The specified key does not exist.");
				res.head = r.method.equals("HEAD");
				return res;
			}
			long from = 0, to = o.data.length - 1;
			String range = r.h.get("range");
			Http.Res res;
			if (range != null && range.startsWith("bytes=")) {
				String[] p = range.substring(6).split("-", -1);
				// A suffix range such as bytes=-500 leaves p[0] empty, so Long.parseLong throws
				// and the request ends as a 500. S3 instead returns the last 500 bytes of the
				// object.
				from = Long.parseLong(p[0]);
				if (!p[1].isEmpty())
					to = Math.min(to, Long.parseLong(p[1]));
				if (from >= o.data.length)
					return err(416, "InvalidRange", "The requested range is not satisfiable");
				res = new Http.Res(206, null, java.util.Arrays.copyOfRange(o.data, (int) from, (int) to + 1));
				res.h.put("Content-Range", "bytes " + from + "-" + to + "/" + o.data.length);
			} else
				res = new Http.Res(200, null, o.data);
			res.h.putAll(o.h);
			res.h.put("ETag", "\"" + o.etag + "\"");
			res.h.put("Last-Modified", date("EEE, dd MMM yyyy HH:mm:ss 'GMT'", o.time));
			res.h.put("Accept-Ranges", "bytes");
			res.h.put("Content-Length", String.valueOf(res.body.length));
			res.head = r.method.equals("HEAD");
			return res;
		}
		}
		return err(405, "MethodNotAllowed", r.method);
	}

	// Stored headers: user metadata (names lower case, as S3 keeps them) and the content headers S3 returns.
	private static Map<String, String> meta(Map<String, String> h) {
		Map<String, String> m = new LinkedHashMap<>();
		// Only these headers are kept, whereas S3 also stores and returns the Cache-Control,
		// Content-Encoding, Content-Language and Expires headers set on upload.
		m.put("Content-Type", h.getOrDefault("content-type", "application/octet-stream"));
		if (h.containsKey("content-disposition"))
			m.put("Content-Disposition", h.get("content-disposition"));
		for (String k : new String[] { "x-amz-server-side-encryption", "x-amz-storage-class" })
			if (h.containsKey(k))
				m.put(k, h.get(k));
		for (Map.Entry<String, String> e : h.entrySet())
			if (e.getKey().startsWith("x-amz-meta-"))
				m.put(e.getKey(), e.getValue());
		return m;
	}

	private static Http.Res noUpload() {
		return err(404, "NoSuchUpload", "The specified upload does not exist. The upload ID may be invalid, or the upload may have been aborted or completed.");
	}

	private static Http.Res err(int status, String code, String msg) {
		Http.Res res = xml("<Error><Code>" + code + "</Code><Message>" + esc(msg) + "</Message><RequestId>stand-in</RequestId></Error>");
		res.status = status;
		return res;
	}

	private static Http.Res xml(String s) {
		return new Http.Res(200, "application/xml", ("<?xml version=\"1.0\" encoding=\"UTF-8\"?>" + s).getBytes(StandardCharsets.UTF_8));
	}

	private static String esc(String s) {
		return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
	}

	private static String date(String f, long t) {
		SimpleDateFormat sdf = new SimpleDateFormat(f, Locale.US);
		sdf.setTimeZone(TimeZone.getTimeZone("GMT"));
		return sdf.format(new Date(t));
	}

	static String hex(byte[] b) {
		StringBuilder sb = new StringBuilder();
		for (byte x : b)
			sb.append(String.format("%02x", x));
		return sb.toString();
	}

	private static byte[] fromHex(String s) {
		byte[] b = new byte[s.length() / 2];
		for (int i = 0; i < b.length; i++)
			b[i] = (byte) Integer.parseInt(s.substring(2 * i, 2 * i + 2), 16);
		return b;
	}
}
