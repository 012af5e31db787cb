/*
 * Scrolls the article to the saved vertical offset, then zeroes it so that
 * ArticleWebViewClient.onPageFinished stops scheduling restores.
 */
package mobi.telnevik.android;

final class ScrollRestoreRunnable
  implements Runnable
{
  final ArticleWebViewClient client;

  ScrollRestoreRunnable(ArticleWebViewClient paramArticleWebViewClient)
  {
    this.client = paramArticleWebViewClient;
  }

  public final void run()
  {
    this.client.activity.articleView.scrollTo(0, this.client.activity.savedScrollPosition);
    this.client.activity.savedScrollPosition = 0;
  }
}
