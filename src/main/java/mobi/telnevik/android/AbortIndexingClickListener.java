/*
 * Click handler for the abort control on the indexing progress screen. Instead of stopping
 * indexing at once, it builds and shows a confirmation dialog: the yes button runs
 * AbortConfirmClickListener and the cancel button runs AbortCancelClickListener.
 */
package mobi.telnevik.android;

import android.app.AlertDialog;
import android.view.View;
import android.view.View.OnClickListener;

import mobi.telnevik.android.free.R;

final class AbortIndexingClickListener implements OnClickListener {
	final IndexingProgressActivity activity;

	AbortIndexingClickListener(IndexingProgressActivity ipa) {
		this.activity = ipa;
	}

	@Override
	public void onClick(View v) {
		AlertDialog.Builder builder = new AlertDialog.Builder(activity);
		// setCancelable(true) lets the back key dismiss the dialog, with the same effect as
		// cancel.
		builder.setMessage(R.string.really_abort_indexing).setCancelable(true)
				.setPositiveButton(R.string.yes,
						new AbortConfirmClickListener(this))
				.setNegativeButton(android.R.string.cancel,
						new AbortCancelClickListener(this));
		AlertDialog alert = builder.create();
		alert.show();
	}
}
