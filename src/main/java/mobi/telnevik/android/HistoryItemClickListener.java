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

  public final void onItemClick(AdapterView<?> paramAdapterView, View paramView, int paramInt, long paramLong)
  {
    Object localObject = paramAdapterView.getItemAtPosition(paramInt);
    String str;
    int i;
    int j;
    boolean bool;
    // History entries carry their own pair. Plain strings use the current mode and index from
    // settings.
    if ((localObject instanceof ArticleMessage))
    {
      ArticleMessage localArticleMessage = (ArticleMessage)localObject;
      str = localArticleMessage.getText();
      i = localArticleMessage.getPriority();
      j = localArticleMessage.getPosition();
      // The last argument is true only for ArticleMessage items.
      bool = true;
    }
    else
    {
      str = (String)localObject;
      i = GDActivity.settings.getLangFrom();
      j = GDActivity.settings.getLangTo();
      bool = false;
    }
    TelneVik.hideWordKeyboard(this.activity);
    this.activity.lookupWord(str, i, j, bool);
  }
}
