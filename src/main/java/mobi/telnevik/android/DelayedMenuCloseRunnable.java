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
   * Focus returns to the word input before the pair chooser opens.
   */
  public final void run()
  {
    this.listener.activity.focusWordInput();
    TelneVik.chooseLanguagePair(this.listener.activity);
  }
}
