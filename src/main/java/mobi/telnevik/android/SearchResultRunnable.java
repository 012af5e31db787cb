package mobi.telnevik.android;

/**
 * Carries one search result and its request from the worker thread to showMatches.
 */
final class SearchResultRunnable implements Runnable {
	final WordSearchThread thread;
	private Tagged request;
	private FlagList response;

	SearchResultRunnable(WordSearchThread d, Tagged req, FlagList resp) {
		this.thread = d;
		this.request = req;
		this.response = resp;
	}

	@Override
	public void run() {
		TelneVik.showMatches(thread.activity, request, response);
	}
}
