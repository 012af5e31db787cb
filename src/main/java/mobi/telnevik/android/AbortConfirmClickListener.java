/*
 * Positive button of the abort-indexing dialog: it stops IndexingService, then closes the progress
 * activity and reports RESULT_CANCELED to whichever activity started it.
 */
package mobi.telnevik.android;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;

final class AbortConfirmClickListener implements DialogInterface.OnClickListener {
	final AbortIndexingClickListener parent;

	AbortConfirmClickListener(AbortIndexingClickListener p) {
		this.parent = p;
	}

	@Override
	public void onClick(final DialogInterface dialog, int which) {
		parent.activity.stopService(new Intent(parent.activity,
				IndexingService.class));
		// The result is set before finish so the caller receives it.
		parent.activity.setResult(Activity.RESULT_CANCELED);
		parent.activity.finish();
	}
}
