/*
 * Exercises the main TelneVik screen: search as you type, the match list, article pages served
 * through the app's content provider, word history and the language-pair chooser. start writes an
 * English-German and a German-English dictionary plus any extras, then clears the first-start
 * screens so TelneVik wires itself up. Lookups typed into the word field go to a separate
 * WordSearchThread, so settle waits for that thread before reading the list. Article pages are
 * read back by opening the URL the article view last loaded through the content resolver.
 */
package mobi.telnevik.android;

import android.app.AlertDialog;
import android.app.Dialog;
import android.net.Uri;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.TextView;
import java.io.File;
import java.nio.file.Files;
import mobi.telnevik.android.free.R;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** Search as you type, articles, history and language pairs, through TelneVik as it wires itself up. */
@RunWith(RobolectricTestRunner.class)
public class SearchTest {
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	/**
	 * Language ids built the way these tests need them: the first letter plus 32 in the low byte,
	 * ORed with the second letter moved up one byte; + binds before << and << before |, so no
	 * brackets are needed.
	 */
	static final int EN = 'e' + 32 | 'n' << 8, DE = 'd' + 32 | 'e' << 8, FR = 'f' + 32 | 'r' << 8;

	static String dsl(String from, String to, String body) {
		return "#NAME \"" + from + "-" + to + "\"\n#INDEX_LANGUAGE \"" + from + "\"\n#CONTENTS_LANGUAGE \"" + to
				+ "\"\n\n" + body;
	}

	/** The main screen after a new user's first start with these dictionaries indexed. */
	TelneVik start(String... dictionaries) throws Exception {
		File dir = new File(folder.getRoot(), "TelneVik");
		dir.mkdirs();
		Files.writeString(new File(dir, "ende.dsl").toPath(),
				dsl("English", "German", "house\n\t[m1][trn]Haus[/trn][/m]\nhorse\n\t[m1]Pferd[/m]\n"));
		Files.writeString(new File(dir, "deen.dsl").toPath(), dsl("German", "English", "Haus\n\t[m1]house[/m]\n"));
		for (int i = 0; i < dictionaries.length; i++)
			Files.writeString(new File(dir, i + ".dsl").toPath(), dictionaries[i]);
		return (TelneVik) StartApp.tap(StartApp.tap(StartApp.tap(StartApp.launch(folder.getRoot()), "Proceed"), "OK"),
				"Continue");
	}

	/** Runs the main thread until the search thread's answer has come in. */
	static void settle(TelneVik app) throws Exception {
		// The first idle lets the main thread post its request; the loop then waits while the
		// thread is alive and either holds a request or is running, at most 1000 times 10 ms, and
		// the last idle delivers the answer to the views.
		StartApp.idle();
		// hasRequest is private to WordSearchThread, so it is read by reflection.
		java.lang.reflect.Field waiting = WordSearchThread.class.getDeclaredField("hasRequest");
		waiting.setAccessible(true);
		for (int i = 0; i < 1000 && app.searchThread.isAlive() && (waiting.getBoolean(app.searchThread)
				|| app.searchThread.getState() == Thread.State.RUNNABLE); i++)
			Thread.sleep(10);
		StartApp.idle();
	}

	static void type(TelneVik app, String text) throws Exception {
		app.wordEditText.setText(text);
		settle(app);
	}

	static String list(TelneVik app) {
		ListAdapter adapter = app.matchesListView.getAdapter();
		StringBuilder out = new StringBuilder();
		for (int i = 0; i < adapter.getCount(); i++) {
			Object item = adapter.getItem(i);
			// History rows are ArticleMessages and show their text; match rows are joined by their
			// string form, separated by single spaces.
			out.append(item instanceof ArticleMessage ? ((ArticleMessage) item).getText() : item).append(' ');
		}
		return out.toString().trim();
	}

	/** The page ResourceProvider serves for the URL the article view loaded last. */
	static String page(TelneVik app) throws Exception {
		java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
		// The URL the article view last loaded is opened again through the content resolver, so
		// this is the same page the view was given.
		app.getContentResolver().openInputStream(Uri.parse(url(app))).transferTo(out);
		return out.toString("UTF-8");
	}

	static String url(TelneVik app) {
		return shadowOf(app.articleView).getLastLoadedUrl();
	}

	static Button pairButton(TelneVik app) {
		return (Button) app.wordInputLayout.findViewById(R.id.chooseLanguagePair);
	}

	static String grid(Dialog dialog, int id) {
		GridView grid = (GridView) dialog.findViewById(id);
		StringBuilder out = new StringBuilder();
		for (int i = 0; i < grid.getAdapter().getCount(); i++)
			out.append(((TextView) grid.getAdapter().getView(i, null, grid)).getText()).append(' ');
		return out.toString().trim();
	}

