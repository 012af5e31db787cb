/*
 * Checks that a dictionary copied from a found list into a new list keeps its id bytes, type and
 * icon once serialized and parsed again.
 */
package mobi.telnevik.android;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class DictionaryInfoTest {
	@Test
	public void typeAndIconSurviveTheTripToIndexing() {
		// One found dictionary as the engine reports it: id { 9, 8 }, info with icon { 1, 2, 3 }
		// (field 2) and type 8 (field 5).
		ContentListMessage found = ContentListMessage.parseFrom(new byte[] {
				10, 13, 10, 2, 9, 8, 18, 7, 18, 3, 1, 2, 3, 40, 8 });
		// The new list starts empty and only the found entry is added, so the parsed result must
		// hold exactly one item.
		ContentListMessage selected = new ContentListMessage();
		selected.addItem(found.getDictionary(0));

		// StartIndexingClickListener puts these bytes into the intent, IndexingService parses them.
		ContentListMessage parsed = ContentListMessage.parseFrom(selected.toByteArray());

		assertEquals(1, parsed.getDictionaryCount());
		ContentMessage dictionary = parsed.getDictionary(0);
		// getType on the entry holds the id bytes { 9, 8 }, while getInfo().getType() holds the
		// number 8.
		assertArrayEquals(new byte[] { 9, 8 }, dictionary.getType().toByteArray());
		assertEquals(8, dictionary.getInfo().getType());
		assertTrue(dictionary.getInfo().hasIcon());
		assertArrayEquals(new byte[] { 1, 2, 3 }, dictionary.getInfo().getIcon().toByteArray());
	}
}
