/*
 * Moves the article WebView's find-on-page highlight to the next match; findNext(true) searches
 * forward.
 */
package mobi.telnevik.android;

import android.view.View;

final class NextMatchClickListener
  implements View.OnClickListener
{
  final TelneVik activity;

  NextMatchClickListener(TelneVik paramTelneVik)
  {
    this.activity = paramTelneVik;
  }

  public final void onClick(View paramView)
  {
    this.activity.articleView.findNext(true);
  }
}
