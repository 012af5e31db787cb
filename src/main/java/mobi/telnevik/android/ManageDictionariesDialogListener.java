/*
 * When the dialog button it is attached to is clicked, deletes the activity's selected
 * dictionaries through deleteSelected; which button was clicked is not checked.
 */
package mobi.telnevik.android;

import android.content.DialogInterface;

final class ManageDictionariesDialogListener implements DialogInterface.OnClickListener {

    final ManageDictionariesActivity activity;

    ManageDictionariesDialogListener(ManageDictionariesActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        ManageDictionariesActivity.deleteSelected(activity);
    }
}
