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
   * Closes the menu now, hides the toolbar, and 200 ms later refocuses the input and reloads.
   */
  public final void onClick(View paramView)
  {
    this.activity.closeOptionsMenu();
    this.activity.handler.postDelayed(new DelayedMenuCloseRunnable(this), 200L);
    TelneVik.hideToolbar(this.activity);
  }
}
