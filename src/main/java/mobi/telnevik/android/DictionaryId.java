/*
 * Converts dictionary id bytes to hex text and back.
 */
package mobi.telnevik.android;

/**
 * A dictionary id as it stands in article links and the contents list: its bytes in lower-case
 * hex, two digits each.
 */
public final class DictionaryId {
	private DictionaryId() {
	}

	public static String toString(byte[] id) {
		StringBuilder text = new StringBuilder(id.length * 2);
		// The & 15 after the shift drops the sign extension, so byte -1 gives "ff" and never a
		// minus sign.
		for (byte b : id)
			text.append(Character.forDigit((b >> 4) & 15, 16)).append(Character.forDigit(b & 15, 16));
		return text.toString();
	}

	public static byte[] fromString(String text) {
		// Two characters are read per byte and the length rounds down, so an odd last character is
		// never read; a non-hex pair makes parseInt throw NumberFormatException.
		byte[] id = new byte[text.length() / 2];
		for (int i = 0; i < id.length; i++)
			id[i] = (byte) Integer.parseInt(text.substring(2 * i, 2 * i + 2), 16);
		return id;
	}
}
