/*
 * Calls TelneVik.loadAd on the activity given to the constructor each time it runs.
 */
package mobi.telnevik.android;

final class LoadAdRunnable
  implements Runnable
{
  final TelneVik activity;

  LoadAdRunnable(TelneVik paramTelneVik)
  {
    this.activity = paramTelneVik;
  }

  public final void run()
  {
    TelneVik.loadAd(this.activity);
  }
}
