/*
 * Opens an indeterminate, cancellable progress dialog titled with the app name and stores it in
 * holder.dialog, where ScanProgress.dismiss can close it; cancelling goes to ScanCancelListener.
 */
package mobi.telnevik.android;

import android.app.ProgressDialog;

import mobi.telnevik.android.free.R;

final class ShowProgressTask implements Runnable
{
    ShowProgressTask( ScanProgress holder )
    {
        this.holder = holder;
    } // ShowProgressTask.ctr

    @Override
    public final void run()
    {
        holder.dialog = ProgressDialog.show( holder.activity, holder.activity.getString( R.string.app_name ),
                                             holder.activity.getString( R.string.scanning_dictionaries_please_wait ), true, true,
                                             new ScanCancelListener( this ) );
    } // run

    final ScanProgress holder;
} // ShowProgressTask
