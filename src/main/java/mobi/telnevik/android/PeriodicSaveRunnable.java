/*
 * Saves the article scale and then reschedules itself on the activity's handler.
 */
package mobi.telnevik.android;

final class PeriodicSaveRunnable
  implements Runnable
{
  final TelneVik activity;

  PeriodicSaveRunnable(TelneVik paramTelneVik)
  {
    this.activity = paramTelneVik;
  }

  // Runs every 30 seconds
  public final void run()
  {
    // Removing any queued copy first keeps at most one pending, even when run() is called
    // directly.
    this.activity.handler.removeCallbacks(this);
    TelneVik.saveArticleScale(this.activity);
    this.activity.handler.postDelayed(this, 30000L);
  }
}
