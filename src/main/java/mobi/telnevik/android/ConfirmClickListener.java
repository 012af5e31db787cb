/*
 * Closes the owner's current dialog, clears it, and switches the owner to showing recent pairs.
 */
package mobi.telnevik.android;

import android.view.View;

final class ConfirmClickListener
  implements View.OnClickListener
{
  final LanguagePairDialog owner;

  ConfirmClickListener(LanguagePairDialog languagePairDialog)
  {
    this.owner = languagePairDialog;
  }

  @Override
  public final void onClick(View view)
  {
    // When the owner holds no dialog, the click does nothing.
    if (this.owner.dialog != null)
    {
      this.owner.dialog.dismiss();
      LanguagePairDialog.clearDialog(this.owner);
      LanguagePairDialog.setShowRecentPairs(this.owner, true);
      this.owner.showRecentPairs();
    }
  }
}
