package mobi.telnevik.android;

import android.text.Editable;
import android.text.TextWatcher;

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

  public final void afterTextChanged(Editable paramEditable)
  {
    // The clear button is only shown while there is text to clear
    int i;
    // 0 and 4 are View.VISIBLE and View.INVISIBLE; invisible keeps the button's space in the
    // layout.
    if (paramEditable.length() > 0)
      i = 0;
    else
      i = 4;
    // Skips the call when the state already matches, so further typing leaves the button
    // untouched.
    if (i != this.clearButton.getVisibility())
      this.clearButton.setVisibility(i);
  }

  public final void beforeTextChanged(CharSequence paramCharSequence, int paramInt1, int paramInt2, int paramInt3)
  {
  }

  public final void onTextChanged(CharSequence paramCharSequence, int paramInt1, int paramInt2, int paramInt3)
  {
  }
}
