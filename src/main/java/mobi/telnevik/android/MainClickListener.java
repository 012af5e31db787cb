package mobi.telnevik.android;

import android.content.DialogInterface;

/**
 * Every button calls GDActivity.killApp, and whichButton is ignored.
 */
final class MainClickListener implements  DialogInterface.OnClickListener {
    MainClickListener(GDActivity activity)
    {
        this.activity = activity;
    }
    final GDActivity activity;

    public final void onClick( DialogInterface dialog, int whichButton )
    {
        GDActivity.killApp();
    } // onClick

}
