/*
 * Background worker that runs one dictionary search at a time for the main activity. enqueue and
 * stopThread hand over work under a private lock and wake the thread. Only the newest pending
 * request is kept. Each result is posted to the activity's handler as a SearchResultRunnable.
 */
package mobi.telnevik.android;

final class WordSearchThread extends Thread {
	final TelneVik activity;
	private Object lock = new Object();
	private Tagged pending;
	private boolean hasRequest = false;
	private boolean stopRequested = false;

	void stopThread() {
		synchronized (lock) {
			stopRequested = true;
			// hasRequest is also set so that the wait loop wakes and sees stopRequested.
			hasRequest = true;
			if (GDActivity.isInitialized()) {
				Api.fn7d13cebe8893196c59bc231a0f5c82c7();
			}
			lock.notify();
		}
	}

	void enqueue(Tagged request) {
		synchronized (lock) {
			// Overwrites any request the thread has not yet taken.
			pending = request;
			hasRequest = true;
			Api.fn7d13cebe8893196c59bc231a0f5c82c7();
			lock.notify();
		}
	}

	@Override
	public void run() {
		GDActivity.logDebug("WordSearch thread starting");
		try {
			while (true) {
				Tagged request;
				synchronized (lock) {
					// The wait sits in a loop so that a spurious wakeup goes back to waiting.
					while (!hasRequest) {
						lock.wait();
					}
					// A stop wins even when a request is pending, and that request is dropped.
					if (stopRequested) {
						break;
					}
					request = pending;
					pending = null;
					hasRequest = false;
					Api.fn3a2e8baef94e82944b4ba1ebae65a1d8();

				}
				GDActivity.logDebug("Searching through "
						+ Integer.toString(request.getValueCount()) + " dicts");
				try {
					byte[] responseBytes = Api
							.fnd75cc6f8f4262e5b05fb0f8e9a2bb73e(request
									.toByteArray());
					FlagList response = (FlagList) new FlagList().mergeFrom(responseBytes);
					activity.handler.post(new SearchResultRunnable(this,
							request, response));
				} catch (com.google.a.a.e pe) {
					GDActivity.logDebug("Protobuf exception: " + pe.getMessage());
				} catch (Exception ae) {
					if (!(ae instanceof Api.ApiException))
						throw ae;
					GDActivity.logDebug("Api exception: " + ae.getMessage());
				}
			}
		} catch (InterruptedException e) {
		}
	}

	WordSearchThread(TelneVik activity) {
		this.activity = activity;
	}

}
