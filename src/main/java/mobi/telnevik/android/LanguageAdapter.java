/*
 * Adapter over an array of SortKey entries that shows each entry as a language name and highlights
 * at most one selected row.
 */
package mobi.telnevik.android;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.Arrays;

import mobi.telnevik.android.free.R;

final class LanguageAdapter extends ArrayAdapter<SortKey>
{
  final LanguagePairDialog owner;
  private int selected;

  public LanguageAdapter(LanguagePairDialog languagePairDialog, Context context, SortKey[] keys, SortKey initial)
  {
    super(context, R.layout.choose_language_pair_item, keys);
    this.owner = languagePairDialog;
    // binarySearch needs keys sorted by SortKey's ordering; an initial key that is not found gives
    // a negative index, which, like -1, matches no row.
    this.selected = initial == null ? -1 : Arrays.binarySearch(keys, initial);
  }

  public final int getSelected()
  {
    return this.selected;
  }

  public final void setSelected(int position)
  {
    // The list is redrawn only when the selection actually changes.
    if (this.selected != position)
    {
      this.selected = position;
      notifyDataSetChanged();
    }
  }

  @Override
  public final View getView(int position, View convertView, ViewGroup parent)
  {
    TextView textView;
    // A recycled row is reused when one is given; otherwise a new row is inflated from the same
    // layout.
    if (convertView == null)
      textView = (TextView)this.owner.activity.getLayoutInflater().inflate(R.layout.choose_language_pair_item, parent, false);
    else
      textView = (TextView)convertView;
    textView.setText(GDActivity.langName(getItem(position).value, this.owner.activity));
    // Resource 0 clears the background, so a recycled row loses any earlier highlight.
    textView.setBackgroundResource(position == this.selected ? R.drawable.selected_item_background : 0);
    return textView;
  }
}
