package mobi.telnevik.android;

import android.content.DialogInterface;

final class ExitCancelListener
  implements DialogInterface.OnCancelListener
{
  final GDActivity activity;

  ExitCancelListener(GDActivity activity)
  {
    this.activity = activity;
  }

  @Override
  public final void onCancel(DialogInterface dialogInterface)
  {
    // Cancelling exits the same way as the exit button: mark dictionaries stale, then finish.
    GDActivity.markStale();
    this.activity.finish();
  }
}
