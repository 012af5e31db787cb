/*
 * Cancel button of the word lookup dialog; its click adds nothing beyond the dialog closing.
 */
package mobi.telnevik.android;

import android.content.DialogInterface;

final class LookupCancelListener implements
		android.content.DialogInterface.OnClickListener {
	final WordLookupRunnable parent;

	LookupCancelListener(WordLookupRunnable p) {
		parent = p;
	}

	@Override
	public void onClick(final DialogInterface dialog, int which) {
	}
}
