/*
 * Negative button of the abort-indexing dialog; its click does nothing, so IndexingService keeps
 * running.
 */
package mobi.telnevik.android;

import android.content.DialogInterface;

final class AbortCancelClickListener implements DialogInterface.OnClickListener {
	final AbortIndexingClickListener parent;

	AbortCancelClickListener(AbortIndexingClickListener p) {
		this.parent = p;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
	}
}
