/*
 * Opens the activity's options menu whenever the view it is attached to is clicked.
 */
package mobi.telnevik.android;

import android.view.View;

final class ActionBarMenuClickListener
  implements View.OnClickListener
{
  final TelneVik activity;

  ActionBarMenuClickListener(TelneVik paramTelneVik)
  {
    this.activity = paramTelneVik;
  }

  public final void onClick(View paramView)
  {
    this.activity.openOptionsMenu();
  }
}
