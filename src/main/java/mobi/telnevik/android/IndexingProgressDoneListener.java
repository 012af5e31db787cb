/*
 * Done button on the indexing progress screen: it finishes the activity with RESULT_OK and does
 * not stop the service, unlike the abort path.
 */
package mobi.telnevik.android;

import android.app.Activity;
import android.view.View;
import android.view.View.OnClickListener;

final class IndexingProgressDoneListener implements
		OnClickListener {
	final IndexingProgressActivity activity;

	IndexingProgressDoneListener(IndexingProgressActivity ipa) {
		this.activity = ipa;
	}

	@Override
	public void onClick(View v) {
		activity.setResult(Activity.RESULT_OK);
		activity.finish();
	}
}
