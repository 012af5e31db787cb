/*
 * When a() is called, invalidates the container passed in and the activity's main layout so both
 * are redrawn. Either view may be null and is then skipped.
 */
package mobi.telnevik.android;

import android.widget.FrameLayout;
import android.widget.LinearLayout;

import mobi.telnevik.android.free.R;

final class AdRefreshListener
  implements com.google.ads.b
{
  final TelneVik activity;
  private FrameLayout mainLayout;
  private LinearLayout container;

  public AdRefreshListener(TelneVik paramTelneVik, LinearLayout paramLinearLayout)
  {
    this.activity = paramTelneVik;
    // The main layout is looked up once, here. If it cannot be found yet, the field stays null and
    // that layout is never invalidated.
    this.mainLayout = ((FrameLayout)this.activity.findViewById(R.id.mainLayout));
    this.container = paramLinearLayout;
  }

  public final void a()
  {
    if (this.container != null)
      this.container.invalidate();
    if (this.mainLayout != null)
      this.mainLayout.invalidate();
  }
}
