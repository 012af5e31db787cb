/*
 * Button handler that opens the indexing activity's options menu from an on-screen control.
 */
package mobi.telnevik.android;

import android.view.View;
import android.view.View.OnClickListener;

final class IndexingMenuClickListener implements OnClickListener {
	final IndexingActivity activity;

	IndexingMenuClickListener(IndexingActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.openOptionsMenu();
	}
}
