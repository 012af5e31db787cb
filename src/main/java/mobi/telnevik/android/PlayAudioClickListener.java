/*
 * Logs the request, then calls the page's gdPlayAudio() script function through a javascript: URL
 * loaded into the article WebView.
 */
package mobi.telnevik.android;

import android.view.View;

final class PlayAudioClickListener
  implements View.OnClickListener
{
  final TelneVik activity;

  PlayAudioClickListener(TelneVik paramTelneVik)
  {
    this.activity = paramTelneVik;
  }

  public final void onClick(View paramView)
  {
    GDActivity.logDebug("Playing audio");
    this.activity.articleView.loadUrl("javascript:gdPlayAudio()");
  }
}
