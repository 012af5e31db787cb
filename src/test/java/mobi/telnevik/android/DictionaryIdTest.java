/*
 * Checks that DictionaryId turns bytes into hex text and back.
 */
package mobi.telnevik.android;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class DictionaryIdTest {
	@Test
	public void idTextBothWays() {
		byte[] id = { 0, 15, -1, 127, -128 };
		// -128 gives "80": the shift yields -8, & 15 keeps 8, and the low four bits are 0.
		assertEquals("000fff7f80", DictionaryId.toString(id));
		assertArrayEquals(id, DictionaryId.fromString("000fff7f80"));
	}
}
