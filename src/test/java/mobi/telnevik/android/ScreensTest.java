/*
 * Drives the preferences screen, the folder picker, the dictionary management screen and the popup
 * lookup activity under Robolectric, then checks what each change does to the static state the
 * main screen reads through GDActivity. Each test writes DSL dictionaries under a temporary
 * folder, clears the three first-start screens with StartApp, and opens the screen under test
 * through a menu item or an intent. StartApp.advance returns whichever activity a step started, so
 * a chain of taps can be followed to the next screen. Helpers turn list rows, grids and spinners
 * into plain strings so each assertion compares whole lists at once.
 */
package mobi.telnevik.android;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.preference.CheckBoxPreference;
import android.preference.ListPreference;
import android.preference.PreferenceManager;
import android.preference.PreferenceScreen;
import android.text.ClipboardManager;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ListAdapter;
import android.widget.Spinner;
import android.widget.TextView;
import java.io.File;
import java.nio.ByteBuffer;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeSet;
import mobi.telnevik.android.free.R;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Preferences, the folder picker, managing dictionaries and the popup; then their rules. */
@RunWith(RobolectricTestRunner.class)
public class ScreensTest {

	/**
	 * A fresh folder per test; its root is the storage root handed to StartApp.launch, and
	 * dictionaries go in its "TelneVik" subfolder.
	 */
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	/**
	 * The header gives the dictionary name and its two languages, and a blank line ends it; in the
	 * body a headword starts a line and its translation follows on a tab-indented line.
	 */
	static String dsl(String name, String from, String to, String body) {
		return "#NAME \"" + name + "\"\n#INDEX_LANGUAGE \"" + from + "\"\n#CONTENTS_LANGUAGE \"" + to + "\"\n\n" + body;
	}

	/**
	 * Two articles, which is why every dictionary built from it shows "2 / 2" in the management
	 * rows.
	 */
	static final String EN_DE = "cat\n\tKatze\ndog\n\tHund\n";

	/** An outside program's own action: the popup reads EXTRA_QUERY for any but clipboard and share. */
	static final String QUERY = "org.example.QUERY";

	/**
	 * Parent folders are created first so nested paths such as "extra/b.dsl" can be written; the
	 * text is stored as UTF-8.
	 */
	static void write(File file, String text) throws Exception {
		file.getParentFile().mkdirs();
		Files.write(file.toPath(), text.getBytes("UTF-8"));
	}

	/** The files (name, text, ...) in the TelneVik folder, indexed: the main screen. */
	TelneVik start(String... files) throws Exception {
		// The arguments are read in name and text pairs, so ("a.dsl", text) writes TelneVik/a.dsl;
		// an odd count fails on files[i + 1].
		for (int i = 0; i < files.length; i += 2)
			write(new File(folder.getRoot(), "TelneVik/" + files[i]), files[i + 1]);
		// The three first-start screens are passed in this order, each tap returning the next
		// screen; the indexed main screen is then read from StartApp.main rather than from the
		// last screen returned.
		Activity screen = StartApp.launch(folder.getRoot());
		for (String label : new String[] { "Proceed", "OK", "Continue" })
			screen = StartApp.tap(screen, label);
		return StartApp.main;
	}

	static Activity menu(Activity screen, int item) throws Exception {
		// A fake menu item carrying only the id is enough for onOptionsItemSelected; advance then
		// yields the activity the selection started, or the same one.
		screen.onOptionsItemSelected(new RoboMenuItem(item));
		return StartApp.advance(screen);
	}

	/** Clicks the preference row of that key. */
	static Activity click(TelneVikPreferencesActivity prefs, String key) throws Exception {
		// The list position clicked is the preference's index on the screen, so this relies on
		// each top-level preference taking exactly one list row; an unknown key clicks nothing.
		PreferenceScreen screen = prefs.getPreferenceScreen();
		for (int i = 0; i < screen.getPreferenceCount(); i++)
			if (key.equals(screen.getPreference(i).getKey()))
				prefs.getListView().performItemClick(null, i, i);
		return StartApp.advance(prefs);
	}

