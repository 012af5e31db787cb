/*
 * When posted or run, sets one of the activity's views to VISIBLE; it does not hide it again.
 */
package mobi.telnevik.android;

import android.view.View;

final class ShowViewRunnable
  implements Runnable
{
  final TelneVik activity;

  ShowViewRunnable(TelneVik paramTelneVik)
  {
    this.activity = paramTelneVik;
  }

  public final void run()
  {
    // Shows the word-matches progress bar.
    this.activity.wordMatchesProgressBar.setVisibility(View.VISIBLE);
  }
}
