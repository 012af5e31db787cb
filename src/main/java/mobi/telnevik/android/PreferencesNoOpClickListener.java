/*
 * Dialog button for the preferences screen whose click does nothing, so the dialog closing is its
 * only effect.
 */
package mobi.telnevik.android;

import android.content.DialogInterface;

final class PreferencesNoOpClickListener implements
		DialogInterface.OnClickListener {
	final TelneVikPreferencesActivity activity;

	PreferencesNoOpClickListener(TelneVikPreferencesActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(final DialogInterface dialog, int which) {
	}
}
