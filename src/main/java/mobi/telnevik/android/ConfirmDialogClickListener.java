/*
 * Confirm handler that clears the word history unless the activity is already finishing.
 */
package mobi.telnevik.android;

import android.content.DialogInterface;

final class ConfirmDialogClickListener
  implements DialogInterface.OnClickListener
{
  final TelneVik activity;

  ConfirmDialogClickListener(TelneVik paramTelneVik)
  {
    this.activity = paramTelneVik;
  }

  public final void onClick(DialogInterface dialog, int which)
  {
    if (!this.activity.isFinishing())
    {
      this.activity.clearWordHistory();
      // The history is shown again only if the matches list is currently showing history, so the
      // emptied list appears.
      if ((this.activity.matchesListView.getAdapter() instanceof HistoryAdapter))
        this.activity.showHistory();
    }
  }
}
