/*
 * Builds SOAP 1.1 envelopes, posts them with the session's identity in x-u headers, and reads back
 * the text of each direct child of the {method}Response element. Call uses send for
 * GetCompleteDeltaFile and returns the first such text. On failure it retries by calling itself
 * with flag raised by one. escape HTML-encodes single values for callers that build params
 * themselves, such as FeedbackSoap.
 */
package com.wsdl.delta.request;

import android.content.Context;
import android.text.TextUtils;
import android.util.Xml;

import com.galbelio.constants.Constant;
import com.galbelio.constants.Global;
import com.galbelio.util.Session;

import org.xmlpull.v1.XmlPullParser;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;

/**
 * SOAP 1.1 client of the delta service at Constant.CommonUrl() + SERVICE. Call asks where the
 * complete file of a delta-versioned file lies and returns the JSON text of the reply.
 */
public class CallSoap {

	static final String NAMESPACE = "http://tempuri.org/";
	static final String SERVICE = "SoapService.asmx";
	public CallSoap(Context cntx) {
	}

	/**
	 * flag counts attempts. Starting from 0, a failing request is tried at most four times (0, 1,
	 * 2, 3) before "" is returned. An empty reply list also gives "".
	 */
	public String Call(int userFileId, Context con, int flag) {
		Session session = new Session(con);
		try {
			ArrayList<String> result = send(con, "GetCompleteDeltaFile",
					"<userId>" + session.getUserId() + "</userId><ufi>" + userFileId + "</ufi>");
			return result.isEmpty() ? "" : result.get(0);
		} catch (Exception e) {
			e.printStackTrace();
			if (flag < 3)
				return Call(userFileId, con, flag + 1);
		}
		return "";
	}

	/** Posts the envelope; returns the texts of the elements inside {method}Response. */
	static ArrayList<String> send(Context con, String method, String params) throws Exception {
		Session session = new Session(con);
		// params goes unchanged inside the method element, so callers must pass well-formed XML
		// whose values are already escaped.
		String envelope = "<?xml version=\"1.0\" encoding=\"utf-8\"?>"
				+ "<soap:Envelope xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\"><soap:Body>"
				+ "<" + method + " xmlns=\"" + NAMESPACE + "\">" + params + "</" + method + ">"
				+ "</soap:Body></soap:Envelope>";
		HttpURLConnection conn = (HttpURLConnection) new URL(Constant.CommonUrl() + SERVICE).openConnection();
		conn.setConnectTimeout(30000);
		conn.setReadTimeout(60000);
		conn.setDoOutput(true);
		conn.setRequestMethod("POST");
		conn.setRequestProperty("Content-Type", "text/xml; charset=utf-8");
		conn.setRequestProperty("SOAPAction", "\"" + NAMESPACE + method + "\"");
		conn.setRequestProperty("x-u1", session.getUserName());
		// x-u2 is Global.convertCRC64 of Constant.getMD5HasCode of the saved password, not the
		// password itself.
		conn.setRequestProperty("x-u2", "" + new Global().convertCRC64(Constant.getMD5HasCode(con, session.getSavePassword())));
		conn.setRequestProperty("x-u3", "" + session.getUserId());
		// replace removes every ".0" in the machine id, e.g. "42.0" becomes "42".
		conn.setRequestProperty("x-u4", session.getMachineId().replace(".0", ""));
		String version = session.getAppversion();
		conn.setRequestProperty("x-u5", version != null ? version : "android");
		ArrayList<String> result = new ArrayList<String>();
		InputStream in = null;
		try {
			OutputStream out = conn.getOutputStream();
			try {
				out.write(envelope.getBytes("UTF-8"));
			} finally {
				out.close();
			}
			// Reading the response code sends the request. For an error status, getInputStream
			// below throws, which Call and FeedbackSoap count as a failed attempt.
			System.out.println("SOAP " + method + " status======" + conn.getResponseCode());

			in = conn.getInputStream();
			XmlPullParser parser = Xml.newPullParser();
			parser.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, true);
			parser.setInput(in, "UTF-8");
			// depth stays -1 until the response element starts; then each element one level deeper
			// adds its text, and the response's own end tag ends the loop. E.g.
			// <XResponse><a>1</a><b>2</b></XResponse> for method X gives ["1", "2"].
			int depth = -1;
			int event = parser.getEventType();
			while (event != XmlPullParser.END_DOCUMENT) {
				if (event == XmlPullParser.START_TAG) {
					if (depth < 0 && parser.getName().equals(method + "Response")) {
						depth = parser.getDepth();
					} else if (depth >= 0 && parser.getDepth() == depth + 1) {
						// nextText needs a text-only child and leaves the parser on that child's
						// end tag, whose depth is depth + 1, so the break below is not taken
						// there.
						result.add(parser.nextText());
					}
				} else if (event == XmlPullParser.END_TAG && parser.getDepth() == depth) {
					break;
				}
				event = parser.next();
			}
		} finally {
			if (in != null)
				in.close();
			conn.disconnect();
		}
		return result;
	}

	/**
	 * String.valueOf turns null into "null". htmlEncode replaces <, >, &, and quotes, so the value
	 * cannot open or close elements of the envelope.
	 */
	static String escape(Object value) {
		return TextUtils.htmlEncode(String.valueOf(value));
	}
}
