/*
 * Finishes the GDActivity given to the constructor when the dialog it is attached to is cancelled.
 */
package mobi.telnevik.android;

import android.content.DialogInterface;

final class FinishOnCancelListener
  implements DialogInterface.OnCancelListener
{
  final GDActivity activity;

  FinishOnCancelListener(GDActivity activity)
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
