package mobi.telnevik.android;

final class DeferredSearchRunnable
  implements Runnable
{
  final TelneVik activity;

  DeferredSearchRunnable(TelneVik paramTelneVik)
  {
    this.activity = paramTelneVik;
  }

  public final void run()
  {
    TelneVik.performSearch(this.activity);
  }
}
