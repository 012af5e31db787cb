/*
 * Text watcher that forwards the whole edited text to the owner's highlightInPage after every
 * change; the before and on callbacks do nothing.
 */
package mobi.telnevik.android;

import android.text.Editable;
import android.text.TextWatcher;

final class LookupWatcher implements TextWatcher {

	final TelneVik owner;

	LookupWatcher(final TelneVik owner) {
		this.owner = owner;
	}

	@Override
	public final void afterTextChanged(final Editable editableText) {
		// Runs once per edit, including when the text has just become empty.
		owner.highlightInPage(editableText.toString());
	}

	@Override
	public final void beforeTextChanged(final CharSequence charSequence, final int n, final int n2, final int n3) {
	}

	@Override
	public final void onTextChanged(final CharSequence charSequence, final int n, final int n2, final int n3) {
	}
}
