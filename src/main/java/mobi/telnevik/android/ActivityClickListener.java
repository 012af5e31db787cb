package mobi.telnevik.android;

import android.content.DialogInterface;

/**
 * Any button index just lets the activity set up its views.
 */
final class ActivityClickListener implements  DialogInterface.OnClickListener {
    ActivityClickListener(GDActivity activity)
    {
        this.activity = activity;
    }
    final GDActivity activity;

    public final void onClick(DialogInterface dialog, int which )
    {
        activity.setupViews();
    } // onClick

}
