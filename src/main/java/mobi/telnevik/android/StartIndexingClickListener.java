/*
 * Starts indexing. It packs the checked dictionaries into a ContentListMessage, hands its bytes to
 * IndexingService under the dictionaries extra, and replaces the selection screen with the
 * progress screen.
 */
package mobi.telnevik.android;

import android.content.Intent;
import android.view.View;
import android.view.View.OnClickListener;

final class StartIndexingClickListener implements OnClickListener {
	final IndexingActivity activity;

	StartIndexingClickListener(IndexingActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		ContentListMessage selectedDicts = new ContentListMessage();
		// Collects the checked dictionaries in list order. selected[i] refers to dictionaries entry
		// i.
		for (int i = 0; i < activity.selected.length; ++i)
			if (activity.selected[i]) {
				selectedDicts.addItem(GDActivity.dictionaries.getDictionary(i));
			}

		Intent intent = new Intent(activity, IndexingService.class);
		intent.putExtra("dictionaries", selectedDicts.toByteArray());
		GDActivity.needsScan = true;
		GDActivity.logDebug("Starting service");
		activity.startService(intent);

		// FLAG_ACTIVITY_FORWARD_RESULT passes this activity's result target to the progress
		// activity, so that its setResult reaches the original caller after this activity
		// finishes.
		activity.startActivity(new Intent(activity,
				IndexingProgressActivity.class)
				.setFlags(Intent.FLAG_ACTIVITY_FORWARD_RESULT));
		activity.finish();
	}
}
