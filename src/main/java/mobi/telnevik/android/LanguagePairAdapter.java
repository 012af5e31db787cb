/*
 * Adapter that shows each IntPair as formatted language-pair text in a row of the pair-list
 * layout.
 */
package mobi.telnevik.android;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import mobi.telnevik.android.free.R;

final class LanguagePairAdapter extends ArrayAdapter<IntPair>
{
  final LanguagePairDialog owner;

  public LanguagePairAdapter(LanguagePairDialog languagePairDialog, Context context, IntPair[] pairs)
  {
    super(context, R.layout.choose_language_pair_item, pairs);
    this.owner = languagePairDialog;
  }

  @Override
  public final View getView(int position, View convertView, ViewGroup parent)
  {
    TextView textView;
    // A null convertView inflates a new row without attaching it to parent; otherwise the recycled
    // row is reused as a TextView.
    if (convertView == null)
      textView = (TextView)this.owner.activity.getLayoutInflater().inflate(R.layout.choose_language_pair_item, parent, false);
    else
      textView = (TextView)convertView;
    IntPair pair = (IntPair)getItem(position);
    // first and second are passed in that order, so the pair's order sets the text.
    textView.setText(GDActivity.formatLangPair(pair.first, pair.second, this.owner.activity));
    return textView;
  }
}