	static List<String> rows(DirectoryDialog dialog) {
		List<String> rows = new ArrayList<>();
		for (int i = 0; i < dialog.getListAdapter().getCount(); i++)
			rows.add((String) ((Map) dialog.getListAdapter().getItem(i)).get("key"));
		return rows;
	}

	static void open(DirectoryDialog dialog, String name) {
		// The clicked position is the row's index in the order rows() reports, for example 0 for
		// "../".
		dialog.getListView().performItemClick(null, rows(dialog).indexOf(name), 0);
	}

	/** Each row as "name pair totals", "*" when selected. */
	static List<String> rows(ManageDictionariesActivity screen) {
		List<String> rows = new ArrayList<>();
		for (int i = 0; i < screen.dictionaryAdapter.getCount(); i++) {
			View row = screen.dictionaryAdapter.getView(i, null, screen.dictionaryList);
			// Every row must show its icon, checked here in passing; a row such as "A en-de 2 /
			// 2*" joins name, pair and totals, with "*" added when the adapter's selection holds
			// that position.
			assertEquals(View.VISIBLE, row.findViewById(R.id.dictionaryIcon).getVisibility());
			rows.add(text(row, R.id.dictionaryName) + " " + text(row, R.id.languagePair) + " "
					+ text(row, R.id.totalArticlesWords) + (screen.dictionaryAdapter.selected.contains(i) ? "*" : ""));
		}
		return rows;
	}

	static String text(View view, int id) {
		return ((TextView) view.findViewById(id)).getText().toString();
	}

	/** Picks the grid item so labelled in the showing dialog. */
	static void pick(int grid, String label) {
		// Grid items are SortKeys whose value langToString turns into labels such as "de"; every
		// item with a matching label is clicked.
		AdapterView<?> view = ShadowDialog.getLatestDialog().findViewById(grid);
		for (int i = 0; i < view.getAdapter().getCount(); i++)
			if (label.equals(GDActivity.langToString(((SortKey) view.getAdapter().getItem(i)).value)))
				view.performItemClick(null, i, i);
	}

	static void choosePair(ManageDictionariesActivity screen, String from, String to) {
		// The from grid is picked before the to grid because the to grid only offers languages
		// that pair with the chosen source.
		screen.languagePairButton.performClick();
		pick(R.id.fromGrid, from);
		pick(R.id.toGrid, to);
	}

	/** Chooses the spinner entry shown so ("" is "no change"), as the user would. */
	static void choose(ManageDictionariesActivity screen, int spinner, String shown) {
		// Entries are matched on their rendered text, "fr*" or "en" or "" for no change, and the
		// listener is called directly so the choice counts even when that entry is already the
		// current one.
		Spinner view = screen.findViewById(spinner);
		for (int i = 0; i < view.getAdapter().getCount(); i++)
			if (shown.equals(((TextView) view.getAdapter().getView(i, null, view)).getText().toString())) {
				view.getOnItemSelectedListener().onItemSelected(view, null, i, i);
				return;
			}
		// Reached only when no entry shows that text.
		throw new AssertionError("no " + shown);
	}

	/** Names of the dictionaries the main screen searches, in search order. */
	static List<String> searchOrder() {
		List<String> names = new ArrayList<>();
		// Passing -1 for both languages asks for every dictionary, as the "Any-Any" pair does. Ids
		// come back as byte arrays and are wrapped in ByteBuffer for the lookup, since ByteBuffer
		// compares contents while arrays compare by identity.
		for (Object id : GDActivity.findDictIds(-1, -1))
			names.add(GDActivity.dictsById.get(ByteBuffer.wrap((byte[]) id)).getName());
		return names;
	}

	static TreeSet<String> pairs() {
		// A TreeSet gives a sorted set of "from-to" labels, so the result does not depend on the
		// map's order.
		TreeSet<String> pairs = new TreeSet<>();
		for (Map.Entry<SortKey, TreeSet<SortKey>> entry : GDActivity.langPairMap.entrySet())
			for (SortKey to : entry.getValue())
				pairs.add(GDActivity.langToString(entry.getKey().value) + "-" + GDActivity.langToString(to.value));
		return pairs;
	}

