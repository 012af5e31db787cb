/*
 * Button click handler that holds a DirectoryDialog; its onClick takes no action.
 */
package mobi.telnevik.android;

import android.content.DialogInterface;

final class DirectoryCancelListener
  implements DialogInterface.OnClickListener
{
  final DirectoryDialog dialog;

  DirectoryCancelListener(DirectoryDialog directoryDialog)
  {
    this.dialog = directoryDialog;
  }

  @Override
  public final void onClick(DialogInterface dialogInterface, int which)
  {
  }
}
