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
   * Hides the toolbar first, then reloads; RefreshClickListener only reloads.
   */
  public final void onClick(View paramView)
  {
    TelneVik.hideToolbar(this.activity);
    TelneVik.reloadArticle(this.activity);
  }
}
