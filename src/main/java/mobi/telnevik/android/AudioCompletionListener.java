/*
 * Releases each MediaPlayer when its playback completes, freeing the players started for audio
 * links in ArticleWebViewClient.
 */
package mobi.telnevik.android;

import android.media.MediaPlayer;

final class AudioCompletionListener
  implements MediaPlayer.OnCompletionListener
{
  final ArticleWebViewClient client;

  AudioCompletionListener(ArticleWebViewClient paramArticleWebViewClient)
  {
    this.client = paramArticleWebViewClient;
  }

  public final void onCompletion(MediaPlayer player)
  {
    GDActivity.logDebug("Releasing player");
    player.release();
  }
}
