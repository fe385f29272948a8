/*
 * Writes each non-null property of a cUserDetails as an element named by its PropertyInfo inside
 * <details>, posts that as SendFeedback through CallSoap.send, and returns the reply list's
 * toString. A failed attempt is retried, raising flag, as CallSoap.Call does.
 */
package com.wsdl.delta.request;

import android.content.Context;

import com.galbelio.wrapper.cUserDetails;

import org.ksoap2.serialization.PropertyInfo;

/**
 * Sends a feedback record over SOAP; the reply is the list of result values, e.g. "[true]".
 */
public class FeedbackSoap {

	private Context cntx;

	public FeedbackSoap(Context cntx) {
		this.cntx = cntx;
	}

	public String call(cUserDetails details, int flag) {
		StringBuilder params = new StringBuilder("<details>");
		for (int i = 0; i < details.getPropertyCount(); i++) {
			PropertyInfo info = new PropertyInfo();
			details.getPropertyInfo(i, null, info);
			Object value = details.getProperty(i);
			if (value != null)
				params.append("<" + info.name + ">" + CallSoap.escape(value) + "</" + info.name + ">");
		}
		params.append("</details>");
		try {
			// An empty reply list gives "[]", not "".
			return CallSoap.send(cntx, "SendFeedback", params.toString()).toString();
		} catch (Exception e) {
			e.printStackTrace();
			if (flag < 3)
				return call(details, flag + 1);
		}
		return "";
	}
}
