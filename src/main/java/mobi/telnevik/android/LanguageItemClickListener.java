/*
 * Handles a tap in the pair list. It reads the IntPair at the tapped position, passes both of its
 * values to the owner, and closes the owner's dialog.
 */
package mobi.telnevik.android;

import android.view.View;
import android.widget.AdapterView;

final class LanguageItemClickListener
  implements AdapterView.OnItemClickListener
{
  final LanguagePairDialog owner;

  LanguageItemClickListener(LanguagePairDialog languagePairDialog)
  {
    this.owner = languagePairDialog;
  }

  @Override
  public final void onItemClick(AdapterView<?> parent, View view, int position, long id)
  {
    // The cast requires the list to be backed by a LanguagePairAdapter.
    IntPair pair = (IntPair)((LanguagePairAdapter)parent.getAdapter()).getItem(position);
    LanguagePairDialog.onPairChosen(this.owner, pair.first, pair.second);
    this.owner.dialog.dismiss();
  }
}
