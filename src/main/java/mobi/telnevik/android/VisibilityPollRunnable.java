/*
 * Uses the activity's deferredState counter to decide when to load an ad.
 */
package mobi.telnevik.android;

import android.graphics.Rect;

final class VisibilityPollRunnable
  implements Runnable
{
  final TelneVik activity;

  VisibilityPollRunnable(TelneVik paramTelneVik)
  {
    this.activity = paramTelneVik;
  }

  // Checks once a second whether the ad view is on screen
  public final void run()
  {
    // Removing first keeps at most one poll queued.
    this.activity.handler.removeCallbacks(this);
    if (!this.activity.adView.getLocalVisibleRect(new Rect()))
    {
      // A positive count drops by one per off-screen poll. From 2, the second off-screen poll
      // reaches 0 and loads an ad. At 0 nothing happens.
      if ((this.activity.deferredState > 0) && (0 == --this.activity.deferredState))
      {
        GDActivity.logDebug("Out of view show");
        TelneVik.loadAd(this.activity);
      }
    }
    else
      TelneVik.advanceDeferredState(this.activity);
    this.activity.handler.postDelayed(this, 1000L);
  }
}
