package mobi.telnevik.android;

import java.util.Base64;

/**
 * Turns the serialized settings into text for SharedPreferences and back (Base64).
 */
final class SettingsCodec {
	private SettingsCodec() {
	}

	static String encode(byte[] data) {
		return Base64.getEncoder().encodeToString(data);
	}

	/** Throws IllegalArgumentException on text that is not Base64. */
	static byte[] decode(String text) {
		return Base64.getDecoder().decode(text);
	}
}
