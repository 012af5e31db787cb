package mobi.telnevik.android;

final class DelayedMenuCloseRunnable
  implements Runnable
{
  final MenuButtonClickListener listener;

  DelayedMenuCloseRunnable(MenuButtonClickListener paramMenuButtonClickListener)
  {
    this.listener = paramMenuButtonClickListener;
  }

  /**
   * Focus returns to the word input before the article reloads.
   */
  public final void run()
  {
    this.listener.activity.focusWordInput();
    TelneVik.reloadArticle(this.listener.activity);
  }
}
