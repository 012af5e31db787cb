// Stand-in for the vendored punycode decoder (vendor.text.idn.punycode.codec), over java.net.IDN.
package vendor.text.idn.punycode.codec;

import java.net.IDN;

public final class IdnDecoder {
	private IdnDecoder() {
	}

	/** Decodes a punycode ("xn--") host name to Unicode. */
	public static String toUnicode(String host) {
		return IDN.toUnicode(host);
	}
}
