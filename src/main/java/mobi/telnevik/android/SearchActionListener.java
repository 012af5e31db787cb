package mobi.telnevik.android;

import android.view.KeyEvent;
import android.widget.TextView;

final class SearchActionListener implements TextView.OnEditorActionListener {

	final TelneVik owner;

	SearchActionListener(final TelneVik owner) {
		this.owner = owner;
	}

	@Override
	public final boolean onEditorAction(final TextView v, final int n, final KeyEvent keyEvent) {
		final String trim = v.getText().toString().trim();
		// Blank or whitespace-only input does nothing but still returns true, which consumes the
		// action.
		if (trim.length() > 0) {
			TelneVik.hideWordKeyboard(owner);
			owner.lookupWord(trim, GDActivity.settings.getLangFrom(), GDActivity.settings.getLangTo(), false);
		}
		return true;
	}
}
