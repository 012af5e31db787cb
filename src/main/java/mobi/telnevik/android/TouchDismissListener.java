/*
 * Opens the owner's search panel on every touch and returns true, so the event is consumed there.
 */
package mobi.telnevik.android;

import android.view.MotionEvent;
import android.view.View;

final class TouchDismissListener implements View.OnTouchListener {

	final TelneVik owner;

	TouchDismissListener(final TelneVik owner) {
		this.owner = owner;
	}

	@Override
	public final boolean onTouch(final View view, final MotionEvent motionEvent) {
		TelneVik.openSearchPanel(owner);
		return true;
	}
}
