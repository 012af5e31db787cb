/*
 * Runs dictionary indexing off the main thread, one dictionary after another, while the UI and
 * notification follow along. For each dictionary, run copies its id and name under the
 * dictionaries lock, posts a notification and resets the shared progress record. It then checks
 * for a stop request under the thread's own monitor and passes the id to an Api indexing call with
 * a Progress callback. The callback copies each report into the shared progress and a new
 * notification. cancel uses the same monitor as that check, so its Api call and the stop flag
 * cannot interleave with the pre-indexing step.
 */
package mobi.telnevik.android;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.widget.RemoteViews;

import mobi.telnevik.android.free.R;

/**
 * Background thread that indexes each entry of IndexingService.dictionaries in order. It mirrors
 * progress into IndexingService.progress and notification id 1, and stops the service when it ends.
 */
final class IndexingThread extends Thread {
	Intent intent;
	final IndexingService indexingService;
	/**
	 * Built once and reused by every notification; tapping one opens IndexingProgressActivity.
	 */
	PendingIntent contentIntent;
	NotificationManager notificationManager;

	/**
	 * Set to true when indexing should be stopped.
	 */
	boolean stopRequested = false;

	/**
	 * Set to true if indexing has completed without being stopped.
	 */
	private boolean finished = false;

	IndexingThread(final IndexingService indexingService) {
		this.indexingService = indexingService;
		intent = new Intent(this.indexingService,
				IndexingProgressActivity.class);
		contentIntent = PendingIntent.getActivity(this.indexingService, 0,
				intent, 0);
		notificationManager = (NotificationManager) this.indexingService
				.getSystemService(Context.NOTIFICATION_SERVICE);
	}

	/**
	 * Creates a new Notification on every call with the indexing_notification layout, the title
	 * formatted from indexing_dict and the given dictionary name, and the progress values passed
	 * to the bar unchanged.
	 */
	Notification buildNotification(final String dictionaryName,
			final int progress, final int max, final boolean indeterminate) {
		final String title = String.format(
				indexingService.getString(R.string.indexing_dict),
				dictionaryName);

		final Notification notification = new Notification();
		notification.icon = R.drawable.icon;
		notification.contentIntent = contentIntent;
		final RemoteViews contentView = new RemoteViews(
				indexingService.getPackageName(),
				R.layout.indexing_notification);
		contentView.setTextViewText(R.id.dictionaryName, title);
		contentView.setProgressBar(R.id.progressBar, max, progress,
				indeterminate);
		notification.contentView = contentView;
		notification.tickerText = title;
		return notification;
	}

	public void cancel() {
		synchronized (this) {
			Api.fna4486bb802ff88902140b27a132165f9();
			this.stopRequested = true;
		}
	}

	/**
	 * True only after the loop passes the last dictionary with no stop requested; it stays false
	 * after a stop or an ApiException.
	 */
	public boolean isFinished() {
		return finished;
	}

	@Override
	public void run() {
		int currentDictionaryIndex = 0;
		IndexingService.log("Indexing thread starting");
		final int dictionaryCount;
		synchronized (IndexingService.dictionaries) {
			// The count is read once, so the loop covers only the dictionaries present when run
			// starts.
			dictionaryCount = IndexingService.dictionaries.getDictionaryCount();
		}
		try {
			Api.fnd024ee40c1fca18464c910cd941003c8();
			while (true) {
				if (currentDictionaryIndex < dictionaryCount) {
					final byte[] dictId;
					final String dictName;
					synchronized (IndexingService.dictionaries) {
						final ContentMessage dictionary = IndexingService.dictionaries
								.getDictionary(currentDictionaryIndex);
						dictId = dictionary.getType().toByteArray();
						dictName = dictionary.getInfo().getName();
						IndexingService.log("About to index " + dictName);
						final Notification notification = buildNotification(
								dictName, 0, 1, false);
						// The first dictionary's notification goes through the service's
						// showNotification; later ones are posted directly under id 1.
						if (currentDictionaryIndex == 0) {
							indexingService.showNotification(notification);
						} else {
							notificationManager.notify(1, notification);
						}
					}
					// Progress is reset to 0 of 1 before indexing, so readers never see the
					// previous dictionary's final values under the new index.
					synchronized (IndexingService.progress) {
						IndexingService.progress.current = currentDictionaryIndex;
						IndexingService.progress.progress = 0;
						IndexingService.progress.max = 1;
						IndexingService.progress.indeterminate = false;
					}
					// A stop requested before this point breaks the loop without indexing this
					// dictionary.
					synchronized (this) {
						if (this.stopRequested) {
							break;
						}
						Api.fnfe343645ce8b056433fa5769ec2db99e();
					}
					Api.fnb7c6d7993f9d3850b55e303e21aa056c(dictId,
							new Progress() {

								@Override
								public boolean report(final int stepsDone,
										final int stepsTotal,
										final boolean indeterminate) {
									IndexingService
											.log("Notify  "
													+ Integer
															.toString(stepsDone));
									synchronized (IndexingService.progress) {
										IndexingService.progress.progress = stepsDone;
										IndexingService.progress.max = stepsTotal;
										IndexingService.progress.indeterminate = indeterminate;
									}
									notificationManager.notify(1,
											buildNotification(dictName,
													stepsDone, stepsTotal,
													indeterminate));
									// Returns true while no stop has been requested.
									return !stopRequested;
								}
							});
					// Marks the dictionary done as 1 of 1 before moving on to the next index.
					synchronized (IndexingService.progress) {
						IndexingService.progress.progress = 1;
						IndexingService.progress.max = 1;
						IndexingService.progress.indeterminate = false;
						++currentDictionaryIndex;
					}
				} else {
					finished = !stopRequested;
					break;
				}
			}
		} catch (final Exception e) {
			// An ApiException ends indexing and is logged; any other exception propagates out of
			// run.
			if (!(e instanceof Api.ApiException))
				throw e;
			IndexingService.log("Indexing exception: " + e.getMessage());
		}
		IndexingService.log("Indexing thread ending");
		// Reached after completion, a stop or a logged ApiException.
		indexingService.stopSelf();
	}
}
