/*
 * Pinch-zoom handler for an article: each scale step multiplies view.textZoom and applies it as an
 * initial-scale percentage, and at gesture end the scale read at the start is restored while the
 * accumulated zoom becomes the text-zoom percentage.
 */
package mobi.telnevik.android;

import android.view.ScaleGestureDetector;

final class ArticleZoomListener extends ScaleGestureDetector.SimpleOnScaleGestureListener {
    ArticleView article;
    ArticleZoomListener(ArticleView view, ArticleView article)
    {
        this.view = view;
        this.article = article;
    }
    float scale;
    final ArticleView view;

    @Override
    public final boolean onScale(ScaleGestureDetector detector)
    {
        // Example: textZoom 1.0 and a factor of 1.25 give 1.25, applied as 125.
        view.textZoom *= detector.getScaleFactor();
        article.setInitialScale((int) (view.textZoom * 100));

        return true;
    }

    @Override
    public final boolean onScaleBegin(ScaleGestureDetector detector)
    {
        scale = article.getScaleFactor();
        return super.onScaleBegin(detector);
    }

    @Override
    public final void onScaleEnd(ScaleGestureDetector detector)
    {
        article.setInitialScale((int) (scale * 100));
        article.getSettings().setTextZoom((int) (view.textZoom * 100));
    }
}
