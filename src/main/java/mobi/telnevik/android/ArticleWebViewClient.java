package mobi.telnevik.android;

import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.graphics.Bitmap;
import android.media.MediaPlayer;
import android.net.Uri;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import java.io.IOException;
import java.net.IDN;

import mobi.telnevik.android.free.R;

/**
 * Tracks article page loads and handles link clicks. App schemes load words or play audio, and web
 * links open in an external app.
 */
final class ArticleWebViewClient extends WebViewClient {
    final TelneVik activity;

    ArticleWebViewClient(TelneVik paramTelneVik) {
        this.activity = paramTelneVik;
    }

    /**
     * Enables scale saving, hides the spinner, marks the URL synced and re-enables
     * focus before the default handling.
     */
    public final void onPageFinished(WebView paramWebView, String paramString) {
        TelneVik.enableScaleSaving(this.activity);
        this.activity.articleProgressBar.setVisibility(View.INVISIBLE);
        TelneVik.markArticleUrlSynced(this.activity);
        this.activity.articleView.setFocusable(true);
        this.activity.articleView.syncViewSizeZoom();
        super.onPageFinished(paramWebView, paramString);
        // The saved scroll position is restored on every second finished load
        if (this.activity.savedScrollPosition != 0) {
            // zoomDirty alternates between loads. The first finish sets it; the second schedules
            // the scroll 300 ms later and clears it.
            if (this.activity.zoomDirty) {
                this.activity.handler.postDelayed(new ScrollRestoreRunnable(this), 300L);
                this.activity.zoomDirty = false;
            } else {
                this.activity.zoomDirty = true;
            }
        }
    }

    /**
     * The play button is disabled on every new page; AudioEnableRunnable turns it back on.
     */
    public final void onPageStarted(WebView paramWebView, String paramString, Bitmap paramBitmap) {
        this.activity.onArticleLoadStarted();
        this.activity.articleProgressBar.setVisibility(View.VISIBLE);
        this.activity.updateWordInfo(paramString);
        if (this.activity.playAudioButton != null) {
            this.activity.playAudioButton.setEnabled(false);
            // Icons are swapped only on API 14 and later; older versions keep their image and show
            // only the disabled state.
            if (TelneVik.sdkVersion >= 14) {
                if (GDActivity.settings.isNightMode())
                    this.activity.playAudioButton.setImageResource(R.drawable.play_audio_new_disabled_dark);
                else
                    this.activity.playAudioButton.setImageResource(R.drawable.play_audio_new_disabled);
            }
        }
        super.onPageStarted(paramWebView, paramString, paramBitmap);
    }

    public final void onScaleChanged(WebView paramWebView, float paramFloat1, float paramFloat2) {
        this.activity.articleView.setScaleFactor(paramFloat2);
        super.onScaleChanged(paramWebView, paramFloat1, paramFloat2);
    }

    /**
     * Returning true means the app handled the URL and the WebView does not load it.
     */
    public final boolean shouldOverrideUrlLoading(WebView paramWebView, String paramString) {
        GDActivity.logDebug("Clicked " + paramString);
        Uri localUri = Uri.parse(paramString);
        String str1 = localUri.getScheme();
        if (str1.equals("gdlookup")) {
            String str11 = localUri.getQueryParameter("word");
            // A gdlookup URL without a word parameter falls through to the default handling.
            if (str11 != null) {
                GDActivity.logDebug("Clicked on word " + str11);
                this.activity.loadWordArticle(str11);
                return true;
            }
        } else if (str1.equals("bword")) {
            String str10 = localUri.getHost();
            // Internationalized host names arrive in their ASCII form
            if (str10.startsWith("xn--"))
                str10 = IDN.toUnicode(str10);
            GDActivity.logDebug("Bword: " + str10);
            this.activity.loadWordArticle(str10);
            return true;
        } else if (paramString.startsWith("content://mobi.telnevik.android.free")) {
            String[] arrayOfString = localUri.getPathSegments().toArray(new String[0]);
            if (arrayOfString.length > 1 && arrayOfString[0].equals("audio")) {
                GDActivity.logDebug("Playing audio link ");
                byte[] arrayOfByte = ResourceProvider.loadResource(localUri, this.activity, paramWebView.getUrl());
                if (arrayOfByte != null) {
                    AssetFileDescriptor localAssetFileDescriptor = CacheFiles.openCacheDescriptor(this.activity, arrayOfByte);
                    if (localAssetFileDescriptor != null) {
                        // The player is released by AudioCompletionListener when playback ends, or
                        // here when it fails to start.
                        MediaPlayer localMediaPlayer = new MediaPlayer();
                        try {
                            localMediaPlayer.setDataSource(
                                    localAssetFileDescriptor.getFileDescriptor(),
                                    localAssetFileDescriptor.getStartOffset(),
                                    localAssetFileDescriptor.getDeclaredLength());
                            localMediaPlayer
                                    .setOnCompletionListener(new AudioCompletionListener(this));
                            localMediaPlayer.prepare();
                            localMediaPlayer.start();
                        } catch (Exception localException) {
                            GDActivity.logDebug("Failed to create player: " + localException.getMessage());
                            localMediaPlayer.release();
                        } finally {
                            // The descriptor is closed whether or not playback started;
                            // MediaPlayer does not need it open after setDataSource returns.
                            try {
                                localAssetFileDescriptor.close();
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
                // Audio links are consumed even when loading or playback fails.
                return true;
            }
        } else if (str1.equals("http") || str1.equals("https") || str1.equals("ftp")
                || str1.equals("mailto")) {
            // These schemes open in another app instead of inside the article view.
            Intent localIntent = new Intent("android.intent.action.VIEW", localUri);
            this.activity.startActivity(localIntent);
            return true;
        }
        return super.shouldOverrideUrlLoading(paramWebView, paramString);
    }
}
