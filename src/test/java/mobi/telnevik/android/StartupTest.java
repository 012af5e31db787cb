/*
 * Runs start-up scenarios through StartApp's launch, tap and advance. Each test writes small DSL
 * dictionaries into a temporary folder mounted as storage, and compares whole screen texts from
 * describe. create builds TelneVik without advancing, so a test can look at the screen before any
 * queued work runs. dialog and click act on the showing AlertDialog directly.
 */
package mobi.telnevik.android;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Environment;
import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.nio.file.Files;
import mobi.telnevik.android.free.R;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowProcess;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Start and scan, the welcome dialog and page, the paid edition: the start as a user meets it. */
@RunWith(RobolectricTestRunner.class)
public class StartupTest {
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	/** Writes TelneVik/path.dsl, named by its last part, with words w0.. translated t0.. */
	static File dsl(File card, String path, String from, String to, int words) throws Exception {
		// The name is the path's last part, so "../dictdata/DeEn" gives #NAME "DeEn". With words 2
		// the body is w0, then t0 after a tab, then w1 and t1, each on its own line.
		StringBuilder text = new StringBuilder("#NAME \"" + path.replaceAll(".*/", "") + "\"\n#INDEX_LANGUAGE \"" + from
				+ "\"\n#CONTENTS_LANGUAGE \"" + to + "\"\n\n");
		for (int i = 0; i < words; i++)
			text.append("w").append(i).append("\n\tt").append(i).append('\n');
		File file = new File(card, "TelneVik/" + path + ".dsl");
		file.getParentFile().mkdirs();
		Files.write(file.toPath(), text.toString().getBytes("UTF-8"));
		return file;
	}

	static String screen(Activity activity) {
		return StartApp.describe(activity);
	}

	/** Mounts the card (or not) and creates TelneVik without letting its work run. */
	static TelneVik create(File card, String state) throws Exception {
		StartApp.reset();
		ShadowEnvironment.setExternalStorageState(state);
		ShadowEnvironment.setExternalStorageDirectory(card.toPath());
		// Nothing runs after setup. StartApp.main is set so that a later advance routes results to
		// this screen.
		return StartApp.main = Robolectric.buildActivity(TelneVik.class, new Intent(Intent.ACTION_MAIN)).setup().get();
	}

	static AlertDialog dialog() {
		Dialog dialog = ShadowDialog.getLatestDialog();
		// Casts to AlertDialog, so a showing dialog of another type throws ClassCastException.
		return dialog != null && dialog.isShowing() ? (AlertDialog) dialog : null;
	}

	static void click(int button) {
		// Throws NullPointerException when no dialog is showing. Only the looper is idled
		// afterwards, so started screens are not followed.
		dialog().getButton(button).performClick();
		StartApp.idle();
	}

	@Test
	public void startScansTheFoldersAndOffersWhatItFound() throws Exception {
		File card = folder.getRoot();
		dsl(card, "EnDe", "English", "German", 2);
		dsl(card, "../dictdata/DeEn", "de", "en", 2); // ColorDict's folder: other programs' are on
		Activity screen = StartApp.launch(card);
		// Full language names and two-letter codes in the headers both show as code pairs. A
		// dictionary in a folder beside TelneVik is listed too.
		assertEquals("[IndexingActivity]\nEnDe\nen-de\nDeEn\nde-en\nSkip\nProceed\nTelneVik\n", screen(screen));
		assertTrue(new File(card, "TelneVik/.config/index").isDirectory());
		// found, none indexed yet
		assertEquals(2, GDActivity.dictionaries.getDictionaryCount());
		assertTrue(GDActivity.dictsById.isEmpty());
	}

	@Test
	public void slowScanShowsProgressThenGoesOn() throws Exception {
		TelneVik main;
		synchronized (GDActivity.lock) { // the scan waits
			main = create(folder.getRoot(), Environment.MEDIA_MOUNTED);
			assertFalse(main.isFinishing()); // the first start's defaults need no restart
			// No dialog right after create; the progress dialog appears only once the looper runs.
			assertEquals(null, dialog());
			StartApp.idle();
			StartApp.idle();
			assertEquals("[TelneVik]\ndialog: TelneVik\nScanning dictionaries, please wait…\n\n", screen(main));
		}
		// Once the lock is released, advance lets the scan finish and the welcome replace the
		// progress dialog.
		assertTrue(screen(StartApp.advance(main)).contains("dialog: Welcome to TelneVik"));
	}

