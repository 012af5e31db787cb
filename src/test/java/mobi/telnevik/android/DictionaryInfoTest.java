package mobi.telnevik.android;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.google.a.a.a_2;
import org.junit.Test;

public class DictionaryInfoTest {
	@Test
	public void typeAndIconSurviveTheTripToIndexing() {
		byte[] icon = { 1, 2, 3 };
		ContentListMessage selected = new ContentListMessage();
		selected.addItem(new ContentMessage().setType(a_2.a(new byte[] { 9, 8 }))
				.setInfo(new Query().setType(8).setIcon(a_2.a(icon))));

		// StartIndexingClickListener puts these bytes into the intent, IndexingService parses them.
		ContentListMessage parsed = ContentListMessage.parseFrom(selected.toByteArray());

		assertEquals(1, parsed.getDictionaryCount());
		ContentMessage dictionary = parsed.getDictionary(0);
		assertArrayEquals(new byte[] { 9, 8 }, dictionary.getType().toByteArray());
		assertEquals(8, dictionary.getInfo().getType());
		assertTrue(dictionary.getInfo().hasIcon());
		assertArrayEquals(icon, dictionary.getInfo().getIcon().toByteArray());
	}
}
