/*
 * Robolectric tests of TelneVik's options menu, the Back and Search keys, restarting on night
 * mode, and ad loading. Each test starts from a freshly indexed main screen built by
 * PageTest.start. select drives a menu item and returns the activity it started, if any, and back
 * sends a full key press. The Ad subclass replaces main.adView so the test decides whether the ad
 * is visible and records the keywords of each request.
 */
package mobi.telnevik.android;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Point;
import android.graphics.Rect;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import java.io.File;
import java.nio.ByteBuffer;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import mobi.telnevik.android.free.R;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import static mobi.telnevik.android.PageTest.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** The main menu and keys, and the ads, through TelneVik as it wires itself up. */
@RunWith(RobolectricTestRunner.class)
public class MenuTest {
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	/** The ad stand-in, on or off screen as told, keeping the requests it gets. */
	static class Ad extends com.google.ads.g {
		/**
		 * Returned by getGlobalVisibleRect, so the test sets whether the ad counts as on screen.
		 */
		boolean onScreen;
		/**
		 * One set is added per call to a, read from the request's keywords field.
		 */
		final List<Set<String>> keywords = new ArrayList<>();

		Ad(TelneVik main) {
			super(main, com.google.ads.f.a, "");
		}

		@Override
		public boolean getGlobalVisibleRect(Rect r, Point offset) {
			return onScreen;
		}

		@Override
		public void a(com.google.ads.c request) {
			keywords.add(ReflectionHelpers.getField(request, "keywords"));
		}
	}

	/**
	 * Fails unless the menu consumed the item. The for-result entry is popped and dropped, and the
	 * next plain started intent is returned, or null when none was started.
	 */
	static Intent select(TelneVik main, int item) {
		assertTrue(main.onOptionsItemSelected(new RoboMenuItem(item)));
		shadowOf(main).getNextStartedActivityForResult();
		return shadowOf(main).getNextStartedActivity();
	}

	/**
	 * Sends a key down followed by a key up; the result of onKeyUp tells whether TelneVik consumed
	 * Back.
	 */
	static boolean back(TelneVik main) {
		main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		return main.onKeyUp(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
	}

	@Test
	public void menuItemsDoWhatTheirCodeSays() throws Exception {
		File dir = folder.getRoot();
		TelneVik main = start(dir, "en-de.dsl", EN_DE);
		// The lookup gives save_history one entry, which is written out below as apple followed by
		// a newline.
		main.lookupWord("apple", EN, DE, false);
		assertEquals(TelneVikPreferencesActivity.class.getName(), select(main, R.id.preferences).getComponent().getClassName());
		assertEquals(ManageDictionariesActivity.class.getName(),
				select(main, R.id.manage_dictionaries).getComponent().getClassName());
		Intent policy = select(main, R.id.privacy_policy);
		assertEquals(Intent.ACTION_VIEW, policy.getAction());
		assertEquals("http", policy.getData().getScheme());
		// Toggling flips the stored setting and the toolbar's visibility together, so a toolbar
		// enabled before is GONE after.
		boolean toolbar = GDActivity.settings.isToolbarEnabled();
		select(main, R.id.toggle_toolbar);
		assertEquals(!toolbar, GDActivity.settings.isToolbarEnabled());
		assertEquals(toolbar ? View.GONE : View.VISIBLE, main.toolbarLayout.getVisibility());
		select(main, R.id.copy_text);
		assertEquals(main.getString(R.string.copy_text_message), ShadowToast.getTextOfLatestToast());
		// Points history saving at the temporary folder, where TelneVik-history.txt is read back.
		PreferenceManager.getDefaultSharedPreferences(main).edit().putString("wordHistoryDir", dir.getPath()).commit();
		select(main, R.id.save_history);
		assertEquals("apple\n", new String(Files.readAllBytes(new File(dir, "TelneVik-history.txt").toPath())));
		select(main, R.id.clear_history);
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		StartApp.idle();
		assertEquals(0, GDActivity.settings.getWordHistoryCount());
		select(main, R.id.rescan_dicts);
		// With nothing new to index, the rescan comes back to the same main activity, still with
		// one dictionary.
		assertSame(main, StartApp.advance(main));
		assertTrue(GDActivity.dictsById.size() == 1 && !main.isFinishing());
		select(main, R.id.quit);
		assertTrue(main.isFinishing());
	}

	@Test
	public void backClosesFindBarThenInputThenGoesBackAndHeldBackFinishes() throws Exception {
		TelneVik main = start(folder.getRoot(), "en-de.dsl", EN_DE);
		// Three history entries give goBack somewhere to go.
		for (String word : new String[] { "a", "b", "apple" })
			shadowOf(main.articleView).pushEntryToHistory(ResourceProvider.buildArticleUri(word, EN, DE));
		main.onOptionsItemSelected(new RoboMenuItem(R.id.find_on_page));
		// Back first closes the find bar, then the word input that Search opened, and after that
		// the article view goes back once.
		assertTrue(back(main));
		assertEquals(View.GONE, main.findViewById(R.id.find_on_page).getVisibility());
		main.onKeyUp(KeyEvent.KEYCODE_SEARCH, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_SEARCH));
		assertEquals(View.VISIBLE, main.wordInputLayout.getVisibility());
		assertTrue(back(main));
		assertNotEquals(View.VISIBLE, main.wordInputLayout.getVisibility());
		assertTrue(back(main));
		assertEquals(1, shadowOf(main.articleView).getGoBackInvocations());
		assertFalse(main.isFinishing());
		// A key down with no key up, followed by idling the looper, counts as a held Back and
		// finishes the activity.
		main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		StartApp.idle();
		assertTrue(main.isFinishing());
	}

