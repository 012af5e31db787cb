/*
 * Sets the shared skipIndexing flag, then finishes the indexing activity and reports RESULT_OK to
 * its caller.
 */
package mobi.telnevik.android;

import android.app.Activity;
import android.view.View;
import android.view.View.OnClickListener;

final class IndexingConfirmClickListener implements OnClickListener {
	final IndexingActivity activity;

	IndexingConfirmClickListener(IndexingActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		GDActivity.skipIndexing = true;
		activity.setResult(Activity.RESULT_OK);
		activity.finish();
	}
}
