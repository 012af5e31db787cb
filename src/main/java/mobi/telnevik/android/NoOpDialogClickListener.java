/*
 * Dialog button listener with an empty body; pressing the button does nothing beyond the dialog's
 * own built-in handling.
 */
package mobi.telnevik.android;

import android.content.DialogInterface;

final class NoOpDialogClickListener
  implements DialogInterface.OnClickListener
{
  final TelneVik activity;

  NoOpDialogClickListener(TelneVik paramTelneVik)
  {
    this.activity = paramTelneVik;
  }

  public final void onClick(DialogInterface paramDialogInterface, int paramInt)
  {
  }
}
