/*
 * Moves the article WebView's find-on-page highlight to the previous match; findNext(false)
 * searches backward.
 */
package mobi.telnevik.android;

import android.view.View;

final class PrevMatchClickListener
  implements View.OnClickListener
{
  final TelneVik activity;

  PrevMatchClickListener(TelneVik paramTelneVik)
  {
    this.activity = paramTelneVik;
  }

  public final void onClick(View paramView)
  {
    this.activity.articleView.findNext(false);
  }
}
