package mobi.telnevik.android;

import android.content.DialogInterface;

final class ActivityCancelListener2
  implements DialogInterface.OnCancelListener
{
  final GDActivity activity;

  ActivityCancelListener2(GDActivity activity)
  {
    this.activity = activity;
  }

  @Override
  public final void onCancel(DialogInterface dialogInterface)
  {
    // Cancelling the dialog, for example with Back, finishes the whole activity.
    this.activity.finish();
  }
}
