/*
 * Wraps android.util.Base64 with fixed flags for each direction.
 */
package mobi.telnevik.android;

import android.util.Base64;

/**
 * Turns the serialized settings into text for SharedPreferences and back (Base64).
 */
final class SettingsCodec {
	private SettingsCodec() {
	}

	/**
	 * NO_WRAP keeps the text on one line with no trailing newline; decode with DEFAULT also
	 * accepts such text.
	 */
	static String encode(byte[] data) {
		return Base64.encodeToString(data, Base64.NO_WRAP);
	}

	/** Throws IllegalArgumentException on text that is not Base64. */
	static byte[] decode(String text) {
		return Base64.decode(text, Base64.DEFAULT);
	}
}
