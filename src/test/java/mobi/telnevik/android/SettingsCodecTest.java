/*
 * Checks that a Settings object survives being saved to and loaded from SharedPreferences by
 * GDActivity. It fills in languages, scale, zoom, one word-history entry and one language-history
 * pair, saves them, nulls the static field, loads them back and compares each value.
 */
package mobi.telnevik.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import java.lang.reflect.Method;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SettingsCodecTest {
	@Test
	public void settingsSurviveSaveAndLoad() throws Exception {
		Settings settings = new Settings();
		settings.setLangFrom(1234).setLangTo(5678).setPreferredArticleScale(1.5f).setZoomControlsEnabled(false);
		settings.addWordHistory(new ArticleMessage().setText("word").setLangFrom(1234).setLangTo(5678));
		settings.addLangHistory(new Span().setStart(5678).setEnd(1234));

		// GDActivity saves them to SharedPreferences and loads them back on the next start.
		Context context = RuntimeEnvironment.getApplication();
		GDActivity.settings = settings;
		GDActivity.saveSettings(context);
		// The static field is cleared so that getSettings can only return what loadSettings
		// rebuilt; loadSettings is private and is called by reflection.
		GDActivity.settings = null;
		Method load = GDActivity.class.getDeclaredMethod("loadSettings", Context.class);
		load.setAccessible(true);
		load.invoke(null, context);
		Settings loaded = GDActivity.getSettings();

		assertEquals(1234, loaded.getLangFrom());
		assertEquals(5678, loaded.getLangTo());
		// The preferred scale was set and comes back present, while the unset article scale stays
		// absent.
		assertTrue(loaded.hasPreferredArticleScale());
		assertEquals(1.5f, loaded.getPreferredArticleScale(), 0f);
		assertFalse(loaded.hasArticleScale());
		// Zoom was set to false, so the presence flag tells this apart from a zoom setting that
		// was never stored.
		assertTrue(loaded.hasZoomControlsEnabled());
		assertFalse(loaded.isZoomControlsEnabled());
		assertEquals(1, loaded.getWordHistoryCount());
		ArticleMessage entry = loaded.getItem(0);
		assertEquals("word", entry.getText());
		assertEquals(1234, entry.getLangFrom());
		assertEquals(5678, entry.getLangTo());
		Span pair = (Span) loaded.getLangHistory().get(0);
		assertEquals(5678, pair.getStart());
		assertEquals(1234, pair.getEnd());
	}
}
