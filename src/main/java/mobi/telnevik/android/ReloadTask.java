package mobi.telnevik.android;

/**
 * Wraps the dictionary reload as a Runnable so it can run wherever a Runnable is accepted.
 */
final class ReloadTask implements Runnable {

	final TelneVik owner;

	ReloadTask(final TelneVik owner) {
		this.owner = owner;
	}

	@Override
	public final void run() {
		TelneVik.reloadDictionaries(owner);
	}
}
