package mobi.telnevik.android;

import android.widget.AbsListView;

final class ScrollStateListener
  implements AbsListView.OnScrollListener
{
  final TelneVik activity;

  ScrollStateListener(TelneVik paramTelneVik)
  {
    this.activity = paramTelneVik;
  }

  public final void onScroll(AbsListView paramAbsListView, int paramInt1, int paramInt2, int paramInt3)
  {
  }

  public final void onScrollStateChanged(AbsListView paramAbsListView, int paramInt)
  {
    // 1 is SCROLL_STATE_TOUCH_SCROLL, so the keyboard hides as soon as the user drags the list.
    if (paramInt == 1)
      TelneVik.hideWordKeyboard(this.activity);
  }
}
