/*
 * Dialog button that closes the preferences activity by finishing it, whichever button index is
 * passed.
 */
package mobi.telnevik.android;

import android.content.DialogInterface;

final class PreferencesExitClickListener implements
		DialogInterface.OnClickListener {
	final TelneVikPreferencesActivity activity;

	PreferencesExitClickListener(TelneVikPreferencesActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(final DialogInterface dialog, int which) {
		activity.finish();
	}
}
