/*
 * Checks SortKey order through a TreeSet: -1 comes first, 0 comes last, and language ids sort
 * between them by number. compareValues gives 0 for equal values and a positive result for 0
 * against -1.
 */
package mobi.telnevik.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.TreeSet;
import org.junit.Test;

public class SortKeyTest {
	// Language ids as GDActivity.langToString reads them: low byte is the first letter + 32.
	private static int lang(String code) {
		// "de" gives 132 | 25856 = 25988 and "fr" gives 134 | 29184 = 29318, so de sorts before
		// fr.
		return (code.charAt(0) + 32) | (code.charAt(1) << 8);
	}

	@Test
	public void anyFirstNoneLastOthersByCode() {
		TreeSet<SortKey> keys = new TreeSet<SortKey>(Arrays.asList(new SortKey(0), new SortKey(lang("fr")),
				new SortKey(-1), new SortKey(lang("de"))));
		List<Integer> order = new ArrayList<Integer>();
		for (SortKey key : keys)
			order.add(key.value);
		assertEquals(Arrays.asList(-1, lang("de"), lang("fr"), 0), order);
		assertEquals(0, SortKey.compareValues(7, 7));
		assertTrue(SortKey.compareValues(0, -1) > 0);
	}
}