	@Test
	public void preferencesShowValuesAndAreAppliedOnReturn() throws Exception {
		// Only A is present at first start; B in "extra" is written afterwards so it can only turn
		// up through the new additional folder.
		TelneVik main = start("a.dsl", dsl("A", "English", "German", EN_DE));
		write(new File(folder.getRoot(), "extra/b.dsl"), dsl("B", "German", "English", "Hund\n\tdog\n"));
		TelneVikPreferencesActivity prefs = (TelneVikPreferencesActivity) menu(main, R.id.preferences);
		// The defaults shown before any change: other programs' dictionaries on, 40 matches,
		// deepness "1", and the history folder at the storage root.
		assertTrue(((CheckBoxPreference) prefs.findPreference("useOtherProgramsDicts")).isChecked());
		assertEquals("40", prefs.findPreference("preferredMaxMatches").getSummary());
		assertEquals("1", ((ListPreference) prefs.findPreference("middleMatchDeepness")).getValue());
		assertEquals(folder.getRoot().getPath(), prefs.findPreference("wordHistoryDir").getSummary());

		DirectoryDialog picker = (DirectoryDialog) click(prefs, "additionalDictDir");
		// The leading "/" is dropped before splitting, so the picker is walked down from its top
		// level one component at a time until it reaches the temporary root, then into "extra".
		for (String name : folder.getRoot().getPath().substring(1).split("/"))
			open(picker, name);
		open(picker, "extra");
		// Select closes the picker and hands control back to the preferences screen, whose summary
		// then shows the chosen path.
		assertEquals(prefs, StartApp.tap(picker, "Select"));
		assertEquals(folder.getRoot().getPath() + "/extra", prefs.findPreference("additionalDictDir").getSummary());

		// Confirming with "Yes" stores the flag as true; after the screen is left it reads false,
		// so the flag is consumed on return.
		StartApp.tap(click(prefs, "clearWebViewCache"), "Yes");
		assertTrue(PreferenceManager.getDefaultSharedPreferences(prefs).getBoolean("clearWebViewCache", false));
		((ListPreference) prefs.findPreference("middleMatchDeepness")).setValue("2");
		((ListPreference) prefs.findPreference("preferredMaxMatches")).setValue("100");
		// Leaving the screen applies the changes: the added folder is scanned and B offered for
		// indexing, the level read back through Preferences.parseFrom is 2 as set for
		// middleMatchDeepness, and max matches becomes 100.
		prefs.onBackPressed();
		// the new folder was scanned: its dictionary is offered for indexing
		Activity back = StartApp.advance(prefs);
		assertTrue(StartApp.describe(back), back instanceof IndexingActivity && StartApp.describe(back).contains("\nB\n"));
		assertEquals(2, Preferences.parseFrom(Api.fnf5be068ed99b52e708ebae62141d98c8()).getLevel());
		assertEquals(100, GDActivity.getSettings().getMaxMatches());
		assertFalse(PreferenceManager.getDefaultSharedPreferences(prefs).getBoolean("clearWebViewCache", true));
	}

	@Test
	public void directoryDialogEntersFoldersAndReturnsThePath() throws Exception {
		// "locked" is made unreadable and "file.txt" is an ordinary file, to show which entries
		// the picker lists.
		File one = new File(folder.getRoot(), "one"), locked = new File(one, "locked");
		new File(one, "two").mkdirs();
		locked.mkdir();
		locked.setReadable(false);
		write(new File(one, "file.txt"), "x");
		DirectoryDialog dialog = Robolectric.buildActivity(DirectoryDialog.class,
				new Intent().putExtra("START_PATH", one.getPath())).setup().get();
		// Rows are "../" first and then folders sorted by name; the plain file is left out while
		// the unreadable folder is still listed.
		assertEquals(List.of("../", "locked", "two"), rows(dialog));
		open(dialog, "two");
		assertEquals("Location: " + one.getPath() + "/two", text(dialog.getWindow().getDecorView(), R.id.path));
		// Going into "two" and back up through "../" leaves the dialog on "one", so Select returns
		// that path with RESULT_OK.
		open(dialog, "../");
		dialog.findViewById(R.id.fdButtonSelect).performClick();
		assertEquals(Activity.RESULT_OK, shadowOf(dialog).getResultCode());
		assertEquals(one.getPath(), shadowOf(dialog).getResultIntent().getStringExtra("RESULT_PATH"));
	}

