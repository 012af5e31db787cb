/*
 * Callback interface that receives a chosen pair as two int values.
 */
package mobi.telnevik.android;

public abstract interface PairSelectionListener
{
  public abstract void onPairSelected(int first, int second);
}
