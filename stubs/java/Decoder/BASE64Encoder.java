// Stand-in for Decoder.BASE64Encoder of a third-party jar no Maven registry serves; hands on to java.util.Base64.
package Decoder;

import java.util.Base64;

public class BASE64Encoder {
	public String encode(byte[] data) {
		return Base64.getEncoder().encodeToString(data);
	}
}