	@Test
	public void manageDictionariesEditsReachTheMainScreen() throws Exception {
		// A and B are en-de and C is de-en, so each pair filter shows a different subset of three
		// dictionaries.
		TelneVik main = start("a.dsl", dsl("A", "English", "German", EN_DE), "b.dsl",
				dsl("B", "English", "German", "cat\n\tKater\n"), "c.dsl", dsl("C", "German", "English", "Hund\n\tdog\n"));
		ManageDictionariesActivity screen = (ManageDictionariesActivity) menu(main, R.id.manage_dictionaries);
		assertEquals(List.of("A en-de 2 / 2", "B en-de 1 / 1", "C de-en 1 / 1"), rows(screen));
		// Under de-en only C is listed; its row is selected and deleted, the confirmation names C,
		// and after "Delete" that pair shows no rows.
		choosePair(screen, "de", "en");
		screen.dictionaryList.performItemClick(null, 0, 0);
		menu(screen, R.id.delete);
		assertTrue(StartApp.describe(screen).contains("C\n"));
		StartApp.tap(screen, "Delete");
		assertEquals(List.of(), rows(screen));

		choosePair(screen, "en", "de");
		assertEquals("en-de", screen.languagePairButton.getText().toString());
		assertEquals(List.of("A en-de 2 / 2", "B en-de 1 / 1"), rows(screen));

		screen.dictionaryList.performItemClick(null, 0, 0);
		// A second tap moves the selection to B instead of adding to it, so moving up swaps B
		// above A with B still marked.
		screen.dictionaryList.performItemClick(null, 1, 0); // a tap selects one only
		screen.findViewById(R.id.moveDictionaryUp).performClick();
		assertEquals(List.of("B en-de 1 / 1*", "A en-de 2 / 2"), rows(screen));
		screen.dictionaryList.performItemClick(null, 1, 0);
		// Overriding A's source language to fr keeps A in the en-de view and marks its row
		// "fr-de"; only setItemChecked, as the action mode does, adds a second row to the
		// selection.
		choose(screen, R.id.fromLang, "fr*");
		assertEquals(List.of("B en-de 1 / 1", "A fr-de 2 / 2*"), rows(screen));
		screen.dictionaryList.setItemChecked(0, true); // the action mode adds to the selection
		assertEquals(List.of("B en-de 1 / 1*", "A fr-de 2 / 2*"), rows(screen));
		menu(screen, R.id.select_none);
		assertEquals(List.of("B en-de 1 / 1", "A fr-de 2 / 2"), rows(screen));
		menu(screen, R.id.select_all);
		assertEquals(List.of("B en-de 1 / 1*", "A fr-de 2 / 2*"), rows(screen));

		// stored on leaving; the working copy still holding C does not bring it back
		screen.onBackPressed();
		assertEquals(main, StartApp.advance(screen));
		assertEquals(List.of("B", "A"), searchOrder());
		assertEquals(new TreeSet<>(List.of("en-de", "fr-de")), pairs());
	}

