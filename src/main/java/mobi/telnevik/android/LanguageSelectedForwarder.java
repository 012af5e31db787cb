package mobi.telnevik.android;

final class LanguageSelectedForwarder
  implements PairSelectionListener
{
  final TelneVik activity;

  LanguageSelectedForwarder(TelneVik paramTelneVik)
  {
    this.activity = paramTelneVik;
  }

  /**
   * Passes the chosen from/to ids straight to the activity's selectLangPair.
   */
  public final void onPairSelected(int from, int to)
  {
    this.activity.selectLangPair(from, to);
  }
}
