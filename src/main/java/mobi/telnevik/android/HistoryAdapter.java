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

  public HistoryAdapter(TelneVik paramTelneVik, Context paramContext)
  {
    // Copies the settings items when built; history changes made later show only in a new adapter.
    super(paramContext, R.id.word, (ArticleMessage[])GDActivity.settings.getWordHistory().toArray(new ArticleMessage[0]));
    this.activity = paramTelneVik;
  }

  public final View getView(int paramInt, View paramView, ViewGroup paramViewGroup)
  {
    LinearLayout localLinearLayout;
    // Reuses the recycled row when given one; passing false leaves attaching the row to the list.
    if (paramView == null)
      localLinearLayout = (LinearLayout)this.activity.getLayoutInflater().inflate(R.layout.matches_history_item, paramViewGroup, false);
    else
      localLinearLayout = (LinearLayout)paramView;
    // Each row shows the word and its pair name. Its shortcut icon gets a new listener bound to
    // this entry, because rows are recycled.
    ArticleMessage localArticleMessage = (ArticleMessage)getItem(paramInt);
    ((TextView)localLinearLayout.findViewById(R.id.word)).setText(localArticleMessage.getText());
    ((TextView)localLinearLayout.findViewById(R.id.languagePair)).setText(this.activity.langPairLabel(localArticleMessage.getPriority(), localArticleMessage.getPosition()));
    ((ImageView)localLinearLayout.findViewById(R.id.clickToUse)).setOnClickListener(new HistoryItemShortcutClickListener(this, localArticleMessage));
    return localLinearLayout;
  }
}
