/*
 * On click, calls the page's gdShowToc() script function by loading a javascript: URL into the
 * article WebView.
 */
package mobi.telnevik.android;

import android.view.View;

final class ShowTocClickListener
  implements View.OnClickListener
{
  final TelneVik activity;

  ShowTocClickListener(TelneVik paramTelneVik)
  {
    this.activity = paramTelneVik;
  }

  public final void onClick(View paramView)
  {
    this.activity.articleView.loadUrl("javascript:gdShowToc()");
  }
}
