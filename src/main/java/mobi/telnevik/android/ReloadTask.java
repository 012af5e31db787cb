package mobi.telnevik.android;

/**
 * The deferred search: scheduleDeferredUpdate posts it, so edits within 50 ms start one search.
 */
final class ReloadTask implements Runnable {

	final TelneVik owner;

	ReloadTask(final TelneVik owner) {
		this.owner = owner;
	}

	@Override
	public final void run() {
		TelneVik.performSearch(owner);
	}
}
