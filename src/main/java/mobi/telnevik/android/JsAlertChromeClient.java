package mobi.telnevik.android;

import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

final class JsAlertChromeClient extends WebChromeClient
{
  final TelneVik activity;
  private TelneVik.JavaScriptInterface jsInterface;

  JsAlertChromeClient(TelneVik paramTelneVik)
  {
    this.activity = paramTelneVik;
    this.jsInterface = new TelneVik.JavaScriptInterface(this.activity);
  }

  // Article scripts talk to the app through alert() messages
  public final boolean onJsAlert(WebView paramWebView, String paramString1, String paramString2, JsResult paramJsResult)
  {
    // Every alert is confirmed so the page never waits on a dialog. Unknown messages are only
    // logged.
    if (paramString2.equals("setHasAudio://"))
    {
      this.jsInterface.setHasAudio();
      paramJsResult.confirm();
      return true;
    }
    if (paramString2.startsWith("showTableOfContents://"))
    {
      this.jsInterface.showTableOfContents(paramString2.substring("showTableOfContents://".length()));
      paramJsResult.confirm();
      return true;
    }
    if (paramString2.startsWith("handleWordClick://"))
    {
      this.jsInterface.handleWordClick(paramString2.substring("handleWordClick://".length()));
      paramJsResult.confirm();
      return true;
    }
    GDActivity.logDebug("Js alert: " + paramString2);
    paramJsResult.confirm();
    return true;
  }
}
