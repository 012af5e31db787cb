/*
 * Opens the system uninstall screen for the package mobi.telnevik.android.free, then finishes the
 * activity.
 */
package mobi.telnevik.android;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

final class UninstallClickListener
  implements DialogInterface.OnClickListener
{
  final GDActivity activity;

  UninstallClickListener(GDActivity activity)
  {
    this.activity = activity;
  }

  @Override
  public final void onClick(DialogInterface dialogInterface, int which)
  {
    Uri uri = Uri.parse("package:mobi.telnevik.android.free");
    Intent intent = new Intent(Intent.ACTION_DELETE, uri);
    // finish runs right after the uninstall screen is started, so the activity does not stay
    // behind it.
    this.activity.startActivity(intent);
    this.activity.finish();
  }
}
