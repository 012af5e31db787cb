/*
 * On a click, saves the activity's pending changes and opens the language pair dialog with the
 * current from and to indices preselected; the pair picked in the dialog goes to showLanguagePair.
 */
package mobi.telnevik.android;

import android.view.View;

final class LanguageDialogClickListener implements View.OnClickListener {

    final ManageDictionariesActivity activity;

    LanguageDialogClickListener(ManageDictionariesActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.saveChanges();
        LanguagePairDialog dialog = new LanguagePairDialog(activity, activity.languageFromIndex, activity.languageToIndex);

        dialog.setListener(new PairSelectionListener() {
            @Override
            public void onPairSelected(int from, int to) {
                activity.showLanguagePair(from, to);
            }
        });

        dialog.show();
    }
}
