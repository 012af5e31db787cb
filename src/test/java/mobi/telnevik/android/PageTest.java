/*
 * Robolectric tests of what the article page can ask of TelneVik: JavaScript alerts carrying app
 * commands, links routed by scheme, audio playback, toolbar buttons and the find bar. start writes
 * DSL files, indexes them as a first run would and selects English-German. The helpers then feed
 * alerts and link clicks into the article view's WebChromeClient and WebViewClient, and read back
 * the last URL it loaded. id maps a dictionary's file name to the hex id used inside audio and
 * jump links.
 */
package mobi.telnevik.android;

import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.JsResult;
import android.widget.ListView;
import java.io.File;
import java.io.FileInputStream;
import java.lang.reflect.Proxy;
import java.net.IDN;
import java.nio.ByteBuffer;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import mobi.telnevik.android.free.R;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** Article links and page calls, and find on page, through TelneVik as it wires itself up. */
@RunWith(RobolectricTestRunner.class)
public class PageTest {
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	/**
	 * Language codes in the app's int form: EN is 0x6e85 and DE is 0x6584.
	 */
	static final int EN = lang("en"), DE = lang("de");

	static int lang(String code) {
		// + binds before <<, and << before |, so "en" gives ('e' + 32) | 'n' << 8 = 0x85 | 0x6e00
		// = 0x6e85.
		return code.charAt(0) + 32 | code.charAt(1) << 8;
	}

	/**
	 * Puts the index-language and contents-language header lines and a blank line before the body.
	 */
	static String dsl(String from, String to, String body) {
		return "#INDEX_LANGUAGE \"" + from + "\"\n#CONTENTS_LANGUAGE \"" + to + "\"\n\n" + body;
	}

	/**
	 * The [s]apple.wav[/s] tag gives the article a sound, which the audio test plays.
	 */
	static final String EN_DE = dsl("English", "German", "apple\n\t[m1]der Apfel [s]apple.wav[/s][/m]\n");

	static final String DE_EN = dsl("German", "English", "Apfel\n\t[m1]apple[/m]\n");

	/** The main screen, pair English-German, after indexing the DSL files (name, text, ...) as a new user does. */
	static TelneVik start(File dir, String... files) throws Exception {
		new File(dir, "TelneVik").mkdirs();
		// Arguments come as name and text pairs; an odd count makes files[i + 1] throw.
		for (int i = 0; i < files.length; i += 2)
			Files.write(new File(dir, "TelneVik/" + files[i]).toPath(), files[i + 1].getBytes("UTF-8"));
		// Proceed, OK and Continue walk through the indexing screens to the main screen.
		StartApp.tap(StartApp.tap(StartApp.tap(StartApp.launch(dir), "Proceed"), "OK"), "Continue");
		StartApp.main.selectLangPair(EN, DE);
		return StartApp.main;
	}

	static String url(TelneVik main) {
		return shadowOf(main.articleView).getLastLoadedUrl();
	}

	/** The id text of the indexed dictionary read from the named file. */
	static String id(String file) {
		// Names are matched without the .dsl extension, as the calls with "de-en" show. array()
		// returns the buffer's whole backing array. null comes back when no name matches.
		for (Object key : GDActivity.dictsById.keySet())
			if (((Query) GDActivity.dictsById.get(key)).getName().equals(file))
				return DictionaryId.toString(((ByteBuffer) key).array());
		return null;
	}

	/** What the page script's alert() hands to the app. */
	static void alert(TelneVik main, String message) {
		// The JsResult listener does nothing with the answer; the idle afterwards runs whatever
		// TelneVik posted in response, such as showing a dialog.
		shadowOf(main.articleView).getWebChromeClient().onJsAlert(main.articleView, url(main), message,
				new JsResult(result -> {
				}));
		StartApp.idle();
	}

