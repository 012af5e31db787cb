/*
 * When run, moves focus back to the word input; MenuTouchListener posts it 200 ms after closing
 * the options menu.
 */
package mobi.telnevik.android;

final class MenuCloseRunnable
  implements Runnable
{
  final MenuTouchListener listener;

  MenuCloseRunnable(MenuTouchListener paramMenuTouchListener)
  {
    this.listener = paramMenuTouchListener;
  }

  public final void run()
  {
    this.listener.activity.focusWordInput();
  }
}
