package mobi.telnevik.android;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

final class SearchTextWatcher
  implements TextWatcher
{
  final TelneVik activity;
  private ClearButton clearButton;

  public SearchTextWatcher(TelneVik paramTelneVik, ClearButton paramClearButton)
  {
    this.activity = paramTelneVik;
    this.clearButton = paramClearButton;
  }

  public final void afterTextChanged(Editable text)
  {
    // The clear button is only shown while there is text to clear
    int visibility;
    // View.INVISIBLE, unlike View.GONE, keeps the button's space in the
    // layout.
    if (text.length() > 0)
      visibility = View.VISIBLE;
    else
      visibility = View.INVISIBLE;
    // Skips the call when the state already matches, so further typing leaves the button
    // untouched.
    if (visibility != this.clearButton.getVisibility())
      this.clearButton.setVisibility(visibility);
  }

  public final void beforeTextChanged(CharSequence paramCharSequence, int paramInt1, int paramInt2, int paramInt3)
  {
  }

  public final void onTextChanged(CharSequence paramCharSequence, int paramInt1, int paramInt2, int paramInt3)
  {
  }
}