	@Test
	public void unmountedStorageOrFailingScanIsFatal() throws Exception {
		TelneVik main = create(folder.getRoot(), Environment.MEDIA_UNMOUNTED);
		assertEquals("[TelneVik]\ndialog: Error\nThe storage card is not available. Make sure it is mounted and"
				+ " not shared with a computer.\n[ OK ] \n", screen(main));
		// The error's single OK is the negative button. Clicking it kills the process, as
		// ShadowProcess records.
		click(AlertDialog.BUTTON_NEGATIVE);
		assertTrue(ShadowProcess.wasKilled(android.os.Process.myPid()));

		// With engine.order made a directory, the engine's write of that file fails, so the launch
		// ends on an Error dialog.
		new File(folder.getRoot(), "TelneVik/.config/engine.order").mkdirs(); // the engine can't store
		assertTrue(screen(StartApp.launch(folder.getRoot())).contains("dialog: Error\n"));
	}

	@Test
	public void welcomeWithNoDictionariesOffersThemOrCloses() throws Exception {
		Activity screen = StartApp.launch(folder.getRoot());
		assertEquals("[TelneVik]\ndialog: Welcome to TelneVik\n" + screen.getString(R.string.welcome_text)
				+ "\n[ Get dictionaries ] [ Close ] \n", screen(screen));
		// click idles without advancing, so the view intent is still queued for
		// getNextStartedActivity below.
		click(AlertDialog.BUTTON_POSITIVE);
		Intent view = shadowOf(screen).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		assertEquals("http://dictionary-app.example/go/get-dictionaries", view.getDataString());
		assertTrue(screen.isFinishing());

		screen = StartApp.launch(folder.getRoot()); // welcome again: nothing to use
		StartApp.tap(screen, "Close");
		assertTrue(screen.isFinishing());
		// Closing leaves needsScan set, so the next start scans again.
		assertTrue(GDActivity.needsScan);
	}

	@Test
	public void firstStartWelcomesOnceThenShowsTheWelcomePage() throws Exception {
		dsl(folder.getRoot(), "EnDe", "en", "de", 2);
		// After Skip, EnDe stays unindexed, and the welcome offers Continue instead of Close.
		Activity screen = StartApp.tap(StartApp.launch(folder.getRoot()), "Skip");
		assertEquals("[TelneVik]\ndialog: Welcome to TelneVik\n" + screen.getString(R.string.welcome_text)
				+ "\n[ Continue ] [ Get dictionaries ] \n", screen(screen));
		TelneVik main = (TelneVik) StartApp.tap(screen, "Continue");
		String welcome = "content://mobi.telnevik.android.free/welcome";
		assertEquals(welcome, shadowOf(main.articleView).getLastLoadedUrl());
		// the page comes through ResourceProvider and the pipe
		android.content.res.AssetFileDescriptor page = main.getContentResolver()
				.openAssetFileDescriptor(Uri.parse(welcome), "r");
		// The whole pipe is read, and its size must equal the length the descriptor reports.
		byte[] html = new BufferedInputStream(new FileInputStream(page.getFileDescriptor())).readAllBytes();
		assertEquals(page.getLength(), html.length);
		assertTrue(new String(html, "UTF-8").matches("(?s)<!DOCTYPE html>.*article-style.*<body>.*</html>"));

		// skipped ones are offered again on the next start; the welcome is not
		screen = StartApp.launch(folder.getRoot());
		assertTrue(screen instanceof IndexingActivity);
		assertTrue(screen(StartApp.tap(screen, "Skip")).contains("Any-Any"));
	}

	@Test
	public void paidEditionInstalledOffersUninstall() throws Exception {
		PackageInfo paid = new PackageInfo();
		paid.packageName = "mobi.telnevik.android";
		// Registering a package under the paid edition's name makes the start offer the uninstall.
		shadowOf(org.robolectric.RuntimeEnvironment.getApplication().getPackageManager()).installPackage(paid);
		Activity screen = StartApp.launch(folder.getRoot());
		assertEquals("[TelneVik]\ndialog: TelneVik\nThe full version of TelneVik is installed. Uninstall this free"
				+ " version?\n[ OK ] [ Skip ] \n", screen(screen));
		click(AlertDialog.BUTTON_POSITIVE);
		Intent delete = shadowOf(screen).getNextStartedActivity();
		assertEquals(Intent.ACTION_DELETE, delete.getAction());
		assertEquals("package:mobi.telnevik.android.free", delete.getDataString());
		assertTrue(screen.isFinishing());

		screen = StartApp.launch(folder.getRoot());
		// Cancelling the dialog, rather than pressing a button, also finishes the screen.
		dialog().cancel();
		StartApp.idle();
		assertTrue(screen.isFinishing());

		// Skip goes on with the start; with no dictionaries it ends on the welcome dialog.
		screen = StartApp.tap(StartApp.launch(folder.getRoot()), "Skip"); // goes on loading
		assertTrue(screen(screen).contains("dialog: Welcome to TelneVik"));
		assertFalse(screen.isFinishing());
	}
}
