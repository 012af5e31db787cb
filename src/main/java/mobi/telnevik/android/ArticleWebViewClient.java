/*
 * Handles the article WebView's page lifecycle and link clicks for the TelneVik activity.
 * onPageStarted shows the spinner and disables the play-audio button. onPageFinished hides the
 * spinner and, together with ScrollRestoreRunnable, uses the activity's shared savedScrollPosition
 * and zoomDirty fields to put back a saved scroll offset. shouldOverrideUrlLoading sends lookup
 * links to loadWordArticle, plays audio links with a MediaPlayer, hands web and mail links to
 * other apps, and leaves everything else to the default WebViewClient.
 */
package mobi.telnevik.android;

import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.graphics.Bitmap;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import java.io.IOException;
import java.net.IDN;

import mobi.telnevik.android.free.R;

final class ArticleWebViewClient extends WebViewClient {
    final TelneVik activity;

    ArticleWebViewClient(TelneVik activity) {
        this.activity = activity;
    }

    /**
     * Enables scale saving, hides the spinner, marks the URL synced and re-enables
     * focus before the default handling.
     */
    public final void onPageFinished(WebView view, String url) {
        TelneVik.enableScaleSaving(this.activity);
        this.activity.articleProgressBar.setVisibility(View.INVISIBLE);
        TelneVik.markArticleUrlSynced(this.activity);
        this.activity.articleView.setFocusable(true);
        // The view's size and zoom are synced before the default handling so later scale changes
        // start from the finished layout.
        this.activity.articleView.syncViewSizeZoom();
        super.onPageFinished(view, url);
        // The saved scroll position is restored on every second finished load
        if (this.activity.savedScrollPosition != 0) {
            // Example: with savedScrollPosition 500 and zoomDirty false, the first finish only
            // sets zoomDirty. The second posts the restore and clears zoomDirty.
            // ScrollRestoreRunnable then scrolls to 500 and zeroes the position, so later loads
            // skip this block.
            if (this.activity.zoomDirty) {
                // The restore is posted with a 300 ms delay rather than run inside this callback.
                this.activity.handler.postDelayed(new ScrollRestoreRunnable(this), 300L);
                this.activity.zoomDirty = false;
            } else {
                this.activity.zoomDirty = true;
            }
        }
    }

    public final void onPageStarted(WebView view, String url, Bitmap favicon) {
        this.activity.onArticleLoadStarted();
        this.activity.articleProgressBar.setVisibility(View.VISIBLE);
        this.activity.updateWordInfo(url);
        // The play-audio button is optional. When present it stays disabled for the new page;
        // re-enabling it is done by AudioEnableRunnable.
        if (this.activity.playAudioButton != null) {
            this.activity.playAudioButton.setEnabled(false);
            // From ICE_CREAM_SANDWICH on, the icon is also swapped for a disabled drawable that
            // matches night mode; older versions only change the enabled state.
            if (TelneVik.sdkVersion >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
                if (GDActivity.settings.isNightMode())
                    this.activity.playAudioButton.setImageResource(R.drawable.play_audio_new_disabled_dark);
                else
                    this.activity.playAudioButton.setImageResource(R.drawable.play_audio_new_disabled);
            }
        }
        super.onPageStarted(view, url, favicon);
    }

    /**
     * The view stores the new scale before the default handling runs.
     */
    public final void onScaleChanged(WebView view, float oldScale, float newScale) {
        this.activity.articleView.setScaleFactor(newScale);
        super.onScaleChanged(view, oldScale, newScale);
    }

    /**
     * Returning true keeps the WebView from loading the URL itself; returning super's result
     * leaves the decision to the default client.
     */
    public final boolean shouldOverrideUrlLoading(WebView view, String url) {
        GDActivity.logDebug("Clicked " + url);
        Uri uri = Uri.parse(url);
        String scheme = uri.getScheme();
        // A gdlookup link without a word query parameter falls through to the default handling at
        // the end.
        if (scheme.equals("gdlookup")) {
            String word = uri.getQueryParameter("word");
            if (word != null) {
                GDActivity.logDebug("Clicked on word " + word);
                this.activity.loadWordArticle(word);
                return true;
            }
        } else if (scheme.equals("bword")) {
            String host = uri.getHost();
            // Internationalized host names arrive in their ASCII form
            if (host.startsWith("xn--"))
                host = IDN.toUnicode(host);
            GDActivity.logDebug("Bword: " + host);
            this.activity.loadWordArticle(host);
            return true;
        } else if (url.startsWith("content://mobi.telnevik.android.free")) {
            String[] segments = uri.getPathSegments().toArray(new String[0]);
            if (segments.length > 1 && segments[0].equals("audio")) {
                GDActivity.logDebug("Playing audio link ");
                // A null result means the audio could not be loaded; it is only logged.
                byte[] data = ResourceProvider.loadResource(uri, this.activity, view.getUrl());
                if (data != null) {
                    // The loaded bytes are turned into a descriptor the player can read. A null
                    // descriptor is only logged.
                    AssetFileDescriptor descriptor = CacheFiles.openCacheDescriptor(this.activity, data);
                    if (descriptor != null) {
                        // The player is released by AudioCompletionListener when playback ends, or
                        // here when it fails to start.
                        MediaPlayer player = new MediaPlayer();
                        try {
                            // The start offset and declared length limit playback to the
                            // descriptor's own range.
                            player.setDataSource(
                                    descriptor.getFileDescriptor(),
                                    descriptor.getStartOffset(),
                                    descriptor.getDeclaredLength());
                            player
                                    .setOnCompletionListener(new AudioCompletionListener(this));
                            // prepare() is the synchronous form, so the player is ready before
                            // start() on this thread.
                            player.prepare();
                            player.start();
                        } catch (Exception e) {
                            GDActivity.logDebug("Failed to create player: " + e.getMessage());
                            player.release();
                        } finally {
                            // The descriptor is closed on every path, after a successful start as
                            // well as after a failure.
                            try {
                                descriptor.close();
                            } catch (IOException localIOException) {
                                // a failed close does not affect playback
                            }
                        }
                    } else {
                        GDActivity.logDebug("Failed to create a temporary file");
                    }
                } else {
                    GDActivity.logDebug("Failed to load resource");
                }
                // Audio links always return true, even when loading failed, so the WebView never
                // tries to navigate to them.
                return true;
            }
        } else if (scheme.equals("http") || scheme.equals("https") || scheme.equals("ftp")
                || scheme.equals("mailto")) {
            // These schemes open in another app through an ACTION_VIEW intent instead of inside
            // the article view.
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            this.activity.startActivity(intent);
            return true;
        }
        return super.shouldOverrideUrlLoading(view, url);
    }
}
