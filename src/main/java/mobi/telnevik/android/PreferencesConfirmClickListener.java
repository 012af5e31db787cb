package mobi.telnevik.android;

import android.content.DialogInterface;

/**
 * Dialog button that passes the confirmation to the preferences activity's markCacheForClearing.
 */
final class PreferencesConfirmClickListener implements
		DialogInterface.OnClickListener {
	final TelneVikPreferencesActivity activity;

	PreferencesConfirmClickListener(TelneVikPreferencesActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(final DialogInterface dialog, int which) {
		activity.markCacheForClearing();
	}
}
