/*
 * Posted by ScanTask after a scan without an exception; calls GDActivity.scanFinished with the
 * progress activity.
 */
package mobi.telnevik.android;

final class ScanSuccessTask implements Runnable
{
    ScanSuccessTask( ScanTask task )
    {
        this.task = task;
    }

    public final void run()
    {
        GDActivity.scanFinished( task.holder.activity );
    } // run

    final ScanTask task;
}
