/*
 * Runs a lookup for the tapped row of the matches list. Rows hold either ArticleMessage history
 * entries or plain String matches; any other item type fails the String cast.
 */
package mobi.telnevik.android;

import android.view.View;
import android.widget.AdapterView;

final class HistoryItemClickListener
  implements AdapterView.OnItemClickListener
{
  final TelneVik activity;

  HistoryItemClickListener(TelneVik paramTelneVik)
  {
    this.activity = paramTelneVik;
  }

  public final void onItemClick(AdapterView<?> parent, View view, int position, long id)
  {
    Object item = parent.getItemAtPosition(position);
    String word;
    int langFrom;
    int langTo;
    boolean partial;
    // History entries carry their own pair. Plain strings use the current language pair from
    // settings.
    if ((item instanceof ArticleMessage))
    {
      ArticleMessage entry = (ArticleMessage)item;
      word = entry.getText();
      langFrom = entry.getLangFrom();
      langTo = entry.getLangTo();
      // The last lookupWord argument is true only for history entries.
      partial = true;
    }
    else
    {
      word = (String)item;
      langFrom = GDActivity.settings.getLangFrom();
      langTo = GDActivity.settings.getLangTo();
      partial = false;
    }
    // The keyboard is hidden before the lookup starts.
    TelneVik.hideWordKeyboard(this.activity);
    this.activity.lookupWord(word, langFrom, langTo, partial);
  }
}
