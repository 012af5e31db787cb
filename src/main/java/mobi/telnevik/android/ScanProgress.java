/*
 * Runs a dictionary scan on a new thread and shows a progress dialog either at once or after 2000
 * ms.
 */
package mobi.telnevik.android;

import android.app.ProgressDialog;
import android.os.Handler;

final class ScanProgress
{
    ScanProgress(GDActivity activity, boolean immediate )
    {
        this.activity = activity;

        // Handler() binds to the constructing thread's looper, where the dialog and the result
        // tasks run.
        handler = new Handler();
        showDialogTask = new ShowProgressTask( this );
        scanThread = new Thread( new ScanTask( this ) );

        if ( immediate )
            showDialogTask.run();
        else
            handler.postDelayed( showDialogTask, 2000 );

        scanThread.start();
    } // ScanProgress.ctr

    public final void dismiss()
    {
        // Removing the callback first cancels a pending show, so a quick dismiss never opens the
        // dialog.
        handler.removeCallbacks( showDialogTask );

        if ( dialog != null )
            dialog.dismiss();
    } // dismiss

    final GDActivity activity;
    public Runnable showDialogTask;
    public Handler handler;
    public Thread scanThread;
    public ProgressDialog dialog;
} // ScanProgress
