/*
 * Text watcher that, after each edit of the query, first lets the owner swap the language pair for
 * the new text and then schedules a deferred update.
 */
package mobi.telnevik.android;

import android.text.Editable;
import android.text.TextWatcher;

final class QueryWatcher implements TextWatcher {

	final TelneVik owner;

	QueryWatcher(final TelneVik owner) {
		this.owner = owner;
	}

	@Override
	public final void afterTextChanged(final Editable editable) {
    	// The swap comes first, so the pair has already changed by the time the update is
    	// scheduled.
    	owner.autoSwapLanguagePair(editable.toString());
    	owner.scheduleDeferredUpdate();
	}

	@Override
	public final void beforeTextChanged(final CharSequence charSequence, final int n, final int n2,
										final int n3) { }

	@Override
	public final void onTextChanged(final CharSequence charSequence, final int n, final int n2,
									final int n3) { }
}
