/*
 * Runnable posted by ScanTask when the scan throws; it hands the ScanProgress activity and the
 * exception to GDActivity.scanFailed.
 */
package mobi.telnevik.android;

final class ScanErrorTask implements Runnable
{
    public ScanErrorTask( ScanTask task, Exception error )
    {
        this.task = task;
        this.error = error;
    } // ScanErrorTask.ctr

    public final void run()
    {
        GDActivity.scanFailed( task.holder.activity, error );
    } // run

    Exception error;
    final ScanTask task;
}