	@Test
	public void popupLooksUpClipboardSharedTextAndQuery() throws Exception {
		TelneVik main = start("a.dsl", dsl("A", "English", "German", EN_DE));
		// The full-screen setting is turned off both in the in-memory settings and in the shared
		// preferences, so the popup takes its size from the extras.
		GDActivity.getSettings().setFullScreenPopup(false);
		PreferenceManager.getDefaultSharedPreferences(main).edit().putBoolean("fullScreenPopup", false).commit();
		PopupActivity popup = popup(new Intent(QUERY).putExtra("EXTRA_QUERY", "cat")
				.putExtra("EXTRA_WIDTH", 200).putExtra("EXTRA_HEIGHT", 150)
				.putExtra("EXTRA_GRAVITY", Gravity.TOP | Gravity.LEFT).putExtra("EXTRA_MARGIN_LEFT", 5));
		assertEquals(R.style.ThemeTransparent, popup.getThemeResId());
		assertTrue(popup.articleView.getUrl().endsWith("/cat"));
		FrameLayout.LayoutParams params = layout(popup);
		// The layout takes the 200 by 150 size and top-left gravity unchanged, and the left margin
		// becomes left padding on the decor view with no vertical padding.
		assertEquals(List.of(200, 150, Gravity.TOP | Gravity.LEFT), List.of(params.width, params.height, params.gravity));
		View decor = popup.getWindow().getDecorView();
		assertEquals(List.of(5, 0, 0), List.of(decor.getPaddingLeft(), decor.getPaddingTop(), decor.getPaddingBottom()));
		// the same word again (a rescan sets the views up again) is not looked up again
		menu(popup, R.id.rescan_dicts);
		assertEquals(null, popup.savedWord);
		// A touch at (20, 20) falls inside the 200 by 150 area and keeps the popup; one at (300,
		// 400) lies outside it and finishes the popup.
		popup.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 20, 20, 0));
		assertFalse(popup.isFinishing());
		popup.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 300, 400, 0));
		assertTrue(popup.isFinishing());

		ClipboardManager clipboard = (ClipboardManager) main.getSystemService(Activity.CLIPBOARD_SERVICE);
		// With an empty clipboard the long-press search action shows a "clipboard is empty"
		// message, and its OK finishes the popup.
		clipboard.setText("");
		popup = popup(new Intent("android.intent.action.SEARCH_LONG_PRESS"));
		assertTrue(StartApp.describe(popup).contains("clipboard is empty"));
		StartApp.tap(popup, "OK");
		assertTrue(popup.isFinishing());
		// Surrounding spaces are trimmed, so " dog " is looked up as "dog".
		clipboard.setText(" dog ");
		assertTrue(popup(new Intent("android.intent.action.SEARCH_LONG_PRESS")).articleView.getUrl().endsWith("/dog"));
		// A share intent supplies the word through EXTRA_TEXT.
		popup = popup(new Intent(Intent.ACTION_SEND).putExtra(Intent.EXTRA_TEXT, "cat"));
		assertTrue(popup.articleView.getUrl().endsWith("/cat"));
		// an intent with no action at all: the query extra still gives the word
		assertTrue(popup(new Intent().putExtra("EXTRA_QUERY", "dog")).articleView.getUrl().endsWith("/dog"));
	}

	@Test
	public void moveUpAndDownPackTheSelectionAndKeepOtherPairsInPlace() throws Exception {
		// Five name and text pairs; only C (i == 2) is de-en, so the en-de view lists A, B, D, E
		// at positions 0 to 3.
		String[] files = new String[10];
		for (int i = 0; i < 5; i++) {
			String name = "ABCDE".substring(i, i + 1);
			files[2 * i] = name + ".dsl";
			files[2 * i + 1] = i == 2 ? dsl(name, "German", "English", "Hund\n\tdog\n") : dsl(name, "English", "German", EN_DE);
		}
		ManageDictionariesActivity screen = (ManageDictionariesActivity) menu(start(files), R.id.manage_dictionaries);
		choosePair(screen, "en", "de");
		// Positions 1 and 3 select B and E, which are not next to each other.
		screen.dictionaryList.setItemChecked(1, true);
		screen.dictionaryList.setItemChecked(3, true);
		// Moving up packs the selection into one block at the top, B and E, with A and D kept
		// after it in their old order.
		screen.findViewById(R.id.moveDictionaryUp).performClick();
		assertEquals(List.of("B en-de 2 / 2*", "E en-de 2 / 2*", "A en-de 2 / 2", "D en-de 2 / 2"), rows(screen));
		// Moving down shifts the packed block one place, giving A, B, E, D.
		screen.findViewById(R.id.moveDictionaryDown).performClick();
		assertEquals(List.of("A en-de 2 / 2", "B en-de 2 / 2*", "E en-de 2 / 2*", "D en-de 2 / 2"), rows(screen));
		screen.onBackPressed();
		StartApp.advance(screen);
		// C, in another pair, keeps its place in the full order, so A B C D E becomes A B C E D.
		assertEquals(List.of("A", "B", "C", "E", "D"), searchOrder());
	}

	@Test
	public void languageOverrideIsSetKeptAndCleared() throws Exception {
		TelneVik main = start("a.dsl", dsl("A", "English", "German", EN_DE), "b.dsl", dsl("B", "English", "German", EN_DE));
		ManageDictionariesActivity screen = (ManageDictionariesActivity) menu(main, R.id.manage_dictionaries);
		// Only A is selected while fr and ru are set, so A becomes fr-ru and B stays en-de.
		screen.dictionaryList.performItemClick(null, 0, 0);
		choose(screen, R.id.fromLang, "fr*");
		choose(screen, R.id.toLang, "ru*");
		// Adding B to the selection makes the two source languages differ; choosing the "no
		// change" entry leaves each one's languages as they are.
		screen.dictionaryList.setItemChecked(1, true);
		// the two differ: "no change" leads, and keeps each one's languages
		choose(screen, R.id.fromLang, "");
		assertEquals(List.of("A fr-ru 2 / 2*", "B en-de 2 / 2*"), rows(screen));
		// Choosing "en" sets the source of both selected dictionaries; B already had en, so only A
		// changes, to en-ru.
		choose(screen, R.id.fromLang, "en");
		assertEquals(List.of("A en-ru 2 / 2*", "B en-de 2 / 2*"), rows(screen));
		screen.onBackPressed();
		StartApp.advance(screen);
		assertEquals(new TreeSet<>(List.of("en-de", "en-ru")), pairs());
	}

	@Test
	public void selectNeedsAFolderTwoLevelsDeep() throws Exception {
		// With no START_PATH the dialog opens at its top level, where Select stays disabled until
		// two levels of the temporary root's path have been entered.
		DirectoryDialog dialog = Robolectric.buildActivity(DirectoryDialog.class, new Intent()).setup().get();
		View select = dialog.findViewById(R.id.fdButtonSelect);
		assertFalse(select.isEnabled());
		String[] names = folder.getRoot().getPath().substring(1).split("/");
		open(dialog, names[0]);
		assertFalse(select.isEnabled());
		open(dialog, names[1]);
		assertTrue(select.isEnabled());
	}

	@Test
	public void popupSizeComesFromExtrasUnlessFullScreen() throws Exception {
		TelneVik main = start("a.dsl", dsl("A", "English", "German", EN_DE));
		GDActivity.getSettings().setFullScreenPopup(false);
		PreferenceManager.getDefaultSharedPreferences(main).edit().putBoolean("fullScreenPopup", false).commit();
		// Only the width is given: the height stays at -1 (match parent), the gravity defaults to
		// centre, and the decor gets 60 pixels of top and bottom padding.
		PopupActivity popup = popup(new Intent(QUERY).putExtra("EXTRA_WIDTH", 200));
		FrameLayout.LayoutParams params = layout(popup);
		assertEquals(List.of(200, -1, Gravity.CENTER), List.of(params.width, params.height, params.gravity));
		View decor = popup.getWindow().getDecorView();
		assertEquals(List.of(60, 60), List.of(decor.getPaddingTop(), decor.getPaddingBottom()));

		// With full screen on, the popup uses the ordinary theme, ignores the width extra, and has
		// no top padding.
		GDActivity.getSettings().setFullScreenPopup(true);
		PreferenceManager.getDefaultSharedPreferences(main).edit().putBoolean("fullScreenPopup", true).commit();
		popup = popup(new Intent(QUERY).putExtra("EXTRA_WIDTH", 200));
		assertEquals(R.style.Theme, popup.getThemeResId());
		assertEquals(-1, layout(popup).width);
		assertEquals(0, popup.getWindow().getDecorView().getPaddingTop());
	}

	static PopupActivity popup(Intent intent) throws Exception {
		// The intent is aimed at PopupActivity using the main screen as context, and advance runs
		// the work the popup posts after setup.
		intent.setClass(StartApp.main, PopupActivity.class);
		PopupActivity popup = Robolectric.buildActivity(PopupActivity.class, intent).setup().get();
		StartApp.advance(popup);
		return popup;
	}

	static FrameLayout.LayoutParams layout(PopupActivity popup) {
		// The size and gravity checks read the main layout's FrameLayout parameters.
		return (FrameLayout.LayoutParams) popup.findViewById(R.id.mainLayout).getLayoutParams();
	}
}
