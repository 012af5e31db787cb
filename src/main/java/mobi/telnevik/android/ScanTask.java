/*
 * Body of the scan thread: it runs GDActivity.scanDictionaries and posts ScanErrorTask or
 * ScanSuccessTask to the progress handler.
 */
package mobi.telnevik.android;

final class ScanTask implements Runnable
{
    ScanTask( ScanProgress holder )
    {
        this.holder = holder;
    } // ScanTask

    public final void run()
    {
        try
        {
            GDActivity.scanDictionaries();
        }
        catch( Exception e )
        {
            GDActivity.logDebug( "Error scanning dictionaries" );

            e.printStackTrace();

            holder.handler.post( new ScanErrorTask( this, e ) );

            // Returning here keeps the success task from also being posted after a failure.
            return;
        }

        holder.handler.post( new ScanSuccessTask( this ) );
    } // run

    final ScanProgress holder;
} // ScanTask
