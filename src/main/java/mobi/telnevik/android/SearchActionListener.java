/*
 * Editor action handler that trims the typed word and, if anything is left, hides the keyboard and
 * looks the word up with the language pair stored in GDActivity.settings.
 */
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
		final String word = v.getText().toString().trim();
		if (word.length() > 0) {
			TelneVik.hideWordKeyboard(owner);
			owner.lookupWord(word, GDActivity.settings.getLangFrom(), GDActivity.settings.getLangTo(), false);
		}
		// Returns true even for blank input, so the action is always consumed.
		return true;
	}
}
