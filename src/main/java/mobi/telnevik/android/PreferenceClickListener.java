/*
 * Preference click that asks the preferences activity to confirm clearing the cache; returning
 * true marks the click as handled.
 */
package mobi.telnevik.android;

import android.preference.Preference;

final class PreferenceClickListener implements
		Preference.OnPreferenceClickListener {
	final TelneVikPreferencesActivity activity;

	PreferenceClickListener(TelneVikPreferencesActivity activity) {
		this.activity = activity;
	}

	@Override
	public boolean onPreferenceClick(Preference p) {
		activity.confirmClearCache();
		return true;
	}
}
