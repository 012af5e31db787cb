package mobi.telnevik.android;

import android.view.View;

final class RefreshClickListener
  implements View.OnClickListener
{
  final TelneVik activity;

  RefreshClickListener(TelneVik paramTelneVik)
  {
    this.activity = paramTelneVik;
  }

  /**
   * Opens the language pair chooser without opening the search panel, unlike UpdateClickListener.
   */
  public final void onClick(View paramView)
  {
    TelneVik.chooseLanguagePair(this.activity);
  }
}
