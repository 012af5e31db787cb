package mobi.telnevik.android;

import android.content.DialogInterface;

final class ActivityPositiveListener
  implements DialogInterface.OnClickListener
{
  final GDActivity activity;

  ActivityPositiveListener(GDActivity activity)
  {
    this.activity = activity;
  }

  @Override
  public final void onClick(DialogInterface dialogInterface, int which)
  {
    // This button goes on loading through the activity rather than finishing it.
    this.activity.startScan();
  }
}
