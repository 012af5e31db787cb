/*
 * Holds one word and, when run, passes it to the activity's single-argument lookupWord.
 */
package mobi.telnevik.android;

final class LookupWordRunnable implements Runnable {
	final TelneVik.JavaScriptInterface jsInterface;
	private String word;

	public LookupWordRunnable(final TelneVik.JavaScriptInterface jsi,
			String w) {
		this.jsInterface = jsi;
		this.word = w;
	}

	@Override
	public void run() {
			jsInterface.activity.lookupWord(word);
	}
}
