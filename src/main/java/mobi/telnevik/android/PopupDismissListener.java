/*
 * Finishes the popup activity when any dialog button is clicked, whichever one it is, just as
 * cancelling the dialog does.
 */
package mobi.telnevik.android;

import android.content.DialogInterface;

final class PopupDismissListener implements DialogInterface.OnClickListener {

    final PopupActivity activity;

    PopupDismissListener(PopupActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        activity.finish();
    }
}