	@Test
	public void typingShowsMatchesAndEmptyInputTheHistory() throws Exception {
		TelneVik app = start();
		// "ho" matches both English headwords, listed in sorted order.
		type(app, "ho");
		assertEquals("horse house", list(app));
		app.lookupWord("horse", -1, -1, false);
		TelneVik.openSearchPanel(app);
		// Clearing the field leaves it empty, and the list switches to the history adapter holding
		// the word looked up before.
		app.findViewById(R.id.wordClear).performClick();
		settle(app);
		assertEquals("", app.wordEditText.getText().toString());
		assertTrue(app.matchesListView.getAdapter() instanceof HistoryAdapter);
		assertEquals("horse", list(app));
	}

	@Test
	public void pageLinksTheUserStyleSheetAndTheProviderServesIt() throws Exception {
		File config = new File(folder.getRoot(), "TelneVik/.config");
		config.mkdirs();
		// A style sheet placed in TelneVik/.config is linked from the article page and served back
		// unchanged at the provider's asset URL.
		Files.writeString(new File(config, "article-style.css").toPath(), "body { color: navy }");
		TelneVik app = start();
		type(app, "ho");
		app.matchesListView.performItemClick(null, 1, 1);
		String sheet = "content://mobi.telnevik.android.free/asset/config/article-style.css";
		assertTrue(page(app).contains(sheet));
		java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
		app.getContentResolver().openInputStream(Uri.parse(sheet)).transferTo(out);
		assertEquals("body { color: navy }", out.toString("UTF-8"));
	}

	@Test
	public void matchEnterAndHistoryItemLoadTheArticle() throws Exception {
		TelneVik app = start();
		type(app, "ho");
		// In the list "horse house", position 1 is house; the URL's -1/-1 stands for any language
		// pair.
		app.matchesListView.performItemClick(null, 1, 1);
		assertEquals("content://mobi.telnevik.android.free/article/-1/-1/house", url(app));
		String page = page(app);
		assertTrue(page, page.startsWith("<!DOCTYPE html>") && page.endsWith("</html>"));
		assertTrue(page, page.contains(">English-German<") && page.contains("Haus"));
		TelneVik.openSearchPanel(app);
		// The trailing space is trimmed before the search action loads "horse".
		app.wordEditText.setText("horse ");
		app.wordEditText.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		assertTrue(url(app).endsWith("/article/-1/-1/horse"));
		assertTrue(page(app).contains("Pferd"));
		TelneVik.openSearchPanel(app);
		type(app, "");
		// History is newest first, horse then house, so position 1 again opens house.
		app.matchesListView.performItemClick(null, 1, 1);
		assertTrue(url(app).endsWith("/house"));
	}

	@Test
	public void notFoundPageOffersSuggestions() throws Exception {
		TelneVik app = start();
		// "hous" has no article in en-de, so the page names the word and pair and links the
		// closest headword as a suggestion.
		app.lookupWord("hous", EN, DE, false);
		String page = page(app);
		assertTrue(page, page.contains("No results for <b>hous</b> in en-de."));
		assertTrue(page, page.contains("Did you mean: <a href='gdlookup://localhost/?word=house'>house</a></div>"));
		assertTrue(page, page.endsWith("</html>"));
	}

	@Test
	public void engineErrorGivesTheErrorTemplate() throws Exception {
		TelneVik app = start();
		type(app, "ho");
		// The file is deleted after indexing, so the later lookup fails inside the engine and the
		// error template is used.
		new File(folder.getRoot(), "TelneVik/ende.dsl").delete();
		app.lookupWord("house", EN, DE, false);
		String page = page(app);
		assertTrue(page, page.contains("<div class=\"gderror\">Error retrieving the article: "));
	}

	@Test
	public void lookupsMakeTheHistory() throws Exception {
		TelneVik app = start();
		app.lookupWord("horse", EN, DE, false);
		app.lookupWord("Haus", DE, EN, false);
		// Looking up horse again moves it to the front instead of adding a second row, so the list
		// reads "horse Haus".
		app.lookupWord("horse", EN, DE, false);
		TelneVik.openSearchPanel(app);
		type(app, "");
		assertEquals("horse Haus", list(app));
		View row = app.matchesListView.getAdapter().getView(1, null, app.matchesListView);
		assertEquals("de-en", ((TextView) row.findViewById(R.id.languagePair)).getText().toString());
		// Using the history row puts its word in the field and also switches the pair button to
		// that row's pair, de-en.
		row.findViewById(R.id.clickToUse).performClick();
		settle(app);
		assertEquals("Haus", app.wordEditText.getText().toString());
		assertEquals("de-en", pairButton(app).getText().toString());

		shadowOf(app).clickMenuItem(R.id.save_history);
		// The saved file lies in the storage root, and its order, Haus then horse, differs from
		// the newest-first list.
		File saved = new File(folder.getRoot(), "TelneVik-history.txt");
		assertEquals("Word history saved to " + saved.getPath(), ShadowToast.getTextOfLatestToast());
		assertEquals("Haus\nhorse\n", Files.readString(saved.toPath()));

		shadowOf(app).clickMenuItem(R.id.clear_history);
		AlertDialog ask = (AlertDialog) ShadowDialog.getLatestDialog();
		// The history keeps its two words until the confirmation's positive button is pressed.
		assertEquals(2, GDActivity.settings.getWordHistoryCount());
		ask.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		StartApp.idle();
		assertEquals(0, GDActivity.settings.getWordHistoryCount());
	}