	@Test
	public void restartKeepsWordPairAndScroll() throws Exception {
		TelneVik main = start(folder.getRoot(), "en-de.dsl", EN_DE, "de-en.dsl", DE_EN);
		main.lookupWord("Apfel", DE, EN, false);
		main.articleView.scrollTo(0, 120);
		Bundle saved = new Bundle();
		// Saved before the restart, for the recreation further down.
		main.onSaveInstanceState(saved);
		main.onOptionsItemSelected(new RoboMenuItem(R.id.toggle_night));
		// Night mode restarts the screen: advance yields a new TelneVik showing the same article.
		TelneVik restarted = (TelneVik) StartApp.advance(main);
		assertNotSame(main, restarted);
		assertTrue(GDActivity.settings.isNightMode());
		String article = ResourceProvider.buildArticleUri("Apfel", DE, EN);
		assertEquals(article, url(restarted));
		// the welcome page and the article finish loading: the scroll comes back
		for (int i = 0; i < 2; i++)
			shadowOf(restarted.articleView).getWebViewClient().onPageFinished(restarted.articleView, article);
		StartApp.idle();
		assertEquals(120, restarted.articleView.getScrollY());
		// the system recreating the screen from its saved state
		TelneVik recreated = Robolectric.buildActivity(TelneVik.class, new Intent(Intent.ACTION_MAIN)).setup(saved).get();
		StartApp.advance(recreated);
		assertEquals(article, url(recreated));
		// a restart before the article view has a URL (its first page not yet begun) restarts all the same
		recreated.articleView = new ArticleView(recreated);
		recreated.onOptionsItemSelected(new RoboMenuItem(R.id.toggle_night));
		assertNotSame(recreated, StartApp.advance(recreated));
	}

	@Test
	public void adSitsWithTheInputAndRefreshesAfterLeavingTheScreen() throws Exception {
		TelneVik main = start(folder.getRoot(), "en-de.dsl", EN_DE, "de-en.dsl", DE_EN);
		ViewGroup box = (ViewGroup) main.adView.getParent();
		// The ad's parent also holds the language-pair chooser.
		assertNotNull(box.findViewById(R.id.chooseLanguagePair));
		Ad ad = new Ad(main);
		main.adView = ad;
		ad.onScreen = true;
		StartApp.idle();
		// While the ad is visible, no request is made.
		assertTrue(ad.keywords.isEmpty());
		ad.onScreen = false;
		StartApp.idle();
		// Two idle passes after the ad leaves the screen are needed before its single request
		// appears.
		StartApp.idle();
		// The keywords are the dictionary names "en-de" and "de-en", held in a set, so their order
		// does not matter.
		assertEquals(Arrays.asList(new HashSet<>(Arrays.asList("en-de", "de-en"))), ad.keywords);
		// the article scale the user zoomed to is saved every 30 s once a page has finished
		main.lookupWord("apple", EN, DE, false);
		shadowOf(main.articleView).getWebViewClient().onPageFinished(main.articleView, url(main));
		main.articleView.setTextZoom(1.5f);
		// Moves the main looper on by 30 s, one saving period, so the 1.5 zoom is stored.
		shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(30));
		assertEquals(1.5f, GDActivity.settings.getArticleScale(), 0f);
	}

	@Test
	public void adKeywordsAreTheFirstTenDictionaryNames() throws Exception {
		TelneVik main = start(folder.getRoot(), "en-de.dsl", EN_DE);
		Ad ad = new Ad(main);
		main.adView = ad;
		// Replaces the dictionaries with twelve entries keyed 10 to 21, each named "d" plus its
		// key, as the d19 and d20 checks show.
		GDActivity.dictsById.clear();
		for (int i = 10; i < 22; i++)
			GDActivity.dictsById.put(ByteBuffer.wrap(new byte[] { (byte) i }), (Query) new Query().mergeFrom(("\n\3d" + i).getBytes()));
		TelneVik.loadAd(main);
		// Only ten of the twelve names are used: d10 to d19 are in, and d20 and d21 are left out.
		assertEquals(10, ad.keywords.get(0).size());
		assertTrue(ad.keywords.get(0).contains("d19") && !ad.keywords.get(0).contains("d20"));
	}
}
