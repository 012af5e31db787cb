/*
 * Closes the activity by calling finish() when run.
 */
package mobi.telnevik.android;

final class FinishActivityRunnable
  implements Runnable
{
  final TelneVik activity;

  FinishActivityRunnable(TelneVik paramTelneVik)
  {
    this.activity = paramTelneVik;
  }

  public final void run()
  {
    this.activity.finish();
  }
}
