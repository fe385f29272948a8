// Stand-in for the app's back-end server (not its code), written from the app's calls:
// accounts, plans, machines, folders and files in memory, the JSON paths after Constant.CommonUrl(),
// the two SOAP calls (SoapService.asmx), the install-tracking page and, on a second port, the S3 operations the app uses (S3.java).
package backend;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class BackendServer {
	// Constant.errorCodes ids used here
	static final int SUCCESS = 200, NOT_FOUND = 404, USER_NOT_VALID = 231, USER_ALREADY_REGISTERED = 232,
			USER_QUOTA_EXCEEDED = 227, INVALID_CB_ORDERID = 234;
	static final long TRIAL_SPACE = 2L << 30, PAID_SPACE = 50L << 30;

	static final class User {
		int id;
		String email, name, pwd, bucket, ack, sck, tok, planName, purchase = "";
		int planId, planType, validity;
		boolean allowBackup = true, allowRestore = true;
		long quota, registered = System.currentTimeMillis();
		List<Machine> machines = new ArrayList<>();
	}

	static final class Machine {
		int id, type;
		User user;
		String mca, name;
		long tfz, ldt, configured = System.currentTimeMillis();
		int tfc;
		List<Dir> dirs = new ArrayList<>();
	}

	static final class Dir {
		int id, parent, lvl;
		String name, dno;
	}

	static final class FileRec {
		int ufi, udi, smt, dcn;
		FileRec prev;
		Machine machine;
		String path, name, fmd, fpc;
		long size, dtm;
		boolean committed;
	}

	/** Order ids that count as paid; only tests add to it. */
	public final Set<String> paidOrders = Collections.synchronizedSet(new HashSet<>());
	/** Feedback records received by FeedbackSoap, field name to value. */
	public final List<Map<String, String>> feedback = Collections.synchronizedList(new ArrayList<>());
	/** Query fields of the install-tracking GETs (TrackingService, setting backup.tracking.url). */
	public final List<Map<String, String>> installs = Collections.synchronizedList(new ArrayList<>());

	private final Map<Integer, User> users = new LinkedHashMap<>();
	private final Map<Integer, Machine> machines = new HashMap<>();
	private final Map<Integer, FileRec> files = new LinkedHashMap<>();
	private int nextId = 1;
	private final Gson gson = new GsonBuilder().disableHtmlEscaping().create();
	private final S3 s3 = new S3();
	private Http api, s3http;

	public static BackendServer start(int port) throws java.io.IOException {
		BackendServer b = new BackendServer();
		b.api = new Http(port, b::handle);
		b.s3http = new Http(0, b.s3);
		return b;
	}

	public String baseUrl() {
		return "http://127.0.0.1:" + api.port() + "/";
	}

	public String s3Endpoint() {
		return "http://127.0.0.1:" + s3http.port();
	}

	public byte[] object(String bucket, String key) {
		synchronized (s3) {
			S3.Obj o = s3.objects.get(bucket + "/" + key);
			return o == null ? null : o.data;
		}
	}

	/** Sets an account's AllowBackup/AllowRestore and its registration date (days ago); only tests call it. */
	public synchronized void setAccount(String email, boolean allowBackup, boolean allowRestore, int daysAgo) {
		for (User u : users.values())
			if (u.email.equalsIgnoreCase(email)) {
				u.allowBackup = allowBackup;
				u.allowRestore = allowRestore;
				u.registered = System.currentTimeMillis() - Math.max(0, daysAgo) * 86400000L;
			}
	}

	public void stop() {
		api.stop();
		s3http.stop();
	}

	public static void main(String[] args) throws Exception {
		BackendServer b = start(args.length > 0 ? Integer.parseInt(args[0]) : 0);
		System.out.println("backup.server.url=" + b.baseUrl());
		System.out.println("s3.endpoint=" + b.s3Endpoint());
		Thread.currentThread().join();
	}

	private synchronized Http.Res handle(Http.Req r) throws Exception {
		List<String> s = r.seg;
		String op = s.isEmpty() ? "" : s.get(0);
		System.out.println("backend: " + r.method + " " + r.path);
		String t = r.text().trim();
		JsonElement in = t.startsWith("[") || t.startsWith("{") ? JsonParser.parseString(t) : null;
		Object out;
		switch (op) {
		case "LoginUser":
		case "RegisterUser":
			out = login(in.getAsJsonObject(), op.equals("RegisterUser"));
			break;
		case "GetUserConfig":
			out = config(users.get(num(s.get(1))), null);
			break;
		case "GetUserConfigOrderId":
			out = order(users.get(num(s.get(1))), s.get(4));
			break;
		case "GetAmazonCredentials":
			out = credentials(user(r));
			break;
		case "GetUserMachines":
			out = machineList(users.get(num(s.get(1))), false);
			break;
		case "GetDirTreeByLevelList":
		case "GetDirTreeList":
			out = dirs(in.getAsJsonObject(), op.equals("GetDirTreeList"));
			break;
		case "GetUserFilesList":
			out = fileList(machines.get(num(s.get(1))), num(s.get(2)), num(s.get(3)));
			break;
		case "GetFileSearchByName":
			out = search(in.getAsJsonObject());
			break;
		case "GetUserDeltaFilesList":
			out = deltas(machines.get(num(s.get(1))), s.get(2));
			break;
		case "BeginFileSetBackup":
			out = begin(machines.get(num(s.get(1))), users.get(num(s.get(2))), Long.parseLong(s.get(5)), in.getAsJsonArray());
			break;
		case "CommitFileSetBackup":
		case "CommitDeltaFileSetBackup":
			out = commit(machines.get(num(s.get(1))), in.getAsJsonArray());
			break;
		case "InstallTracking.aspx":
			installs.add(r.q);
			return new Http.Res(200, "text/plain", new byte[0]);
		case "SoapService.asmx":
			return soap(r.text(), user(r));
		default:
			return new Http.Res(404, "text/plain", ("no such path " + r.path).getBytes(StandardCharsets.UTF_8));
		}
		return new Http.Res(200, "application/json; charset=utf-8", gson.toJson(out).getBytes(StandardCharsets.UTF_8));
	}

	private static int num(String s) {
		try {
			return Integer.parseInt(s.replace(".0", "").trim());
		} catch (NumberFormatException e) {
			return -1;
		}
	}

	private User user(Http.Req r) {
		User u = users.get(num(String.valueOf(r.h.get("x-u3"))));
		if (u == null)
			for (User x : users.values())
				if (x.email.equalsIgnoreCase(String.valueOf(r.h.get("x-u1"))))
					u = x;
		return u;
	}

	private static String str(JsonObject o, String k) {
		return o.has(k) && !o.get(k).isJsonNull() ? o.get(k).getAsString() : "";
	}

	private static String date(long t) {
		return new SimpleDateFormat("MM/dd/yyyy hh:mm:ss a", Locale.US).format(new Date(t));
	}

	private static String net(long t) {
		return "/Date(" + t + ")/";
	}

	private static JsonArray status(int code) {
		JsonArray a = new JsonArray();
		pair(a, "Status", code);
		return a;
	}

	private static void pair(JsonArray a, String k, Object v) {
		JsonObject o = new JsonObject();
		o.addProperty("K", k);
		if (v instanceof JsonElement)
			o.add("V", (JsonElement) v);
		else
			o.addProperty("V", String.valueOf(v));
		a.add(o);
	}

	private long used(User u) {
		long n = 0;
		for (Machine m : u.machines)
			n += m.tfz;
		return n;
	}

	// LoginUser / RegisterUser
	private JsonArray login(JsonObject b, boolean register) {
		String email = str(b, "eml"), mca = str(b, "mca");
		User u = null;
		for (User x : users.values())
			if (x.email.equalsIgnoreCase(email))
				u = x;
		if (register) {
			if (u != null)
				return status(USER_ALREADY_REGISTERED);
			u = new User();
			u.id = nextId++;
			u.email = email;
			u.name = str(b, "usn");
			u.pwd = str(b, "pwd");
			u.bucket = "backup-u" + u.id;
			u.planId = 1;
			u.planType = 1;
			u.planName = "Trial";
			u.validity = 30;
			u.quota = TRIAL_SPACE;
			newKeys(u);
			users.put(u.id, u);
		} else if (u == null || !u.pwd.equals(str(b, "pwd")))
			return status(USER_NOT_VALID);
		Machine m = null;
		for (Machine x : u.machines)
			if (x.mca.equals(mca))
				m = x;
		if (m == null) {
			m = new Machine();
			m.id = nextId++;
			m.user = u;
			m.mca = mca;
			m.name = str(b, "mcn");
			m.type = b.has("mct") ? b.get("mct").getAsInt() : 4;
			u.machines.add(m);
			machines.put(m.id, m);
		}
		if (register)
			return config(u, m);
		JsonArray a = status(SUCCESS);
		pair(a, "UserID", u.id);
		pair(a, "UserMachineID", m.id);
		pair(a, "UserName", u.name);
		pair(a, "UsedSpace", used(u));
		pair(a, "CurrentSpace", u.quota);
		pair(a, "PlanName", u.planName);
		pair(a, "ConfigurationDate", date(m.configured));
		pair(a, "RegisterDate", date(u.registered));
		return a;
	}

	private static void newKeys(User u) {
		u.ack = "AKSTANDIN" + u.id;
		u.sck = UUID.randomUUID().toString();
		u.tok = UUID.randomUUID().toString();
	}

	// GetUserConfig (and the registration reply when m != null)
	private JsonArray config(User u, Machine m) {
		if (u == null)
			return status(USER_NOT_VALID);
		JsonArray a = status(SUCCESS);
		if (m != null) {
			pair(a, "UserID", u.id);
			pair(a, "UserMachineID", m.id);
			pair(a, "ConfigurationDate", date(m.configured));
		}
		pair(a, "UserName", u.name);
		pair(a, "AWSAccessKey", u.ack);
		pair(a, "AWSSecretKey", u.sck);
		pair(a, "AWSSessionToken", u.tok);
		pair(a, "BucketName", u.bucket);
		pair(a, "CurrentSpace", u.quota);
		pair(a, "UsedSpace", used(u));
		pair(a, "PlanID", u.planId);
		pair(a, "PlanType", u.planType);
		pair(a, "PlanName", u.planName);
		pair(a, "PlanDescription", u.planName + " plan");
		pair(a, "ValidityPeriod", u.validity);
		pair(a, "RegisterDate", date(u.registered));
		pair(a, "PurchaseDate", u.purchase);
		pair(a, "MaxFullRestoreAllow", "-1");
		pair(a, "AllowBackup", u.allowBackup ? "True" : "False");
		pair(a, "AllowRestore", u.allowRestore ? "True" : "False");
		pair(a, "AllMachineInfo", machineList(u, true));
		return a;
	}

	// GetUserConfigOrderId: a paid plan only for an order id a test registered in paidOrders
	private JsonArray order(User u, String orderId) {
		if (u == null)
			return status(USER_NOT_VALID);
		if (!paidOrders.contains(orderId))
			return status(INVALID_CB_ORDERID);
		u.planId = 2;
		u.planType = 2;
		u.planName = "Paid";
		u.validity = 365;
		u.quota = Math.max(u.quota, PAID_SPACE);
		u.purchase = date(System.currentTimeMillis());
		return config(u, null);
	}

	private JsonObject credentials(User u) {
		JsonObject o = new JsonObject();
		if (u == null) {
			o.addProperty("err", USER_NOT_VALID);
			return o;
		}
		newKeys(u);
		o.addProperty("err", SUCCESS);
		o.addProperty("ack", u.ack);
		o.addProperty("sck", u.sck);
		o.addProperty("tok", u.tok);
		return o;
	}

	// AllMachineInfo (umt a number) or GetUserMachines (umt a string)
	private JsonArray machineList(User u, boolean inConfig) {
		JsonArray a = new JsonArray();
		if (u == null)
			return a;
		for (Machine m : u.machines) {
			JsonObject o = new JsonObject();
			o.addProperty("umn", m.name);
			o.addProperty("umi", String.valueOf(m.id));
			o.addProperty("tfc", String.valueOf(m.tfc));
			o.addProperty("tfz", m.tfz);
			if (inConfig)
				o.addProperty("umt", m.type);
			else
				o.addProperty("umt", String.valueOf(m.type));
			if (m.ldt > 0)
				o.addProperty("ldt", net(m.ldt));
			a.add(o);
		}
		return a;
	}

	// GetDirTreeByLevelList (children of did) / GetDirTreeList (all); no ldr when empty, no errCode (no paging)
	private JsonObject dirs(JsonObject b, boolean all) {
		JsonObject o = new JsonObject();
		Machine m = machines.get(num(str(b, "umi")));
		if (m == null)
			return o;
		int did = all ? 0 : num(str(b, "did")), ldi = all ? 0 : num(str(b, "ldi"));
		JsonArray a = new JsonArray();
		for (Dir d : m.dirs)
			if (all || d.parent == did && d.id > ldi) {
				JsonObject x = new JsonObject();
				x.addProperty("did", String.valueOf(d.id));
				x.addProperty("dna", d.name);
				x.addProperty("dno", d.dno);
				x.addProperty("lvl", String.valueOf(d.lvl));
				x.addProperty("udi", String.valueOf(d.id));
				a.add(x);
			}
		if (a.size() > 0)
			o.add("ldr", a);
		return o;
	}

	private JsonObject fileJson(FileRec f, boolean search) {
		JsonObject x = new JsonObject();
		x.addProperty("ufi", String.valueOf(f.ufi));
		x.addProperty("fna", f.name);
		x.addProperty("fmd", f.fmd);
		x.addProperty("fsz", String.valueOf(f.size));
		x.addProperty("dcn", String.valueOf(f.dcn));
		x.addProperty("dtm", net(f.dtm));
		x.addProperty("daz", "0");
		if (search)
			x.addProperty("dta", net(f.dtm));
		else {
			x.addProperty("udi", String.valueOf(f.udi));
			x.addProperty("smt", String.valueOf(f.smt));
			x.addProperty("st", "1");
		}
		return x;
	}

	// GetUserFilesList/{umi}/{udi}/{lastUfi}
	private JsonObject fileList(Machine m, int udi, int last) {
		JsonObject o = new JsonObject();
		JsonArray a = new JsonArray();
		for (FileRec f : files.values())
			if (f.committed && f.machine == m && f.udi == udi && f.ufi > last)
				a.add(fileJson(f, false));
		if (a.size() > 0)
			o.add("lsf", a);
		return o;
	}

	private static long netDate(String s, long dflt) {
		Matcher mt = Pattern.compile("-?\\d+").matcher(s);
		return mt.find() ? Long.parseLong(mt.group()) : dflt;
	}

	// GetFileSearchByName: name contains fna, type smt (0 = all), backup date in [fdt, tdt), at most tcn, grouped by folder
	private JsonArray search(JsonObject b) {
		Machine m = machines.get(num(str(b, "umi")));
		String text = str(b, "fna").toLowerCase();
		int smt = num(str(b, "smt")), lfi = num(str(b, "lfi")), max = b.has("tcn") ? num(str(b, "tcn")) : 50;
		long from = netDate(str(b, "fdt"), Long.MIN_VALUE), to = netDate(str(b, "tdt"), Long.MAX_VALUE);
		Map<String, JsonArray> byDir = new LinkedHashMap<>();
		int n = 0;
		for (FileRec f : files.values())
			if (f.committed && f.machine == m && f.name.toLowerCase().contains(text) && (smt <= 0 || f.smt == smt) && f.ufi > lfi
					&& f.dtm >= from && f.dtm < to && n++ < max)
				byDir.computeIfAbsent(f.path, k -> new JsonArray()).add(fileJson(f, true));
		JsonArray a = new JsonArray();
		for (Map.Entry<String, JsonArray> e : byDir.entrySet()) {
			JsonObject x = new JsonObject();
			x.addProperty("err", SUCCESS);
			x.addProperty("din", e.getKey());
			x.add("lsf", e.getValue());
			a.add(x);
		}
		if (a.size() == 0) {
			JsonObject x = new JsonObject();
			x.addProperty("err", NOT_FOUND);
			a.add(x);
		}
		return a;
	}

	private FileRec find(Machine m, String ufiOrMd5) {
		for (FileRec f : files.values())
			if (f.machine == m && f.committed && (String.valueOf(f.ufi).equals(ufiOrMd5) || f.fmd.equals(ufiOrMd5)))
				return f;
		return null;
	}

	// GetUserDeltaFilesList/{umi}/{ufi}: the file's versions (udi = their ufi); the first backup is complete, later ones are deltas
	private JsonObject deltas(Machine m, String ufi) {
		JsonObject o = new JsonObject();
		FileRec f = find(m, ufi);
		if (f == null) {
			o.addProperty("err", NOT_FOUND);
			return o;
		}
		o.addProperty("err", SUCCESS);
		JsonArray a = new JsonArray();
		for (FileRec v = f; v != null; v = v.prev) {
			JsonObject x = new JsonObject();
			x.addProperty("dam", v.fmd);
			x.addProperty("dtm", net(v.dtm));
			x.addProperty("fmd", v.fmd);
			x.addProperty("fsz", String.valueOf(v.size));
			x.addProperty("udi", v.ufi);
			x.addProperty("icd", v.prev == null);
			a.add(x);
		}
		o.add("lsd", a);
		return o;
	}

	// BeginFileSetBackup/{umi}/{uid}/1/1/{bytes}: body = JSON array of BackUpFileDetailWrapper
	private JsonObject begin(Machine m, User u, long bytes, JsonArray body) {
		JsonObject o = new JsonObject();
		if (m == null || u == null || m.user != u) {
			o.addProperty("err", NOT_FOUND);
			return o;
		}
		if (used(u) + bytes > u.quota) {
			o.addProperty("err", USER_QUOTA_EXCEEDED);
			o.addProperty("rsz", Math.max(0, u.quota - used(u)));
			return o;
		}
		JsonArray rtf = new JsonArray();
		for (JsonElement e : body) {
			JsonObject b = e.getAsJsonObject();
			String path = str(b, "filePath"), name = str(b, "fna"), fmd = str(b, "fmd");
			long size = Long.parseLong(str(b, "fsz").isEmpty() ? "0" : str(b, "fsz"));
			FileRec f = null;
			int err = SUCCESS;
			for (FileRec x : files.values())
				if (x.machine == m && x.path.equals(path) && x.name.equals(name) && x.fmd.equals(fmd)) {
					f = x;
					err = x.committed ? 201 : 202;
				}
			if (f == null) {
				f = new FileRec();
				f.ufi = nextId++;
				f.machine = m;
				f.path = path;
				f.name = name;
				f.fmd = fmd;
				f.size = size;
				f.smt = num(str(b, "smt"));
				files.put(f.ufi, f);
				boolean stored = size == 0;
				for (FileRec x : files.values())
					stored |= x.committed && x.machine.user == u && x.fmd.equals(fmd);
				if (stored) {
					commit(f);
					err = 224;
				}
			}
			f.fpc = str(b, "fpc");
			JsonObject x = new JsonObject();
			x.addProperty("err", err);
			x.addProperty("rtv", String.valueOf(f.ufi));
			x.addProperty("crc", f.fpc);
			rtf.add(x);
		}
		o.addProperty("err", SUCCESS);
		o.add("rtf", rtf);
		return o;
	}

	// CommitFileSetBackup / CommitDeltaFileSetBackup/{umi}/{uid}: body [{ufi,..}]
	private JsonObject commit(Machine m, JsonArray body) {
		JsonObject o = new JsonObject();
		int n = 0;
		for (JsonElement e : body) {
			FileRec f = files.get(num(str(e.getAsJsonObject(), "ufi")));
			if (f == null || f.machine != m)
				continue;
			if (!f.committed)
				commit(f);
			n++;
		}
		o.addProperty("err", m == null ? NOT_FOUND : SUCCESS);
		o.addProperty("rtv", n);
		return o;
	}

	// Marks the file stored: folder nodes along its absolute path, the replaced version kept as prev, machine counters, last backup date.
	private void commit(FileRec f) {
		Machine m = f.machine;
		int parent = 0, lvl = 0;
		String dno = "";
		String[] parts = f.path.split("[/\\\\]");
		for (int i = 0; i < parts.length; i++) {
			// the root "/" of an absolute path is the first level, as a drive ("C:") is
			String part = i == 0 && parts[i].isEmpty() ? "/" : parts[i];
			if (part.isEmpty())
				continue;
			lvl++;
			Dir d = null;
			for (Dir x : m.dirs)
				if (x.parent == parent && x.name.equals(part))
					d = x;
			if (d == null) {
				d = new Dir();
				d.id = nextId++;
				d.parent = parent;
				d.name = part;
				d.lvl = lvl;
				d.dno = dno + "/" + d.id;
				m.dirs.add(d);
			}
			parent = d.id;
			dno = d.dno;
		}
		for (FileRec x : new ArrayList<>(files.values()))
			if (x.committed && x.machine == m && x.path.equals(f.path) && x.name.equals(f.name)) {
				files.remove(x.ufi);
				f.prev = x;
				f.dcn = x.dcn + 1;
				m.tfc--;
				m.tfz -= x.size;
			}
		f.udi = parent;
		f.committed = true;
		f.dtm = System.currentTimeMillis();
		m.tfc++;
		m.tfz += f.size;
		m.ldt = f.dtm;
	}

	// SoapService.asmx: GetCompleteDeltaFile (CallSoap) and SendFeedback (FeedbackSoap)
	private Http.Res soap(String body, User u) {
		String method = body.contains("<SendFeedback") ? "SendFeedback" : "GetCompleteDeltaFile", result;
		Map<String, String> fields = new LinkedHashMap<>();
		Matcher mt = Pattern.compile("<(\\w+)>([^<]*)</\\1>").matcher(body);
		while (mt.find())
			fields.put(mt.group(1), mt.group(2).replace("&lt;", "<").replace("&gt;", ">").replace("&quot;", "\"").replace("&#39;", "'").replace("&amp;", "&"));
		if (method.equals("SendFeedback")) {
			feedback.add(fields);
			result = "true";
		} else {
			FileRec f = files.get(num(String.valueOf(fields.get("ufi"))));
			JsonObject o = new JsonObject();
			boolean ok = f != null && f.committed && u != null && f.machine.user == u;
			o.addProperty("errCode", ok ? SUCCESS : NOT_FOUND);
			o.addProperty("tfn", ok ? f.fmd : "");
			o.addProperty("tbuc", ok ? u.bucket : "");
			result = gson.toJson(o).replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
		}
		String xml = "<?xml version=\"1.0\" encoding=\"utf-8\"?><soap:Envelope xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\"><soap:Body><" + method
				+ "Response xmlns=\"http://tempuri.org/\"><" + method + "Result>" + result + "</" + method + "Result></" + method
				+ "Response></soap:Body></soap:Envelope>";
		return new Http.Res(200, "text/xml; charset=utf-8", xml.getBytes(StandardCharsets.UTF_8));
	}
}
