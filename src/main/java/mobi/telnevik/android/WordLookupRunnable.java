/*
 * Builds and shows the dialog that offers actions on a word picked in the article view. The
 * language pair comes from the current article URL, with the saved settings as fallback. The word
 * goes through an Api call, and when auto-swap is on the direction may be swapped or the reverse
 * row dropped. LookupItemClickListener later reads the fields set here: word, fromLang, toLang,
 * showReversed and dialog.
 */
package mobi.telnevik.android;

import android.app.AlertDialog;
import android.net.Uri;
import android.view.LayoutInflater;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import mobi.telnevik.android.free.R;

final class WordLookupRunnable implements Runnable {
	final TelneVik.JavaScriptInterface jsInterface;
	int fromLang;
	int toLang;
	String word;
	AlertDialog dialog;
	boolean showReversed;

	public WordLookupRunnable(final TelneVik.JavaScriptInterface jsInterface,
			String word) {
		this.jsInterface = jsInterface;
		this.word = word;
	}

	@Override
	public void run() {
		TextSpan span = ResourceProvider.parseArticleUri(Uri
				.parse(jsInterface.activity.articleView
						.getUrl()));
		// A null span means the URL gave no pair, so the saved from and to settings are used.
		if (span != null) {
			fromLang = span.start;
			toLang = span.end;
		} else {
			fromLang = GDActivity.settings.getLangFrom();
			toLang = GDActivity.settings.getLangTo();
		}

		try {
			word = Api
					.fn801fdbbb5fe949019b16466170eb90a8(word);
		} catch (Exception ae) {
			// Only Api.ApiException is absorbed, and the word is left unchanged; any other
			// exception is rethrown.
			if (!(ae instanceof Api.ApiException))
				throw ae;
		}
		// An empty word shows no dialog at all.
		if (word.length() == 0)
		{
			return;
		}
		AlertDialog.Builder builder = new AlertDialog.Builder(
				jsInterface.activity);
		builder.setCancelable(true);
		builder.setTitle(R.string.look_up);
		final LayoutInflater inflater = jsInterface.activity
				.getLayoutInflater();
		final ListView tocView = (ListView) inflater.inflate(R.layout.toc,
				null);
		final ArrayAdapter<String> tocContents = new ArrayAdapter<String>(
				jsInterface.activity, R.layout.handle_word_item);
		// The reverse row is offered only for two different languages whose reverse pair is
		// available.
		showReversed = (fromLang != toLang)
				&& GDActivity.hasLangPair(toLang, fromLang);
		// With auto-swap on: if the first check passes, the direction swaps (from 1, to 2 becomes
		// from 2, to 1) and the reverse row is dropped. If only the second check passes, the
		// direction stays and the reverse row is dropped. If neither passes, both rows stay.
		if (showReversed && GDActivity.settings.isAutoSwapLanguagePairs()) {
			if (Api.fn435d0d4544845aa47a9587192a41edf0(word,
					 fromLang, toLang)) {
				int t = fromLang;
				fromLang = toLang;
				toLang = t;
				showReversed = false;
			} else if (Api.fn435d0d4544845aa47a9587192a41edf0(word,
					 toLang, fromLang)) {
				showReversed = false;
			}
		}
		// Row order matters, because LookupItemClickListener maps row 0 to the forward lookup, row
		// 1 to the reverse lookup when shown, and any other row to copying.
		if (showReversed) {
			tocContents.add(String.format("%s (%s)", word,
					jsInterface.activity.langPairLabel(
							fromLang, toLang)));
			tocContents.add(String.format("%s (%s)", word,
					jsInterface.activity.langPairLabel(
							toLang,
						fromLang)));
		} else {
			tocContents.add(word);
		}
		tocContents
				.add(String.format(jsInterface.activity
						.getString(R.string.copy_word_to_clipboard), word));
		tocView.setAdapter(tocContents);
		tocView.setOnItemClickListener(new LookupItemClickListener(this));
		builder.setView(tocView);
		builder.setNegativeButton(android.R.string.cancel,
				new LookupCancelListener(this));
		// Kept in a field so the item listener can dismiss it.
		dialog = builder.create();
		dialog.show();
	}
}
