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

  public final boolean onTouch(View view, MotionEvent event)
  {
    // On ACTION_UP the menu closes and the word input is refocused 200 ms later.
    if (event.getAction() == MotionEvent.ACTION_UP)
    {
      this.activity.closeOptionsMenu();
      this.activity.handler.postDelayed(new MenuCloseRunnable(this), 200L);
    }
    TelneVik.openSearchPanel(this.activity);
    // Every touch is consumed.
    return true;
  }
}
