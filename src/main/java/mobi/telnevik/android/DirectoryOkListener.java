/*
 * Puts the dialog's current path into its own intent as RESULT_PATH, sets RESULT_OK and finishes,
 * so the caller gets the chosen directory.
 */
package mobi.telnevik.android;

import android.app.Activity;
import android.view.View;

final class DirectoryOkListener
  implements View.OnClickListener
{
  final DirectoryDialog dialog;

  DirectoryOkListener(DirectoryDialog directoryDialog)
  {
    this.dialog = directoryDialog;
  }

  @Override
  public final void onClick(View view)
  {
    this.dialog.getIntent().putExtra("RESULT_PATH", this.dialog.currentPath);
    this.dialog.setResult(Activity.RESULT_OK, this.dialog.getIntent());
    this.dialog.finish();
  }
}
