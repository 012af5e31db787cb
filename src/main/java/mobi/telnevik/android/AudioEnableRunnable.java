/*
 * When run, re-enables the activity's play-audio button, reached through the JavaScript interface.
 * From API 14 on it also resets the icon to the enabled drawable whatever the night mode.
 */
package mobi.telnevik.android;

import android.os.Build;

import mobi.telnevik.android.free.R;

final class AudioEnableRunnable
  implements Runnable
{
  final TelneVik.JavaScriptInterface jsInterface;

  AudioEnableRunnable(TelneVik.JavaScriptInterface paramJavaScriptInterface)
  {
    this.jsInterface = paramJavaScriptInterface;
  }

  public final void run()
  {
    this.jsInterface.activity.playAudioButton.setEnabled(true);
    if (TelneVik.sdkVersion >= Build.VERSION_CODES.ICE_CREAM_SANDWICH)
      this.jsInterface.activity.playAudioButton.setImageResource(R.drawable.play_audio_new);
  }
}
