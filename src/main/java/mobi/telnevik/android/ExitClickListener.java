package mobi.telnevik.android;

import android.content.DialogInterface;

final class ExitClickListener
  implements DialogInterface.OnClickListener
{
  final GDActivity activity;

  ExitClickListener(GDActivity activity)
  {
    this.activity = activity;
  }

  @Override
  public final void onClick(DialogInterface dialogInterface, int which)
  {
    // Dictionaries are marked stale before finish, matching the cancel path.
    GDActivity.markStale();
    this.activity.finish();
  }
}
