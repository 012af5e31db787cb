package mobi.telnevik.android;

import android.view.View;

final class HistoryItemShortcutClickListener
  implements View.OnClickListener
{
  final HistoryAdapter adapter;
  private ArticleMessage entry;

  public HistoryItemShortcutClickListener(HistoryAdapter adapter, ArticleMessage entry)
  {
    this.adapter = adapter;
    this.entry = entry;
  }

  /**
   * Puts the word in the input with the cursor at its end, then switches to the entry's language
   * entry.
   */
  public final void onClick(View view)
  {
    this.adapter.activity.wordEditText.setText(this.entry.getText());
    this.adapter.activity.wordEditText.setSelection(this.entry.getText().length());
    this.adapter.activity.selectLangPair(this.entry.getLangFrom(), this.entry.getLangTo());
  }
}
