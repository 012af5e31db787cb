/*
 * When run, shows the soft keyboard for the activity's find-on-page input.
 */
package mobi.telnevik.android;

final class DelayedUpdateRunnable
  implements Runnable
{
  final TelneVik activity;

  DelayedUpdateRunnable(TelneVik paramTelneVik)
  {
    this.activity = paramTelneVik;
  }

  public final void run()
  {
    TelneVik.showKeyboardFor(this.activity, this.activity.findOnPageEditText);
  }
}
