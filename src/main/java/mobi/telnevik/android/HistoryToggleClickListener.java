package mobi.telnevik.android;

import android.view.View;

final class HistoryToggleClickListener
  implements View.OnClickListener
{
  final TelneVik activity;

  HistoryToggleClickListener(TelneVik paramTelneVik)
  {
    this.activity = paramTelneVik;
  }

  /**
   * Clears the input and shows the history through the activity's static helper.
   */
  public final void onClick(View paramView)
  {
    TelneVik.resetSearchPanel(this.activity);
  }
}
