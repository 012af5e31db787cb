/*
 * Dialog cancel listener that, whenever the dialog is cancelled, has the given GDActivity rebuild
 * its views through setupViews.
 */
package mobi.telnevik.android;

import android.content.DialogInterface;

final class ActivityCancelListener implements  DialogInterface.OnCancelListener {
    ActivityCancelListener(GDActivity activity)
    {
        this.activity = activity;
    }
    final GDActivity activity;

    public final void onCancel( DialogInterface dialog )
    {
        activity.setupViews();
    } // onCancel

}
