package mobi.telnevik.android;

import android.view.View;

final class UpdateClickListener
  implements View.OnClickListener
{
  final TelneVik activity;

  UpdateClickListener(TelneVik paramTelneVik)
  {
    this.activity = paramTelneVik;
  }

  /**
   * Opens the search panel first, then the pair chooser; RefreshClickListener only opens the chooser.
   */
  public final void onClick(View paramView)
  {
    TelneVik.openSearchPanel(this.activity);
    TelneVik.chooseLanguagePair(this.activity);
  }
}
