/*
 * Handles taps in a language list. The tapped row becomes selected, and once the adapter given at
 * construction has a selection, the pair is reported to the owner and the dialog is closed.
 */
package mobi.telnevik.android;

import android.app.AlertDialog;
import android.view.View;
import android.widget.AdapterView;

final class PairPickListener
  implements AdapterView.OnItemClickListener
{
  final LanguagePairDialog owner;
  private LanguageAdapter adapter;
  private AlertDialog dialog;

  PairPickListener(LanguagePairDialog languagePairDialog, AlertDialog dialog, LanguageAdapter adapter)
  {
    this.owner = languagePairDialog;
    this.dialog = dialog;
    this.adapter = adapter;
  }

  @Override
  public final void onItemClick(AdapterView<?> parent, View view, int position, long id)
  {
    LanguageAdapter clickedAdapter = (LanguageAdapter)parent.getAdapter();
    clickedAdapter.setSelected(position);
    // The from value comes from the adapter held here and the to value from the tapped list; while
    // the held adapter's selection is negative, a tap only highlights the row.
    int selected = this.adapter.getSelected();
    if (selected >= 0)
    {
      int from = ((SortKey)this.adapter.getItem(selected)).value;
      int to = ((SortKey)clickedAdapter.getItem(position)).value;
      LanguagePairDialog.onPairChosen(this.owner, from, to);
      this.dialog.dismiss();
    }
  }
}