	@Test
	public void historyKeepsNewestFirstWithinItsSize() throws Exception {
		TelneVik app = start();
		GDActivity.settings.setWordHistorySize(3);
		// With room for three, a b c a d leaves d, a, c: the repeated a moves to the front and b
		// falls out. The last a is in de-en, a different pair, so it is added as a new entry and
		// gives a, d, a.
		for (String word : new String[] { "a", "b", "c", "a", "d" })
			app.lookupWord(word, EN, DE, false);
		app.lookupWord("a", DE, EN, false);
		TelneVik.openSearchPanel(app);
		type(app, "");
		assertEquals("a d a", list(app));
	}

	@Test
	public void pairButtonChoosesThePairAndAutoSwapFollowsTheWord() throws Exception {
		TelneVik app = start();
		pairButton(app).performClick();
		Dialog chooser = ShadowDialog.getLatestDialog();
		// The source grid lists both languages; after en is picked the target grid offers only de,
		// and picking it closes the chooser and records the pair in the language history.
		assertEquals("de en", grid(chooser, R.id.fromGrid));
		((GridView) chooser.findViewById(R.id.fromGrid)).performItemClick(null, 1, 1);
		assertEquals("de", grid(chooser, R.id.toGrid));
		((GridView) chooser.findViewById(R.id.toGrid)).performItemClick(null, 0, 0);
		assertFalse(chooser.isShowing());
		assertEquals(EN, GDActivity.settings.getLangFrom());
		assertEquals("en-de", pairButton(app).getText().toString());
		assertEquals(DE, ((Span) GDActivity.settings.getLangHistory().get(0)).getEnd());

		// "Haus" exists only in de-en, so typing it switches the pair button to de-en.
		type(app, "Haus");
		assertEquals("de-en", pairButton(app).getText().toString());
		assertEquals("Haus", list(app));
	}

	@Test
	public void reversePairIsOfferedFirst() throws Exception {
		TelneVik app = start(dsl("English", "French", "horse\n\t[m1]cheval[/m]\n"));
		// The recent pairs grid leaves out the current en-de and lists its reverse, de-en, before
		// en-fr.
		GDActivity.addLangHistory(DE, EN, app);
		GDActivity.addLangHistory(EN, FR, app);
		app.selectLangPair(EN, DE);
		pairButton(app).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.switchToRecentPairs).performClick();
		assertEquals("de-en en-fr", grid(ShadowDialog.getLatestDialog(), R.id.recentPairsGrid));
	}

	@Test
	public void unavailablePairFallsBackToAny() throws Exception {
		TelneVik app = start();
		app.selectLangPair(EN, DE);
		// No dictionary is en-fr, so asking for it falls back to -1 for both languages, shown as
		// "Any-Any".
		app.selectLangPair(EN, FR);
		assertEquals(-1, GDActivity.settings.getLangFrom());
		assertEquals(-1, GDActivity.settings.getLangTo());
		assertEquals("Any-Any", pairButton(app).getText().toString());
	}

	@Test
	public void onlyTheAnswerToTheShownTextCounts() throws Exception {
		TelneVik app = start();
		// A new thread that is not started yet takes the place of the running one, so typing
		// "hors" and then "ho" leaves both requests unanswered and the progress bar showing.
		app.searchThread = new WordSearchThread(app);
		type(app, "hors");
		assertEquals(View.VISIBLE, app.wordMatchesProgressBar.getVisibility());
		type(app, "ho");
		app.searchThread.start();
		Tagged stale = new Tagged();
		stale.setName("hors");
		ListAdapter shown = app.matchesListView.getAdapter();
		// An answer tagged "hors" no longer matches the field's "ho", so the adapter and progress
		// bar stay as they were.
		TelneVik.showMatches(app, stale, new FlagList());
		assertSame(shown, app.matchesListView.getAdapter());
		assertEquals(View.VISIBLE, app.wordMatchesProgressBar.getVisibility());
		// Once the thread runs, the answer for "ho" fills the list and hides the progress bar.
		settle(app);
		assertEquals("horse house", list(app));
		assertEquals(View.INVISIBLE, app.wordMatchesProgressBar.getVisibility());
	}
}
