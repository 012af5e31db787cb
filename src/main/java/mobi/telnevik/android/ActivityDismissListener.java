package mobi.telnevik.android;

import android.content.DialogInterface;

final class ActivityDismissListener
  implements DialogInterface.OnDismissListener
{
  final GDActivity activity;

  ActivityDismissListener(GDActivity activity)
  {
    this.activity = activity;
  }

  @Override
  public final void onDismiss(DialogInterface dialogInterface)
  {
    // Runs on every dismissal, by button, cancel or code alike; a fatal error always exits.
    GDActivity.killApp();
  }
}
