package mobi.telnevik.android;

/**
 * WebView calls these methods off the UI thread, so each one posts its work to the activity's
 * handler.
 */
class TelneVik$JavaScriptInterface {
		final TelneVik activity;

		/**
		 * Instantiate the interface and set the context
		 */
		TelneVik$JavaScriptInterface(TelneVik context) {
			activity = context;
		}
		
		public void handleWordClick(String word) {
			activity.handler.post(new LookupWordRunnable(this, word));
		}
		
		public void setHasAudio() {
			if (activity.playAudioButton != null) {
				activity.handler.post(new ShowAudioButtonRunnable(this));
			}
		}

		public void showTableOfContents(String toc) {
			activity.handler.post(new TableOfContentsRunnable(this, toc));
		}
	}
