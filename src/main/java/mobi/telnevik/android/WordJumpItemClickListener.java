/*
 * Jumps the article to the tapped item of the dialog's list. The item text is escaped and placed
 * inside a single-quoted argument to the page's gdJumpTo() script, and then the dialog is
 * dismissed.
 */
package mobi.telnevik.android;

import android.app.AlertDialog;
import android.view.View;
import android.widget.AdapterView;

final class WordJumpItemClickListener
  implements AdapterView.OnItemClickListener
{
  final TelneVik activity;
  private AlertDialog dialog;

  public WordJumpItemClickListener(TelneVik paramTelneVik, AlertDialog paramAlertDialog)
  {
    this.activity = paramTelneVik;
    this.dialog = paramAlertDialog;
  }

  public final void onItemClick(AdapterView<?> parent, View view, int position, long id)
  {
    DictionaryListAdapter adapter = (DictionaryListAdapter)parent.getAdapter();
    this.activity.articleView.loadUrl("javascript:gdJumpTo( '" + escapeJsString(adapter.getItem(position)) + "' )");
    this.dialog.dismiss();
  }

  private static String escapeJsString(String paramString)
  {
    if (paramString == null)
      return "";
    StringBuilder localStringBuilder = new StringBuilder(paramString.length());
    for (int i = 0; i < paramString.length(); i++)
    {
      char c = paramString.charAt(i);
      if (((c >= 'a') && (c <= 'z')) || ((c >= 'A') && (c <= 'Z')) || ((c >= '0') && (c <= '9')) || (c == ' '))
      {
        localStringBuilder.append(c);
      }
      else
      {
        String str = Integer.toHexString(c);
        localStringBuilder.append("\\u");
        for (int j = str.length(); j < 4; j++)
          localStringBuilder.append('0');
        localStringBuilder.append(str);
      }
    }
    return localStringBuilder.toString();
  }
}
