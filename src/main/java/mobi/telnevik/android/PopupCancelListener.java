/*
 * Finishes the popup activity when its dialog is cancelled, for example with the back key, so the
 * activity closes together with the dialog.
 */
package mobi.telnevik.android;

import android.content.DialogInterface;

final class PopupCancelListener implements DialogInterface.OnCancelListener {

    final PopupActivity activity;

    PopupCancelListener(PopupActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        activity.finish();
    }
}
