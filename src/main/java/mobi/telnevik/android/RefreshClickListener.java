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
   * Reloads the current article without hiding the toolbar, unlike UpdateClickListener.
   */
  public final void onClick(View paramView)
  {
    TelneVik.reloadArticle(this.activity);
  }
}
