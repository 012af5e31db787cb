/*
 * Carries a contents string from the page's JavaScript interface to
 * TelneVik.showTableOfContentsDialog, opened for that interface's activity when run.
 */
package mobi.telnevik.android;

final class TableOfContentsRunnable
  implements Runnable
{
  final TelneVik.JavaScriptInterface jsInterface;
  /**
   * Passed on unparsed; showTableOfContentsDialog reads it.
   */
  private String toc;

  TableOfContentsRunnable(TelneVik.JavaScriptInterface paramJavaScriptInterface, String toc)
  {
    this.jsInterface = paramJavaScriptInterface;
    this.toc = toc;
  }

  /**
   * Shows the contents list the page sent through its alert.
   */
  public final void run()
  {
    TelneVik.showTableOfContentsDialog(this.jsInterface.activity, this.toc);
  }
}
