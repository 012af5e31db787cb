/*
 * Closes the language-pair dialog held by LanguagePairDialog, then shows the pairs again with the
 * recent-pairs view switched off.
 */
package mobi.telnevik.android;

import android.view.View;

final class DialogButtonClickListener implements android.view.View.OnClickListener {
	final LanguagePairDialog holder;

	DialogButtonClickListener(LanguagePairDialog h) {
		holder = h;
	}

	@Override
	public void onClick(View clickedView) {
		// If no dialog is open, the click does nothing.
		if (holder.dialog != null) {
			holder.dialog.dismiss();
			LanguagePairDialog.clearDialog(holder);
			LanguagePairDialog.setShowRecentPairs(holder, false);
			holder.showLanguagePairs();
		}
	}
}
