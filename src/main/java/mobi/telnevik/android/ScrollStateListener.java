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

  public final void onScrollStateChanged(AbsListView view, int scrollState)
  {
    // On SCROLL_STATE_TOUCH_SCROLL the keyboard hides as soon as the user drags the list.
    if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL)
      TelneVik.hideWordKeyboard(this.activity);
  }
}
