/*
 * Preference click that opens DirectoryDialog to choose the additional dictionary directory,
 * starting from the current setting when there is one. The choice returns to the preferences
 * activity's onActivityResult under request code 10.
 */
package mobi.telnevik.android;

import android.content.Intent;
import android.preference.Preference;

final class DirectoryPickerClickListener implements
		Preference.OnPreferenceClickListener {
	final TelneVikPreferencesActivity activity;

	DirectoryPickerClickListener(TelneVikPreferencesActivity activity) {
		this.activity = activity;
	}

	@Override
	public boolean onPreferenceClick(Preference preference) {
		Intent directoryDialogIntent = new Intent(
				activity.getBaseContext(), DirectoryDialog.class);
		String initialPath = activity.getAdditionalDictDir();
		// An empty path sends no START_PATH extra.
		if (initialPath.length() > 0) {
			directoryDialogIntent.putExtra("START_PATH", initialPath);
		}
		activity.startActivityForResult(directoryDialogIntent, 10);
		return true;
	}
}
