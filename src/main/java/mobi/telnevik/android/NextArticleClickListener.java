/*
 * On click, calls the page's gdNextArticle() script function by loading a javascript: URL into the
 * article WebView.
 */
package mobi.telnevik.android;

import android.view.View;

final class NextArticleClickListener
  implements View.OnClickListener
{
  final TelneVik activity;

  NextArticleClickListener(TelneVik paramTelneVik)
  {
    this.activity = paramTelneVik;
  }

  public final void onClick(View paramView)
  {
    this.activity.articleView.loadUrl("javascript:gdNextArticle()");
  }
}
