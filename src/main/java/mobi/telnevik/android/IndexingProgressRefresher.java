/*
 * Polls itself: it refreshes the activity's indexing state, redraws the progress list, then posts
 * itself back to the handler 500 ms later.
 */
package mobi.telnevik.android;

final class IndexingProgressRefresher implements Runnable {
	final IndexingProgressActivity activity;

	IndexingProgressRefresher(IndexingProgressActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		GDActivity.logDebug("Refreshing indexing progress");
		activity.refreshState();
		activity.dictAdapter.notifyChanged();
		activity.handler.postDelayed(this, 500);
	}
}