	static ListView dialogList() {
		// The latest dialog's view is the list these tests inspect and click.
		return (ListView) shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).getView();
	}

	static boolean link(TelneVik main, String url) {
		// true means TelneVik handled the link itself; false leaves it to the WebView.
		return shadowOf(main.articleView).getWebViewClient().shouldOverrideUrlLoading(main.articleView, url);
	}

	@Test
	public void pageAlertsAndButtonsReachTheApp() throws Exception {
		File dir = folder.getRoot();
		// Audio for en-de.dsl sits in the folder named after the file plus .files.
		new File(dir, "TelneVik/en-de.dsl.files").mkdirs();
		Files.write(new File(dir, "TelneVik/en-de.dsl.files/apple.wav").toPath(), "RIFF-apple".getBytes());
		TelneVik main = start(dir, "en-de.dsl", EN_DE, "de-en.dsl", DE_EN);
		main.lookupWord("apple", EN, DE, false);
		// a word tapped in the page: the look-up dialog offers it in the pair it belongs to
		alert(main, "handleWordClick://Apfel");
		// Apfel gives two items, and item 0 opens it in German-English; Birne, found in neither
		// dictionary, gives both directions plus copy as item 2.
		assertEquals(2, dialogList().getCount());
		dialogList().performItemClick(null, 0, 0);
		assertEquals(ResourceProvider.buildArticleUri("Apfel", DE, EN), url(main));
		// a word of neither direction is offered in both, and can be copied
		alert(main, "handleWordClick://Birne");
		assertEquals(3, dialogList().getCount());
		dialogList().performItemClick(null, 2, 0);
		assertEquals("Birne", ((android.text.ClipboardManager) main.getSystemService(android.content.Context.CLIPBOARD_SERVICE)).getText().toString());
		// the contents list marks the current dictionary and jumps to the one chosen
		alert(main, "showTableOfContents://1 " + id("de-en") + " " + id("en-de"));
		View row = dialogList().getAdapter().getView(1, null, dialogList());
		assertTrue(shadowOf(row).innerText().contains("\u25CF en-de"));
		dialogList().performItemClick(null, 1, 0);
		assertEquals("javascript:gdJumpTo( '" + id("en-de") + "' )", url(main));
		// the page has audio: the play button is on and calls the page, whose link plays the file
		alert(main, "setHasAudio://");
		assertTrue(main.playAudioButton.isEnabled());
		main.playAudioButton.performClick();
		assertEquals("javascript:gdPlayAudio()", url(main));
		// Reloads the article so the audio link below resolves against it.
		main.articleView.loadUrl(ResourceProvider.buildArticleUri("apple", EN, DE));
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo());
		// Turns the opened file descriptor into its text, so the player's data source compares
		// equal to the file content RIFF-apple.
		DataSource.setFileDescriptorTransform((fd, offset) -> new String(readAll(fd)));
		List<ShadowMediaPlayer> players = new ArrayList<>();
		// Collects each MediaPlayer the link creates.
		ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
		// The app handles the audio link itself and starts playing the file from en-de.dsl.files.
		assertTrue(link(main, "content://mobi.telnevik.android.free/audio/" + id("en-de") + "/apple.wav"));
		assertEquals(DataSource.toDataSource("RIFF-apple"), players.get(0).getDataSource());
		assertEquals(ShadowMediaPlayer.State.STARTED, players.get(0).getState());
		// the toolbar's page calls
		int[] buttons = { R.id.nextArticle, R.id.previousArticle, R.id.tableOfContents };
		String[] calls = { "gdNextArticle", "gdPreviousArticle", "gdShowToc" };
		for (int i = 0; i < buttons.length; i++) {
			main.findViewById(buttons[i]).performClick();
			assertEquals("javascript:" + calls[i] + "()", url(main));
		}
	}

	/**
	 * Turns IOException into AssertionError so the call fits the lambda given to
	 * setFileDescriptorTransform.
	 */
	static byte[] readAll(java.io.FileDescriptor fd) {
		try {
			return new FileInputStream(fd).readAllBytes();
		} catch (java.io.IOException e) {
			throw new AssertionError(e);
		}
	}

	@Test
	public void findBarHighlightsAndMoves() throws Exception {
		TelneVik main = start(folder.getRoot(), "en-de.dsl", EN_DE);
		main.lookupWord("apple", EN, DE, false);
		List<String> calls = new ArrayList<>();
		// Wraps the WebView's provider in a proxy that records each call with its arguments and
		// forwards it to the real provider.
		Object provider = ReflectionHelpers.getField(main.articleView, "mProvider");
		ReflectionHelpers.setField(main.articleView, "mProvider", Proxy.newProxyInstance(getClass().getClassLoader(),
				provider.getClass().getInterfaces(), (proxy, method, args) -> {
					calls.add(method.getName() + (args == null ? "" : Arrays.toString(args)));
					return method.invoke(provider, args);
				}));
		main.onOptionsItemSelected(new RoboMenuItem(R.id.find_on_page));
		View bar = main.findViewById(R.id.find_on_page);
		assertEquals(View.VISIBLE, bar.getVisibility());
		main.findOnPageEditText.setText("Apfel");
		bar.findViewById(R.id.nextMatch).performClick();
		bar.findViewById(R.id.previousMatch).performClick();
		main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		main.onKeyUp(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		assertEquals(View.GONE, bar.getVisibility());
		// Typing, then next and previous, give findAll with the text and findNext true then false;
		// closing the bar with Back ends with clearMatches.
		assertTrue(calls.toString(), calls.containsAll(Arrays.asList("findAll[Apfel]", "findNext[true]", "findNext[false]")));
		assertEquals("clearMatches", calls.get(calls.size() - 1));
	}

	@Test
	public void linksRouteByScheme() throws Exception {
		TelneVik main = start(folder.getRoot(), "en-de.dsl", EN_DE);
		main.lookupWord("apple", EN, DE, false);
		// gdlookup with a word looks it up in the current pair; without a word the link is not
		// taken.
		assertTrue(link(main, "gdlookup://localhost/?word=Birne"));
		assertEquals(ResourceProvider.buildArticleUri("Birne", EN, DE), url(main));
		assertFalse(link(main, "gdlookup://localhost/"));
		// bword hosts arrive in IDN ASCII form and are decoded back, so the lookup is for grün.
		assertTrue(link(main, "bword://" + IDN.toASCII("gr\u00fcn")));
		assertEquals(ResourceProvider.buildArticleUri("gr\u00fcn", EN, DE), url(main));
		// Outside schemes open through ACTION_VIEW with the link as data; file links are left to
		// the WebView.
		for (String outside : new String[] { "http://a.example/", "https://a.example/", "ftp://a.example/", "mailto:a@a.example" }) {
			assertTrue(link(main, outside));
			Intent view = shadowOf(main).getNextStartedActivity();
			assertEquals(Intent.ACTION_VIEW, view.getAction());
			assertEquals(Uri.parse(outside), view.getData());
		}
		assertFalse(link(main, "file:///sdcard/page.html"));
	}

	@Test
	public void missingAudioComesFromAnotherLsaDictionaryOfThePair() throws Exception {
		File dir = folder.getRoot();
		new File(dir, "TelneVik/sounds.dsl.files").mkdirs();
		Files.write(new File(dir, "TelneVik/sounds.dsl.files/apple.wav").toPath(), "RIFF-lsa".getBytes());
		// Both dictionaries hold the same text, but only sounds.dsl has the wav file.
		TelneVik main = start(dir, "en-de.dsl", EN_DE, "sounds.dsl", EN_DE);
		Uri audio = Uri.parse("content://mobi.telnevik.android.free/audio/" + id("en-de") + "/apple.wav");
		String article = ResourceProvider.buildArticleUri("apple", EN, DE);
		// At first the en-de request finds nothing.
		assertNull(ResourceProvider.loadResource(audio, main, article));
		((Query) GDActivity.dictsById.get(ByteBuffer.wrap(DictionaryId.fromString(id("sounds"))))).mergeFrom(new byte[] { 40, 5 });
		assertEquals("RIFF-lsa", new String(ResourceProvider.loadResource(audio, main, article)));
	}
}
