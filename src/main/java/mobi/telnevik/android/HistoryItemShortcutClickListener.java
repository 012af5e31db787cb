package mobi.telnevik.android;

import android.view.View;

final class HistoryItemShortcutClickListener
  implements View.OnClickListener
{
  final HistoryAdapter adapter;
  private ArticleMessage pair;

  public HistoryItemShortcutClickListener(HistoryAdapter paramHistoryAdapter, ArticleMessage paramArticleMessage)
  {
    this.adapter = paramHistoryAdapter;
    this.pair = paramArticleMessage;
  }

  /**
   * Puts the word in the input with the cursor at its end, then switches to the entry's language
   * pair.
   */
  public final void onClick(View paramView)
  {
    this.adapter.activity.wordEditText.setText(this.pair.getText());
    this.adapter.activity.wordEditText.setSelection(this.pair.getText().length());
    this.adapter.activity.onDictionaryEvent(this.pair.getPriority(), this.pair.getPosition());
  }
}
