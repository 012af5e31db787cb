/*
 * Shows a long toast that points the user to the indexing options, then reports it through
 * IndexingActivity's static onToastShown.
 */
package mobi.telnevik.android;

import android.view.Gravity;
import android.widget.Toast;

import mobi.telnevik.android.free.R;

final class IndexingOptionsToastRunnable implements Runnable {
	final IndexingActivity activity;

	IndexingOptionsToastRunnable(final IndexingActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		final Toast toast = Toast.makeText(activity,
				R.string.check_indexing_options, Toast.LENGTH_LONG);
		// When a banner exists, the toast sits at the bottom, raised by twice the banner height; a
		// 50 px banner gives a 100 px offset.
		if (activity.limitBanner != null) {
			toast.setGravity(Gravity.BOTTOM, 0, activity.limitBanner
					.getHeight() * 2);
		}
		toast.show();
		IndexingActivity.onToastShown();
	}
}
