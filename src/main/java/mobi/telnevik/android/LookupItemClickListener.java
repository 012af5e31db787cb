/*
 * Handles a tap in the lookup dialog built by WordLookupRunnable. The rows are the word in its
 * current direction, then the reversed direction when offered, then copy to clipboard. The dialog
 * is dismissed after every branch.
 */
package mobi.telnevik.android;

import android.content.Context;
import android.text.ClipboardManager;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Toast;

import mobi.telnevik.android.free.R;

final class LookupItemClickListener implements OnItemClickListener {
	final WordLookupRunnable parent;

	LookupItemClickListener(WordLookupRunnable p) {
		parent = p;
	}

	@Override
	public void onItemClick(AdapterView listView, View itemView, int item, long id) {
		// Row 1 is the reversed lookup only when showReversed added that row; otherwise row 1 is
		// the copy row and goes to the clipboard branch.
		if (item == 1 && parent.showReversed) {
			parent.jsInterface.activity
					.lookupWord(parent.word, parent.toLang,
							parent.fromLang, true);
		} else if (item != 0) {
			ClipboardManager cm = (ClipboardManager) parent.jsInterface.activity
					.getSystemService(Context.CLIPBOARD_SERVICE);
			cm.setText(parent.word);
			Toast toast = Toast.makeText(
					parent.jsInterface.activity, String.format(
							parent.jsInterface.activity
									.getString(R.string.word_copied),
							parent.word), Toast.LENGTH_SHORT);
			toast.show();
		} else {
			parent.jsInterface.activity
					.lookupWord(parent.word, parent.fromLang,
							parent.toLang, true);
		}
		parent.dialog.dismiss();
	}
}
