/*
 * Shows the app preferences from R.xml.preferences. Two directory entries have click listeners,
 * and their summaries mirror the stored paths "additionalDictDir" and "wordHistoryDir".
 * onActivityResult writes a returned RESULT_PATH into the matching key when the result is OK. When
 * GDActivity is initialized, onCreate first copies a level value read through Api into
 * "middleMatchDeepness". If that step fails, it shows a non-cancelable error and skips building
 * the screen.
 */
package mobi.telnevik.android;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceActivity;

import mobi.telnevik.android.free.R;

public class TelneVikPreferencesActivity extends PreferenceActivity {
  
  /**
   * Returns "" when the key is unset, which leaves the summary blank.
   */
  final String getAdditionalDictDir() { return GDActivity.defaultPrefs(this).getString("additionalDictDir", ""); }
  
  void markCacheForClearing() {
    // commit writes synchronously, so the flag is stored before this method returns.
    GDActivity.defaultPrefs(this).edit().putBoolean("clearWebViewCache", true).commit();
  }
  
  final private void updateAdditionalDictSummary() {
    Preference preference = findPreference("additionalDictDir");
    preference.setSummary(getAdditionalDictDir());
  }
  
  final String getWordHistoryDir() { return GDActivity.defaultPrefs(this).getString("wordHistoryDir", ""); }
  
  void confirmClearCache() {
    AlertDialog.Builder builder = new AlertDialog.Builder(this);
    builder.setTitle(R.string.app_name);
    builder.setMessage(R.string.clear_cache_are_you_sure).setCancelable(true)
        .setPositiveButton(R.string.yes, new PreferencesConfirmClickListener(this))
        .setNegativeButton(android.R.string.cancel, new PreferencesNoOpClickListener(this)).show();
  }
  
  final private void updateWordHistorySummary() {
    Preference preference = findPreference("wordHistoryDir");
    preference.setSummary(getWordHistoryDir());
  }
  
  /**
   * onActivityResult uses this code and historyDirRequestCode to tell the two results apart. Any
   * other code goes to the superclass.
   */
  private final int dictDirRequestCode = 10;

  private final int historyDirRequestCode = 11;
  
  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent resultIntent) {
    if (requestCode == dictDirRequestCode) {
      // A canceled or other non-OK result leaves the stored directory and its summary unchanged.
      if (resultCode == RESULT_OK) {
        GDActivity.defaultPrefs(this).edit().putString("additionalDictDir", resultIntent.getStringExtra("RESULT_PATH")).commit();
        updateAdditionalDictSummary();
      }        
    } else if (requestCode == historyDirRequestCode) {
      if (resultCode == RESULT_OK) {
        GDActivity.defaultPrefs(this).edit().putString("wordHistoryDir", resultIntent.getStringExtra("RESULT_PATH")).commit();
        updateWordHistorySummary();
      }
    } else {
      super.onActivityResult(requestCode, resultCode, resultIntent);
    }
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    if (GDActivity.isInitialized()) {
      try {
        Preferences prefs = Preferences.parseFrom(Api.fnf5be068ed99b52e708ebae62141d98c8());
        SharedPreferences p = GDActivity.defaultPrefs(this);
        // The level is stored as a string, so a level of 3 becomes "3".
        p.edit().putString("middleMatchDeepness", Integer.toString(prefs.getLevel())).commit();
      } catch (Exception e) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(R.string.fatal_error);
        builder.setMessage(e.getMessage()).setCancelable(false).setNegativeButton(android.R.string.ok, new PreferencesExitClickListener(this));
        AlertDialog alert = builder.create();
        alert.show();
        // Returning here skips addPreferencesFromResource, so the findPreference lookups below
        // never run against an empty screen.
        return;
      }
    }
    addPreferencesFromResource(R.xml.preferences);
    updateAdditionalDictSummary();
    Preference dirPreference = findPreference("additionalDictDir");
    dirPreference.setOnPreferenceClickListener(new DirectoryPickerClickListener(this));
    Preference clearCacheOption = findPreference("clearWebViewCache");
    clearCacheOption.setOnPreferenceClickListener(new PreferenceClickListener(this));
    updateWordHistorySummary();
    Preference dirPreference2 = findPreference("wordHistoryDir");
    dirPreference2.setOnPreferenceClickListener(new SecondDirectoryPickerClickListener(this));
  }

}
