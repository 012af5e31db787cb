/*
 * Robolectric tests of the indexing flow: the indexing screen's selection and its free-edition
 * limit of five, the progress screen, and IndexingService. StartupTest.dsl writes dictionaries
 * into a temporary folder, and StartApp launches and taps through the screens. screen() returns
 * each screen's text for exact comparison. The abort test holds IndexingService's progress lock so
 * the indexing thread stays mid-run while the test works the progress screen.
 */
package mobi.telnevik.android;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.widget.ListView;
import java.io.File;
import mobi.telnevik.android.free.R;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import static mobi.telnevik.android.StartupTest.dialog;
import static mobi.telnevik.android.StartupTest.dsl;
import static mobi.telnevik.android.StartupTest.screen;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Choosing what to index, indexing, rescan from the menu. */
@RunWith(RobolectricTestRunner.class)
public class IndexingTest {
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	/**
	 * proceeds reports whether the Proceed button is enabled, and banner whether the limit banner
	 * is shown, which isShown also requires of every parent.
	 */
	static boolean proceeds(Activity indexing) {
		return indexing.findViewById(R.id.proceed).isEnabled();
	}

	static boolean banner(Activity indexing) {
		return indexing.findViewById(R.id.dictionaryCountLimitBanner).isShown();
	}

	@Test
	public void withNothingFoundTheIndexingScreenLetsLoadingGoOn() throws Exception {
		// With StartApp reset and nothing written to the folder, the indexing screen finishes
		// during setup and returns RESULT_OK.
		StartApp.reset();
		Activity indexing = Robolectric.buildActivity(IndexingActivity.class).setup().get();
		assertTrue(indexing.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(indexing).getResultCode());
	}

	@Test
	public void proceedIndexesBothAndTheyAreUsable() throws Exception {
		dsl(folder.getRoot(), "EnDe", "English", "German", 3);
		dsl(folder.getRoot(), "DeEn", "German", "English", 3);
		Activity screen = StartApp.launch(folder.getRoot());
		assertFalse(banner(screen));
		assertTrue(proceeds(screen));
		screen = StartApp.tap(screen, "Proceed");
		// The expected text lists each dictionary followed by Done, DeEn before EnDe, then OK and
		// TelneVik.
		assertEquals("[IndexingProgressActivity]\nDeEn\nDone\nEnDe\nDone\nOK\nTelneVik\n", screen(screen));
		screen = StartApp.tap(StartApp.tap(screen, "OK"), "Continue");
		assertTrue(screen(screen).contains("Any-Any"));
		assertEquals(2, GDActivity.dictsById.size());
		assertEquals(0, GDActivity.dictionaries.getDictionaryCount());
		// 0x6e85 and 0x6584 are what PageTest.lang gives for "en" and "de": 'e' + 32 = 0x85 in the
		// low byte and 'n' = 0x6e in the high byte. The pair must be present in both directions.
		assertTrue(GDActivity.hasLangPair(0x6e85, 0x6584) && GDActivity.hasLangPair(0x6584, 0x6e85));
		// the next start finds them indexed: straight to the main screen
		screen = StartApp.launch(folder.getRoot());
		assertTrue(screen instanceof TelneVik && dialog() == null);
	}

	@Test
	public void freeEditionIndexesAtMostFive() throws Exception {
		for (int i = 0; i < 7; i++)
			dsl(folder.getRoot(), "D" + i, "en", "de", 1);
		IndexingActivity screen = (IndexingActivity) StartApp.launch(folder.getRoot());
		assertTrue(banner(screen));
		// Of the seven found, only the first five in list order start out checked.
		assertArrayEquals(new boolean[] { true, true, true, true, true, false, false }, screen.selected);
		assertTrue(proceeds(screen));
		// Ticks the sixth row's check box through a fresh row view from the adapter; six selected
		// is over the limit, so Proceed turns off.
		screen.dictAdapter.getView(5, null, (ListView) screen.findViewById(R.id.dictionaries))
				.findViewById(R.id.enabled).performClick();
		assertFalse(proceeds(screen)); // six
		shadowOf(screen).clickMenuItem(R.id.select_none);
		assertFalse(proceeds(screen));
		// select_all stops at five instead of selecting all seven.
		shadowOf(screen).clickMenuItem(R.id.select_all);
		assertEquals(5, screen.selectedCount);
		TelneVik main = (TelneVik) StartApp.tap(StartApp.tap(StartApp.tap(screen, "Proceed"), "OK"), "Continue");
		assertEquals(5, GDActivity.dictsById.size());

		// rescan from the menu: progress at once, then the two left over, none allowed
		shadowOf(main).clickMenuItem(R.id.rescan_dicts);
		assertTrue(screen(main).contains("Scanning dictionaries, please wait…"));
		screen = (IndexingActivity) StartApp.advance(main);
		// After five are indexed, the rescan finds only the two left over, and with five already
		// used none may be selected, so Skip is the way on.
		assertEquals(2, screen.selected.length);
		assertTrue(banner(screen) && !proceeds(screen) && screen.selectedCount == 0);
		assertTrue(screen(StartApp.tap(screen, "Skip")).contains("Any-Any"));
	}

	@Test
	public void abortAsksAndStopsIndexing() throws Exception {
		dsl(folder.getRoot(), "Big", "en", "de", 100000);
		dsl(folder.getRoot(), "Small", "de", "en", 1);
		Activity progress = StartApp.launch(folder.getRoot());
		progress.findViewById(R.id.proceed).performClick();
		// the service runs on while the progress screen shows
		ServiceController<IndexingService> service = Robolectric.buildService(IndexingService.class,
				shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()).create().startCommand(0, 1);
		// Holding this monitor blocks the indexing thread at its next progress update, so it is
		// still on Big while the progress screen is driven. The thread moves again when the block
		// ends.
		synchronized (IndexingService.getProgress()) { // the thread waits at its next progress step
			// Polls up to 500 times, 10 ms apart, for the service's foreground notification, which
			// shows the thread has started.
			for (int i = 0; i < 500 && shadowOf(service.get()).getLastForegroundNotification() == null; i++)
				Thread.sleep(10);
			assertEquals("Indexing Big", shadowOf(service.get()).getLastForegroundNotification().tickerText);
			// a second start while the thread runs leaves the service and its indexing running
			service.startCommand(0, 2);
			assertFalse(shadowOf(service.get()).isStoppedBySelf());
			Intent shown = shadowOf(progress).getNextStartedActivity();
			progress = StartApp.tap(Robolectric.buildActivity(IndexingProgressActivity.class, shown).setup().get(),
					"Abort");
			assertEquals("[IndexingProgressActivity]\ndialog: \nReally abort indexing?\n[ Yes ] [ Cancel ] \n",
					screen(progress));
			// Confirming stops the service; the next stopped service checked below must be
			// IndexingService.
			StartupTest.click(AlertDialog.BUTTON_POSITIVE);
		}
		assertEquals(IndexingService.class.getName(),
				shadowOf(RuntimeEnvironment.getApplication()).getNextStoppedService().getComponent().getClassName());
		service.destroy(); // the device stops it: the thread is cancelled and joined
		// After destroy, isIndexingDone is true and skipIndexing stays false.
		assertTrue(IndexingService.isIndexingDone() && !GDActivity.skipIndexing);
		assertEquals(0, new File(folder.getRoot(), "TelneVik/.config/index").list().length); // neither indexed
		assertTrue(progress.isFinishing());
		assertEquals(Activity.RESULT_CANCELED, shadowOf(progress).getResultCode());
	}
}
