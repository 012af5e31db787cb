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
   * Switches the history list on or off through the activity's static helper.
   */
  public final void onClick(View paramView)
  {
    TelneVik.toggleHistory(this.activity);
  }
}
