/*
 * Drives the app under Robolectric as a device would. launch clears the app's static state, mounts
 * the folder and builds TelneVik. advance then settles the scan, runs a requested IndexingService
 * until it stops itself, and builds any started screen of the app's own package. When a screen
 * finishes, it hands the result back to the screen that asked for it. resultTo is shared across
 * these calls and links each started screen to its starter and request code. tap and describe
 * search or print the visible texts of the showing dialog, or else of the screen.
 */
package mobi.telnevik.android;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;
import java.io.File;
import java.lang.reflect.Field;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowInstrumentation;
import org.robolectric.shadows.ShadowEnvironment;

import static org.robolectric.Shadows.shadowOf;

/**
 * The app's start as a user sees it, in Robolectric: `mvn test -Dtest=StartApp -Dstorage=DIR`
 * mounts DIR as external storage (dictionaries go into DIR/TelneVik), launches TelneVik through
 * its own start-up and prints what the screen then shows. -Dtaps=A,B taps the buttons labelled A,
 * then B, printing the screen after each. The tests drive the app through it too; it does only
 * what the device would: start the activities and services asked for, return results.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

	/**
	 * The folder comes from the telnevik.storage property. Without that property the File
	 * constructor gets null and throws NullPointerException.
	 */
	@Test
	public void start() throws Exception {
		Activity screen = launch(new File(System.getProperty("telnevik.storage")));
		System.out.println(describe(screen));
		for (String label : System.getProperty("taps", "").split(",")) {
			// An absent taps property splits into one empty string, which is skipped here; "A,,B"
			// taps A, then B.
			if (label.isEmpty())
				continue;
			System.out.println("-- tap " + label);
			screen = tap(screen, label);
			System.out.println(describe(screen));
		}
	}

	/** The launcher screen, which gets the results of the screens it starts. */
	static TelneVik main;

	/** Mounts the folder as external storage and starts the app as the launcher would. */
	static Activity launch(File storage) throws Exception {
		storage.mkdirs();
		// Must run before buildActivity below, since setup() already takes the activity through
		// create and resume.
		reset();
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		ShadowEnvironment.setExternalStorageDirectory(storage.toPath());
		ActivityController<TelneVik> main = Robolectric.buildActivity(TelneVik.class,
				new Intent(Intent.ACTION_MAIN)).setup();
		// Kept as the launcher screen; advance falls back to it when a finishing screen has no
		// live starter.
		StartApp.main = main.get();
		return advance(StartApp.main);
	}

	/** Clicks the view labelled so, in the showing dialog or else on the screen. */
	static Activity tap(Activity screen, String label) throws Exception {
		// getLatestDialog can return a dialog that was already dismissed, so only a showing one is
		// searched; otherwise the whole view tree of the screen is searched.
		Dialog dialog = ShadowDialog.getLatestDialog();
		View root = dialog != null && dialog.isShowing() ? dialog.getWindow().getDecorView()
				: screen.getWindow().getDecorView();
		View view = find(root, label);
		if (view == null)
			throw new AssertionError("no \"" + label + "\" on " + describe(screen));
		view.performClick();
		return advance(screen);
	}

	private static View find(View view, String label) {
		if (view.getVisibility() != View.VISIBLE)
			return null;
		// Labels must match exactly, case included. A hidden view hides its whole subtree, and the
		// first match in depth-first child order wins.
		if (view instanceof TextView && label.contentEquals(((TextView) view).getText()))
			return view;
		if (view instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				View found = find(((ViewGroup) view).getChildAt(i), label);
				if (found != null)
					return found;
			}
		return null;
	}

	/** Lets the screen's work run out, as the device would, and returns the screen in front. */
	static Activity advance(Activity screen) throws Exception {
		if (screen instanceof GDActivity)
			settle((GDActivity) screen);
		idle();
		// getNextStartedService takes the intent off the queue. So a service of another class is
		// dropped without running, and at most one service runs per advance.
		Intent service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
		if (service != null && IndexingService.class.getName().equals(service.getComponent().getClassName())) {
			ServiceController<IndexingService> running = Robolectric.buildService(IndexingService.class, service)
					.create().startCommand(0, 1);
			// Polls up to 1000 times, idling the looper and sleeping 10 ms each time, so work
			// posted from other threads gets run. The service is destroyed afterwards whether or
			// not it stopped itself.
			for (int i = 0; i < 1000 && !shadowOf(running.get()).isStoppedBySelf(); i++) {
				idle();
				Thread.sleep(10);
			}
			running.destroy();
			idle();
		}
		// getNextStartedActivity removes the intent, while the for-result queue is only peeked.
		// That queue is popped for its request code only when its head is the same start by
		// filterEquals (extras not compared); otherwise the code is -1.
		Intent next = shadowOf(screen).getNextStartedActivity();
		ShadowActivity.IntentForResult asked = shadowOf(screen).peekNextStartedActivityForResult();
		int code = next != null && asked != null && asked.intent.filterEquals(next)
				? shadowOf(screen).getNextStartedActivityForResult().requestCode : -1;
		// Only screens of the app's own package are built. An intent with no component, such as a
		// view or delete request, is consumed here and the current screen is returned.
		if (next != null && next.getComponent() != null
				&& next.getComponent().getPackageName().equals(screen.getPackageName())) {
			Class<? extends Activity> type = Class.forName(next.getComponent().getClassName())
					.asSubclass(Activity.class);
			Activity started = Robolectric.buildActivity(type, next).setup().get();
			// With FLAG_ACTIVITY_FORWARD_RESULT the new screen takes over its starter's entry, so
			// its result goes to whoever started the forwarding screen. That entry is null if the
			// starter had none.
			resultTo.put(started, (next.getFlags() & Intent.FLAG_ACTIVITY_FORWARD_RESULT) != 0
					? resultTo.get(screen) : new Object[] { screen, code });
			if (started instanceof TelneVik)
				main = (TelneVik) started;
			return advance(started);
		}
		if (screen.isFinishing() && screen != main && main != null && !main.isFinishing()) {
			// the screen that asked for the result gets it with its request code; the one below resumes
			Object[] to = resultTo.remove(screen);
			// Example: main starts B with request 5, and B starts C with the forward flag. When C
			// finishes, resultTo gives [main, 5], so main gets onActivityResult(5, C's result
			// code, C's data).
			Activity below = to == null || ((Activity) to[0]).isFinishing() ? main : (Activity) to[0];
			// Pause, then result, then resume, as on a device, so the screen below sees the result
			// before its onResume. A request code of -1 skips the result but still resumes that
			// screen.
			ShadowInstrumentation.getInstrumentation().callActivityOnPause(screen);
			if (to != null && (Integer) to[1] >= 0)
				shadowOf(below).callOnActivityResult((Integer) to[1], shadowOf(screen).getResultCode(),
						shadowOf(screen).getResultIntent());
			ShadowInstrumentation.getInstrumentation().callActivityOnResume(below);
			return advance(below);
		}
		return screen;
	}

	/** Which screen started each screen, and its request code (-1: no result asked). */
	static final java.util.Map<Activity, Object[]> resultTo = new java.util.HashMap<>();

	/** Runs what is due on the main thread, and what falls due within a second. */
	static void idle() {
		shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(1000));
	}

	/** Waits for the scan thread, then runs what it posted. */
	static void settle(GDActivity activity) throws Exception {
		// At most 100 rounds. It returns as soon as scanTask is null and gives up without error if
		// it never is.
		for (int i = 0; i < 100; i++) {
			idle();
			ScanProgress scan = activity.scanTask;
			if (scan == null)
				return;
			// Waits up to 10 s for the thread; what it posted to the main thread runs in the next
			// round's idle.
			scan.scanThread.join(10000);
		}
	}

	/** Forgets what an earlier start in this JVM left in the app's static state. */
	static void reset() throws Exception {
		set("initialized", false);
		set("needsScan", true);
		set("skipIndexing", false);
		set("uninstallWarningShown", false);
		set("settings", null);
		set("dictionaries", null);
		set("dictsById", null);
		set("langPairMap", null);
		set("dictionaryOptionsList", null);
		// Cleared too, so screens of an earlier launch can't be picked as result targets.
		resultTo.clear();
	}

	/**
	 * A renamed field makes getDeclaredField throw NoSuchFieldException, and then every launch
	 * fails. Field.set unboxes the Boolean values into boolean fields.
	 */
	private static void set(String name, Object value) throws Exception {
		Field field = GDActivity.class.getDeclaredField(name);
		field.setAccessible(true);
		field.set(null, value);
	}

	/** The showing dialog's title, message and buttons, or the activity's visible texts. */
	static String describe(Activity activity) {
		StringBuilder out = new StringBuilder("[" + activity.getClass().getSimpleName() + "]\n");
		Dialog dialog = ShadowDialog.getLatestDialog();
		if (dialog != null && dialog.isShowing()) {
			out.append("dialog: ").append(shadowOf(dialog).getTitle()).append('\n');
			if (dialog instanceof AlertDialog) {
				AlertDialog alert = (AlertDialog) dialog;
				out.append(shadowOf(alert).getMessage()).append('\n');
				// Printed in positive, neutral, negative order, e.g. "[ Continue ] [ Get
				// dictionaries ] \n". Buttons that are absent, hidden or unlabelled are left out.
				for (int which : new int[] { AlertDialog.BUTTON_POSITIVE, AlertDialog.BUTTON_NEUTRAL,
						AlertDialog.BUTTON_NEGATIVE }) {
					Button button = alert.getButton(which);
					if (button != null && button.getVisibility() == View.VISIBLE && button.getText().length() > 0)
						out.append("[ ").append(button.getText()).append(" ] ");
				}
				out.append('\n');
			}
			return out.toString();
		}
		texts(activity.getWindow().getDecorView(), out);
		return out.toString();
	}

	private static void texts(View view, StringBuilder out) {
		// Visible views only, depth first. Buttons are TextViews, so their labels print too, one
		// line per non-empty text.
		if (view.getVisibility() != View.VISIBLE)
			return;
		if (view instanceof TextView && ((TextView) view).getText().length() > 0)
			out.append(((TextView) view).getText()).append('\n');
		if (view instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
				texts(((ViewGroup) view).getChildAt(i), out);
	}
}
