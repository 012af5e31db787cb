/*
 * Touch listener that makes the owner's matches list visible when it is touched while the list is
 * not visible.
 */
package mobi.telnevik.android;

import android.view.MotionEvent;
import android.view.View;

final class ButtonShowListener implements View.OnTouchListener {

	final TelneVik owner;

	ButtonShowListener(final TelneVik owner) {
		this.owner = owner;
	}

	@Override
	public final boolean onTouch(final View view, final MotionEvent motionEvent) {
		if (owner.matchesListView.getVisibility() != View.VISIBLE) {
			owner.matchesListView.setVisibility(View.VISIBLE);
		}
		// Returning false leaves the touch unconsumed, so the view's own handling still runs.
		return false;
	}
}
