/*
 * Preference click that opens DirectoryDialog to choose the word history directory, starting from
 * the current setting when there is one. The choice returns under request code 11, which keeps it
 * apart from code 10, the dictionary directory picker.
 */
package mobi.telnevik.android;

import android.content.Intent;
import android.preference.Preference;

final class SecondDirectoryPickerClickListener implements
		Preference.OnPreferenceClickListener {
	final TelneVikPreferencesActivity activity;

	SecondDirectoryPickerClickListener(TelneVikPreferencesActivity activity) {
		this.activity = activity;
	}

	@Override
	public boolean onPreferenceClick(Preference preference) {
		Intent directoryDialogIntent = new Intent(
				activity.getBaseContext(), DirectoryDialog.class);
		String initialPath = activity.getWordHistoryDir();
		if (initialPath.length() > 0) {
			directoryDialogIntent.putExtra("START_PATH", initialPath);
		}
		activity.startActivityForResult(directoryDialogIntent, 11);
		return true;
	}
}
