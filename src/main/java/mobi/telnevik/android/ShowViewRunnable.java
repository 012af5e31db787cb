package mobi.telnevik.android;

final class ShowViewRunnable
  implements Runnable
{
  final TelneVik activity;

  ShowViewRunnable(TelneVik paramTelneVik)
  {
    this.activity = paramTelneVik;
  }

  public final void run()
  {
    // 0 is View.VISIBLE; this shows the word-matches progress bar.
    this.activity.wordMatchesProgressBar.setVisibility(0);
  }
}
