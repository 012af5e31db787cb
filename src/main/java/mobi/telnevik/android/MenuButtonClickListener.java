package mobi.telnevik.android;

import android.view.View;

final class MenuButtonClickListener
  implements View.OnClickListener
{
  final TelneVik activity;

  MenuButtonClickListener(TelneVik paramTelneVik)
  {
    this.activity = paramTelneVik;
  }

  /**
   * Closes the menu now, opens the search panel, and 200 ms later refocuses the input and opens the
   * pair chooser.
   */
  public final void onClick(View paramView)
  {
    this.activity.closeOptionsMenu();
    this.activity.handler.postDelayed(new DelayedMenuCloseRunnable(this), 200L);
    TelneVik.openSearchPanel(this.activity);
  }
}
