/*
 * Intercepts alert() calls from the article page and treats three message forms as commands for
 * one JavaScriptInterface created with the client. Every alert is confirmed and true is returned,
 * so no alert dialog is ever shown; unmatched messages are only logged.
 */
package mobi.telnevik.android;

import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

final class JsAlertChromeClient extends WebChromeClient
{
  final TelneVik activity;
  private TelneVik.JavaScriptInterface jsInterface;

  JsAlertChromeClient(TelneVik activity)
  {
    this.activity = activity;
    this.jsInterface = new TelneVik.JavaScriptInterface(this.activity);
  }

  // Article scripts talk to the app through alert() messages
  public final boolean onJsAlert(WebView view, String url, String message, JsResult result)
  {
    if (message.equals("setHasAudio://"))
    {
      this.jsInterface.setHasAudio();
      result.confirm();
      return true;
    }
    if (message.startsWith("showTableOfContents://"))
    {
      this.jsInterface.showTableOfContents(message.substring("showTableOfContents://".length()));
      result.confirm();
      return true;
    }
    if (message.startsWith("handleWordClick://"))
    {
      this.jsInterface.handleWordClick(message.substring("handleWordClick://".length()));
      result.confirm();
      return true;
    }
    GDActivity.logDebug("Js alert: " + message);
    result.confirm();
    return true;
  }
}
