/*
 * Feeds word history entries to the matches list. Each row shows the entry's word, its language
 * pair label and a shortcut icon. The entries are taken from settings into a new array when the
 * adapter is built, so this adapter does not see later history changes.
 */
package mobi.telnevik.android;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import mobi.telnevik.android.free.R;

final class HistoryAdapter extends ArrayAdapter<ArticleMessage>
{
  final TelneVik activity;

  public HistoryAdapter(TelneVik activity, Context context)
  {
    super(context, R.id.word, (ArticleMessage[])GDActivity.settings.getWordHistory().toArray(new ArticleMessage[0]));
    this.activity = activity;
  }

  public final View getView(int position, View convertView, ViewGroup parent)
  {
    LinearLayout row;
    // Recycled rows are reused. New ones are inflated against the parent without attaching, so
    // they get the parent's layout params.
    if (convertView == null)
      row = (LinearLayout)this.activity.getLayoutInflater().inflate(R.layout.matches_history_item, parent, false);
    else
      row = (LinearLayout)convertView;
    ArticleMessage entry = getItem(position);
    ((TextView)row.findViewById(R.id.word)).setText(entry.getText());
    ((TextView)row.findViewById(R.id.languagePair)).setText(this.activity.langPairLabel(entry.getLangFrom(), entry.getLangTo()));
    ((ImageView)row.findViewById(R.id.clickToUse)).setOnClickListener(new HistoryItemShortcutClickListener(this, entry));
    return row;
  }
}
