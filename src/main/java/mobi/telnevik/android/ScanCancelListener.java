package mobi.telnevik.android;

import android.content.DialogInterface;

/**
 * Cancelling the scan dialog calls GDActivity.killApp rather than only hiding it.
 */
final class ScanCancelListener implements  DialogInterface.OnCancelListener {
    ScanCancelListener(ShowProgressTask holder)
    {
        this.holder = holder;
    }
    final ShowProgressTask holder;

    public final void onCancel( DialogInterface dialog )
    {
        GDActivity.killApp();
    } // onCancel
}
