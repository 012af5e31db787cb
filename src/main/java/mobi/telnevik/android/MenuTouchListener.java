package mobi.telnevik.android;

import android.view.MotionEvent;
import android.view.View;

final class MenuTouchListener
  implements View.OnTouchListener
{
  final TelneVik activity;

  MenuTouchListener(TelneVik paramTelneVik)
  {
    this.activity = paramTelneVik;
  }

  public final boolean onTouch(View paramView, MotionEvent paramMotionEvent)
  {
    // Action 1 is ACTION_UP: the menu closes and the word input is refocused 200 ms later.
    if (paramMotionEvent.getAction() == 1)
    {
      this.activity.closeOptionsMenu();
      this.activity.handler.postDelayed(new MenuCloseRunnable(this), 200L);
    }
    TelneVik.openSearchPanel(this.activity);
    // Every touch is consumed.
    return true;
  }
}
