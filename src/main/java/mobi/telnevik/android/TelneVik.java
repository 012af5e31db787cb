/*
 * Runs the main dictionary screen: typing in the word input panel queues requests on a background
 * search thread, and the matches it returns fill a list, while an article web view loads entries
 * from URIs built and parsed by ResourceProvider. setupViews builds the whole layout on its first
 * call, and later calls only refresh the language-pair buttons and reload the article. onResume
 * copies shared preferences into settings and then saves them, reloads the article or restarts the
 * activity; a restart carries the current word, language pair and scroll position in the intent.
 * State shared across methods includes the last word and pair, the last search query, two boxed
 * article scales, and the flags articleUrlSynced and scaleSaved, which onArticleLoadStarted clears
 * and the static helpers set again. Two hidden WebView methods are looked up when the class loads,
 * and either one is set back to null once calling it fails, so later code takes the plain-view
 * path.
 */
package mobi.telnevik.android;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.Toast;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import mobi.telnevik.android.free.R;

public class TelneVik extends GDActivity {
	
	/**
	 * Null when WebView has no setEmbeddedTitleBar(View), or after calling it threw inside
	 * placeAdView. When non-null, placeAdView embeds the word input container in the web view, and
	 * refreshAds also runs loadAdTask.
	 */
	private static Method embeddedTitleBarMethod = null;
	
	/**
	 * Null when WebView has no showFindDialog(String, boolean). In that case the find_on_page menu
	 * item goes straight to the activity's own find bar.
	 */
	private static Method showFindDialogMethod = null;
	
	/**
	 * Read from the string SDK field. It is compared with VERSION_CODES constants and with the raw
	 * levels 14 and 19.
	 */
	static int sdkVersion = Integer.parseInt(Build.VERSION.SDK);
	
	// Hidden WebView methods, looked up by reflection since not every platform version has them
	static {
		try {
		    // getMethod throws NoSuchMethodException when the method is absent, and the empty
		    // catch leaves the field null.
		    embeddedTitleBarMethod = WebView.class.getMethod("setEmbeddedTitleBar", View.class);
		} 
		catch (NoSuchMethodException nsme) {
		}
		// A separate try block, so a missing setEmbeddedTitleBar does not stop the showFindDialog
		// lookup.
		try {
		    showFindDialogMethod = WebView.class.getMethod("showFindDialog", String.class, Boolean.TYPE);
		    Log.d("TelneVik", "Device has WebView.showFindDialog");
		} 
		catch (NoSuchMethodException nsme) {
		}

	}    

	/**
	 * Updates only the button in the real input panel. updateLanguagePairButtons also sets the
	 * copy inside the fake input.
	 */
	private void updateLanguagePairButton() {
		String langPair = GDActivity.formatLangPair(settings.getLangFrom(), settings.getLangTo(), this);
		languagePairButton.setText(langPair);
	}

	/**
	 * Back navigation stops at history index 1. With history [welcome, A, B] at index 2, back goes
	 * to A. At A (index 1) this returns false, so the back key is not used to return to the
	 * welcome page.
	 */
	private boolean canGoBackInArticle() {
	    return articleView.canGoBack() && articleView.copyBackForwardList().getCurrentIndex() > 1;
	}

	/**
	 * Does nothing until enableScaleSaving has set scaleSaved. onArticleLoadStarted clears that
	 * flag, so a page that is still loading cannot overwrite the remembered scales. The text zoom
	 * becomes the preferred scale and the view's scale factor becomes the current scale.
	 */
	private void saveArticleScale() {
		if (articleView != null && scaleSaved) {
			float scale = articleView.getTextZoom();
			// The first call creates the Float box, and later calls replace it through autoboxing.
			if (currentArticleScale == null) {
				currentArticleScale = new Float(articleView.getScaleFactor());
			}
			else
				currentArticleScale = articleView.getScaleFactor();
			if (preferredArticleScale == null) {
				preferredArticleScale = new Float(scale);
			}
			else
				preferredArticleScale = scale;
			// Writes settings to storage only when no scale is stored yet or the text zoom differs
			// from the stored value, so repeated calls with an unchanged zoom cost nothing.
			if (!settings.hasArticleScale() || (settings.getArticleScale() != scale)) {
				settings.setArticleScale(scale);
				saveSettingsNow();
			}
		}
	}

	/**
	 * Needs both scales to be set. setInitialScale takes a percentage, so a scale factor of 1.5
	 * becomes 150.
	 */
	final void restoreArticleScale() {
		if (articleView != null && preferredArticleScale != null && currentArticleScale != null) {
			articleView.setTextZoom(preferredArticleScale.floatValue());
			articleView.setInitialScale((int) (currentArticleScale * 100));
		}
	}
	
	/**
	 * The scale is captured before the page reloads. The reload runs as a JavaScript
	 * location.reload(true) inside the page.
	 */
	private void reloadArticle() {
		if (articleView != null) {
			saveArticleScale();
			articleView.loadUrl("javascript:window.location.reload( true )");
		}	
	}
	
	/**
	 * onBeforeHideKeyboard runs first so a subclass can act before the keyboard goes away. The
	 * keyboard is dismissed through the given field's window token.
	 */
	private void hideKeyboard(EditText text) {
		onBeforeHideKeyboard();
    	InputMethodManager inputManager = (InputMethodManager)
                                   getSystemService(Context.INPUT_METHOD_SERVICE);
    
    	inputManager.hideSoftInputFromWindow(text.getWindowToken(), 0);
	}

	/**
	 * The request uses flags 0, so it has no implicit or forced mode.
	 */
	private void showKeyboard(EditText text) {
		InputMethodManager inputManager = (InputMethodManager)                     getSystemService(Context.INPUT_METHOD_SERVICE);
    
    	inputManager.showSoftInput(text, 0);
	}

	/**
	 * A static bridge that lets helper classes call the private showKeyboard.
	 */
	static void showKeyboardFor(TelneVik activity, EditText text) {
		activity.showKeyboard(text);
	}

	private boolean isFindBarVisible() {
		return findOnPageLayout.getVisibility() == View.VISIBLE;
	}

	/**
	 * Reads screenLayout through reflection and only on DONUT and later. An older platform or any
	 * exception counts as not large. After masking, any size of LARGE or above counts as large.
	 */
	private boolean isLargeScreen() {
		if (sdkVersion >= Build.VERSION_CODES.DONUT) {
		    try {
		        int screenLayout = Configuration.class.getField("screenLayout").getInt(getResources().getConfiguration());
		        // Only the size bits of screenLayout are compared.
		        return (screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE;
		    }
		    catch (Exception e) {
		    }
		}
		return false;
	}
    
	/**
	 * Acts only while the panel is visible. INVISIBLE keeps the panel's space in the layout. The
	 * matches list and its pending progress indicator are hidden together, and the toolbar comes
	 * back.
	 */
	private void hideWordInput() {
		if (wordInputLayout.getVisibility() == View.VISIBLE) {
			wordInputLayout.setVisibility(View.INVISIBLE);
            hideMatchesProgress();
            matchesListView.setVisibility(View.INVISIBLE);
			showToolbar();
		}
	}

	Runnable refreshAdsTask = new VisibilityPollRunnable(this);
	
	/**
	 * Does nothing while adView is null, that is, before setupViews has run. refreshAdsTask runs
	 * at once. When the embedded or overlay placement is possible, deferredState is reset to 0 and
	 * loadAdTask also runs at once.
	 */
	private void refreshAds() {
		if (adView != null) {
			refreshAdsTask.run();     	    
			if (embeddedTitleBarMethod != null || sdkVersion >= Build.VERSION_CODES.JELLY_BEAN) {
				deferredState = 0;
				loadAdTask.run();
			}
		}
	}

	/**
	 * Refreshes adView first, then sets the real and the fake language-pair buttons to the same
	 * formatted pair.
	 */
	private void updateLanguagePairButtons() {
		refreshAds();
		updateLanguagePairButton();
		String langPair = GDActivity.formatLangPair(settings.getLangFrom(), settings.getLangTo(), this);
		fakeLanguagePairButton.setText(langPair);
	}

	/**
	 * Moves wordInputContainer (after setupViews, the wrapper holding the fake input and adView)
	 * to one of three hosts: the web view's embedded title bar, an overlay inside frameLayout1 on
	 * JELLY_BEAN and later, or the first child of articleLayer. The fake shadow shows when the
	 * container sits on the article, and the real shadow shows when it is stacked above it. A view
	 * may have only one parent, so the code detaches the container and checks getParent() before
	 * each add.
	 */
	private void placeAdView() {
    	// The container floats over the article only when the input is not pinned on top and the
    	// SDK is below 19. Every other case takes the else branch and stacks it above the article.
    	if (!settings.isWordInputAlwaysOnTop() && (sdkVersion < 19)) {
   			((LinearLayout) findViewById(R.id.articleLayer)).removeView(wordInputContainer);
    		if (embeddedTitleBarMethod != null) {
    			try {
	    			// Adding a view that already has a parent is rejected by Android, so the
	    			// container is embedded only when it is detached.
	    			if (wordInputContainer.getParent() == null) {
	    				embeddedTitleBarMethod.invoke(articleView, wordInputContainer);
	       				if (wordInputShadowLayout != null) {
							fakeShadowLayout.setVisibility(View.VISIBLE);
							wordInputShadowLayout.setVisibility(View.GONE);
	        			}
	    			}
    			}
    			catch (Exception e) {
    				// The field is static, so one failed call turns off embedding for the whole
    				// process, and the next block falls through to the overlay or layer path in
    				// this same call.
    				embeddedTitleBarMethod = null;
    			}
    		}
		    // Also reached when the embedding attempt just above failed.
		    if (embeddedTitleBarMethod == null)
		    	if (sdkVersion >= Build.VERSION_CODES.JELLY_BEAN) {
                    FrameLayout articleFrame = (FrameLayout) findViewById(R.id.frameLayout1);
    				if (wordInputContainer.getParent() == null) {
    					articleFrame.addView(wordInputContainer, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.FILL_PARENT,
    				                                                   FrameLayout.LayoutParams.WRAP_CONTENT));
    				}
                    // Registers the container with the article view as its overlay.
                    articleView.setOverlay(wordInputContainer);
       				if (wordInputShadowLayout != null) {
						fakeShadowLayout.setVisibility(View.VISIBLE);
						wordInputShadowLayout.setVisibility(View.GONE);
					}
	    		}
	    		else {
	    			LinearLayout articleLayer = (LinearLayout) findViewById(R.id.articleLayer);
    				if (wordInputContainer.getParent() == null) {
    					// Index 0 puts the container above the article in the linear layer.
    					articleLayer.addView(wordInputContainer, 0);
	       				if (wordInputShadowLayout != null) {
							fakeShadowLayout.setVisibility(View.GONE);
							wordInputShadowLayout.setVisibility(View.VISIBLE);
	        			}
	    			}
	    		}
    	}
    	else {
    		// Undoing placement: passing null clears the embedded title bar.
    		if (embeddedTitleBarMethod != null) {
    			try {
    				embeddedTitleBarMethod.invoke(articleView, (View)null);
    			}
    			catch (Exception e) {
    				embeddedTitleBarMethod = null;
    			}
    			// Also removed as a direct child of the web view, in case clearing the title bar
    			// left it attached.
    			articleView.removeView(wordInputContainer);
    		}
    		// Clears whichever fallback host may still hold the container.
    		if (embeddedTitleBarMethod == null) {
		    	if (sdkVersion >= Build.VERSION_CODES.JELLY_BEAN) {
                    FrameLayout articleFrame = (FrameLayout) findViewById(R.id.frameLayout1);
                    articleFrame.removeView(wordInputContainer);
                    articleView.setOverlay(null);
	    		}
	    		else {
	    			LinearLayout articleLayer = (LinearLayout) findViewById(R.id.articleLayer);
	    			articleLayer.removeView(wordInputContainer);
	    		}
    		}
    		// In this branch the container always ends up as the first child of articleLayer once
    		// it is detached.
    		LinearLayout articleLayer = (LinearLayout) findViewById(R.id.articleLayer);
			if (wordInputContainer.getParent() == null) {
				articleLayer.addView(wordInputContainer, 0);
	       		if (wordInputShadowLayout != null) {
					fakeShadowLayout.setVisibility(View.GONE);
					wordInputShadowLayout.setVisibility(View.VISIBLE);
				}
			}
    	}
	}
    
    /**
     * Reuses the launching intent with extras describing the current article. The new instance's
     * setupViews reads those extras and looks the word up again with partial=true.
     */
    private void restartActivity() {
    	Intent intent = getIntent();
    	
    	// Extras are added only when the page URL parses as an article. On the welcome page,
    	// extras already in the intent stay as they were.
    	if (articleView != null && articleView.getUrl() != null) {
    		TextSpan span = ResourceProvider.parseArticleUri(Uri.parse(articleView.getUrl()));
    		if (span != null) {
		    	intent.putExtra("LAST_WORD", span.text);
		    	intent.putExtra("LAST_LANG_FROM", span.start);
		    	intent.putExtra("LAST_LANG_TO", span.end);
		    	intent.putExtra("LAST_SCROLL_POSITION", articleView.getScrollY());
    		}
    	}
		finish();
		startActivity(intent);
    }

	// The first token is the index of the current entry, the remaining tokens are the entries
	static void showTableOfContentsDialog(TelneVik activity, String toc) {
		// For "2 alpha beta gamma" the items are [alpha, beta, gamma] and the highlight index is
		// 2. With fewer than two tokens, for example from an empty string, nothing is shown.
		String[] parts = toc.split(" ");
		if (parts.length >= 2) {
			String[] items = new String[parts.length - 1];
			System.arraycopy(parts, 1, items, 0, items.length);
			AlertDialog.Builder builder = new AlertDialog.Builder(activity);
			builder.setCancelable(true);
			builder.setTitle(R.string.jump_to);
			ListView listView = (ListView) activity.getLayoutInflater().inflate(R.layout.toc, null);
			DictionaryListAdapter adapter = new DictionaryListAdapter(activity, activity, items);
			listView.setAdapter(adapter);
			builder.setView(listView);
			AlertDialog dialog = builder.create();
			// On ICE_CREAM_SANDWICH and later the list is set again with 15 pixels of padding on
			// the left and right.
			if (sdkVersion >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
				dialog.setView(listView, 15, 0, 15, 0);
			}
			listView.setOnItemClickListener(new WordJumpItemClickListener(activity, dialog));
			try {
				// If the first token is not a number, nothing is highlighted and nothing is
				// scrolled, but the dialog still shows.
				int current = Integer.parseInt(parts[0]);
				adapter.setHighlightIndex(current);
				// Scrolls so that the current entry appears three rows down. For current=5 the
				// list starts at row 2. Below 3 the list stays at the top.
				if (current >= 3) {
					listView.setSelection(current - 3);
				}
			} catch (NumberFormatException e) {
			}
			dialog.show();
		}
	}

	/**
	 * Results are dropped when the search was cancelled or when the input text no longer equals
	 * the request name, so results for an older query never replace newer ones. The values are
	 * copied into an array for the ArrayAdapter.
	 */
	static void showMatches(TelneVik activity, Tagged request, FlagList result) {
		if (result.isCancelled()) {
			Log.d("TelneVik", "Was cancelled!");
		}
		if (!result.isCancelled() && activity.wordEditText.getText().toString().equals(request.getName())) {
			String[] matches = new String[result.getValueCount()];
			for (int i = 0; i < matches.length; i++) {
				matches[i] = result.getValue(i);
			}
			activity.hideMatchesProgress();
			activity.matchesListView.setAdapter(new ArrayAdapter<String>(activity, R.layout.matches_item,
					R.id.matchValue, matches));
		}
	}

	/**
	 * clear empties the input and shows history. The rest runs only when the panel is hidden or
	 * focus is requested. Once articleUrlSynced is set, the input and the language pair are synced
	 * to the displayed article, unless it matches lastWord and its pair.
	 */
	private void showSearchPanel(boolean focus, boolean clear) {
		if (wordInputLayout != null) {
			if (clear) {
				wordEditText.setText("");
				showHistory();
			}
			if (wordInputLayout.getVisibility() != View.VISIBLE || focus) {
				hideMatchesProgress();
				wordInputLayout.setVisibility(View.VISIBLE);
				matchesListView.setVisibility(View.VISIBLE);
				hideFindBar();
				hideToolbar();
				if (articleUrlSynced) {
					try {
						TextSpan span = ResourceProvider.parseArticleUri(Uri.parse(articleView.getUrl()));
						// Compares the article against the last looked-up word and pair, so
						// reopening the panel over the same article keeps whatever the user has
						// typed.
						if (span != null && (lastWord == null || !lastWord.equals(span.text)
								|| lastLangFrom != span.start || lastLangTo != span.end)) {
							lastWord = span.text;
							lastLangFrom = span.start;
							lastLangTo = span.end;
							selectLangPair(span.start, span.end);
							// Clearing the list and lastSearchQuery makes the next performSearch
							// run even if the text matches the previous query.
							matchesListView.setAdapter(null);
							lastSearchQuery = null;
							if (!clear) {
								// The article's word is written followed by one space, and
								// selectAll below selects the whole text, so typing replaces it.
								wordEditText.setText(span.text + " ");
							}
						}
					} catch (Exception e) {
					}
				}
				if (focus) {
					wordEditText.requestFocus();
					focusWordInput();
				}
				if (!clear) {
					wordEditText.selectAll();
				}
			}
		}
	}

	/**
	 * Runs only while the panel is visible. An empty word shows history instead of searching. The
	 * last query and pair are recorded on both paths, so calling again with the same text and pair
	 * does nothing.
	 */
	static void performSearch(TelneVik activity) {
		if (activity.wordInputLayout.getVisibility() == View.VISIBLE) {
			String word = activity.wordEditText.getText().toString();
			int langFrom = settings.getLangFrom();
			int langTo = settings.getLangTo();
			// Search only when the query or the language pair has changed since the last search
			if (activity.lastSearchQuery == null || !word.equals(activity.lastSearchQuery)
					|| langFrom != activity.lastSearchLangFrom || langTo != activity.lastSearchLangTo) {
				if (word.length() == 0) {
					activity.hideMatchesProgress();
					activity.showHistory();
				} else {
					Log.d("TelneVik", "Initiating search for " + word);
					Tagged request = new Tagged();
					request.setName(word);
					// Adds one encoded value to the request for each id in the list findDictIds
					// returns for the current pair.
					for (byte[] dictionaryId : (ArrayList<byte[]>) findDictIds(langFrom, langTo)) {
						request.addValue(com.google.a.a.a_2.a(dictionaryId));
					}
					// The request asks for at most the configured number of matches.
					request.setCount(settings.getMaxMatches());
					// The progress bar appears one second after the request, so a fast search
					// never flashes it. The pending show is replaced rather than stacked, and
					// hideMatchesProgress cancels it.
					if (activity.wordMatchesProgressBar.getVisibility() != View.VISIBLE) {
						activity.handler.removeCallbacks(activity.matchProgressTask);
						activity.handler.postDelayed(activity.matchProgressTask, 1000L);
					}
					// The request is handed to the background thread, whose results come back
					// through showMatches.
					activity.searchThread.enqueue(request);
				}
				activity.lastSearchQuery = word;
				activity.lastSearchLangFrom = langFrom;
				activity.lastSearchLangTo = langTo;
			}
		}
	}

	static void resetSearchPanel(TelneVik activity) {
		activity.showSearchPanel(false, true);
	}

	/**
	 * A static bridge for helper classes. It always returns true.
	 */
	static boolean markArticleUrlSynced(TelneVik activity) {
		activity.articleUrlSynced = true;
		return true;
	}

	/**
	 * Re-enables saveArticleScale after a page load. It always returns true.
	 */
	static boolean enableScaleSaving(TelneVik activity) {
		activity.scaleSaved = true;
		return true;
	}

	static void hideWordKeyboard(TelneVik activity) {
		activity.hideKeyboard(activity.wordEditText);
	}

	static void openSearchPanel(TelneVik activity) {
		activity.showSearchPanel(true, false);
	}

	static void chooseLanguagePair(TelneVik activity) {
		LanguagePairDialog dialog = new LanguagePairDialog(activity, settings.getLangFrom(), settings.getLangTo());
		dialog.setListener(new LanguageSelectedForwarder(activity));
		dialog.show();
	}

	/**
	 * Shows the look-up dialog for a word clicked on the page
	 */
	final void lookupWord(String word) {
		// Routes the lookup through a new JavaScriptInterface bound to this activity.
		new WordLookupRunnable(new JavaScriptInterface(this), word).run();
	}

	static void saveArticleScale(TelneVik activity) {
		activity.saveArticleScale();
	}

	/**
	 * refreshAds resets deferredState to 0, and this sets it to 2.
	 */
	static int advanceDeferredState(TelneVik activity) {
		activity.deferredState = 2;
		return 2;
	}

	// Requests an ad using the names of up to ten dictionaries as keywords
	static void loadAd(TelneVik activity) {
		// With 4 dictionaries all 4 names are used. With 15, only the first 10 in the map's value
		// order are used.
		int count = 10;
		com.google.ads.c request = new com.google.ads.c();
		request.b(com.google.ads.c.a);
		// A rescan (started by onResume after a preference change) drops dictsById; the ad is
		// requested again when the scan ends and setupViews refreshes the buttons.
		Map ids = dictsById;
		if (ids == null)
			return;
		Object[] infos = ids.values().toArray();
		if (infos.length <= 10) {
			count = infos.length;
		}
		for (int i = 0; i < count; i++) {
			// Every value in dictsById is cast to Query.
			request.a(((Query) infos[i]).getName());
		}
		activity.adView.a(request);
	}
	
	/**
	 * An empty hook called by hideKeyboard before the keyboard is dismissed.
	 */
	protected void onBeforeHideKeyboard() {
	}

	/**
	 * Must run before setContentView, as setupViews does, so that the inflated views pick up the
	 * theme.
	 */
	protected void applyTheme() {
		if (settings.isNightMode())
			setTheme(R.style.Theme_Inverse);
		else
			setTheme(R.style.Theme);
	}
	
	/**
	 * Created while the activity is constructed, so it is bound to that thread's looper, and every
	 * runnable posted here runs on that thread.
	 */
	final Handler handler = new Handler();
	
	private Runnable loadAdTask = new LoadAdRunnable(this);

	/**
	 * Posted 30 seconds after each onResume and removed in onPause.
	 */
	private Runnable periodicSaveTask = new PeriodicSaveRunnable(this);
		
	/**
	 * Posted one second after the back key goes down and removed when it comes up, so it runs only
	 * if back is held for at least a second.
	 */
	private Runnable backPressTask = new FinishActivityRunnable(this);
		
    boolean autoLoadEnabled = true;

	/**
	 * Started once in setupViews and stopped and joined in onDestroy.
	 */
	WordSearchThread searchThread = new WordSearchThread(this);
	
	/**
	 * Acts only when the setting is on. It swaps to the reverse pair only when the Api check on
	 * the word and the current pair returns true and the reverse pair is installed.
	 */
	protected final void autoSwapLanguagePair(String word) {
		if (settings.isAutoSwapLanguagePairs()) {
			int langFrom = settings.getLangFrom();
			int langTo = settings.getLangTo();
			if (Api.fn435d0d4544845aa47a9587192a41edf0(word, langFrom, langTo)
					&& hasLangPair(langTo, langFrom)) {
				selectLangPair(langTo, langFrom);
			}
		}
	}
	
	/**
	 * A non-partial lookup records the word and pair. A partial lookup clears lastWord, so the
	 * next showSearchPanel refills the input from the article. The steps run in order: update the
	 * fake input and history, hide the panel, scroll to the top, save the old page's scale, then
	 * load.
	 */
	protected final void lookupWord(String word, int langFrom, int langTo, boolean partial) {
		String targetUrl = ResourceProvider.buildArticleUri(word, langFrom, langTo);
		if (!partial) {
			lastWord = word;
			lastLangFrom = langFrom;
			lastLangTo = langTo;
		} else
			lastWord = null;
		// Stays false until the new page reports back, so showSearchPanel does not read a URL that
		// is still changing.
		articleUrlSynced = false;
		Log.d("TelneVik", "Target url: " + targetUrl);
		updateWordInfo(targetUrl);
        hideWordInput();
        articleView.scrollTo(0, 0);
        saveArticleScale();
        articleView.loadUrl(targetUrl);
	}

	/**
	 * Keeps the pair of the article on screen when its URL parses. For example, viewing a 3-to-5
	 * article loads the new word as 3-to-5 even if settings hold a different pair. Otherwise the
	 * pair comes from settings.
	 */
	protected final void loadWordArticle(String word) {
		TextSpan span;
		try {
			span = ResourceProvider.parseArticleUri(Uri.parse(articleView.getUrl()));
		} catch (Exception e) {
			Log.d("TelneVik", "Failed to retrieve current word info: " + e.getMessage());
			span = null;
		}
		String targetUrl = span != null
				? ResourceProvider.buildArticleUri(word, span.start, span.end)
				: ResourceProvider.buildArticleUri(word, settings.getLangFrom(), settings.getLangTo());
		saveArticleScale();
		articleView.loadUrl(targetUrl);
	}

	/**
	 * A new page is loading: its URL and scale are taken up again once it has finished.
	 */
	final void onArticleLoadStarted() {
		articleUrlSynced = false;
		scaleSaved = false;
	}

	/**
	 * Also removes the pending delayed show, so a progress bar scheduled by performSearch cannot
	 * appear after the results have arrived.
	 */
	final void hideMatchesProgress() {
	    handler.removeCallbacks(matchProgressTask);
		wordMatchesProgressBar.setVisibility(View.INVISIBLE);
	}

	/**
	 * An empty query clears the page highlights before the bar is hidden.
	 */
	private void hideFindBar() {
		if (isFindBarVisible()) {
			highlightInPage("");		
			findOnPageLayout.setVisibility(View.GONE);
            hideKeyboard(findOnPageEditText);
            showToolbar();
		}
	}
	
	/**
	 * toolbarShown is set even when the toolbar is disabled, so toggle_toolbar can show the
	 * toolbar later. The overflow buttons are hidden because the toolbar has its own.
	 */
	private void showToolbar() {
        toolbarShown = true;
        if (settings.isToolbarEnabled()) {
	    	toolbarLayout.setVisibility(View.VISIBLE);
	    	if (wordInputOverflowButton != null) {
	            wordInputOverflowButton.setVisibility(View.GONE);
	            fakeOverflowButton.setVisibility(View.GONE);
	        }
        }
	}
	
	/**
	 * The overflow buttons are shown only when the toolbar is disabled. If the toolbar is enabled
	 * but hidden here, they keep their current visibility.
	 */
	private void hideToolbar() {
         toolbarShown = false;
    	toolbarLayout.setVisibility(View.GONE);
    	if (!settings.isToolbarEnabled() && wordInputOverflowButton != null) {
            wordInputOverflowButton.setVisibility(View.VISIBLE);
            fakeOverflowButton.setVisibility(View.VISIBLE);
        }
	}

	/**
	 * A new adapter on each call, so the list reflects the current history.
	 */
	final void showHistory() {
		matchesListView.setAdapter(new HistoryAdapter(this, this));
	}

	final void focusWordInput() {
		showKeyboard(wordEditText);
	}

	final void scheduleDeferredUpdate() {
	    // Replacing old event in the queue, if any.
	    handler.removeCallbacks(deferredUpdateTask);
	    // With a 50 ms delay, several calls in quick succession lead to a single run.
	    handler.postDelayed(deferredUpdateTask, 50);
	}

	/**
	 * The first call builds the UI, and later calls only refresh the buttons and reload the
	 * article. The search thread starts before any search can be queued, and initialized is set
	 * only after every view is found, which enables the key and menu handlers.
	 */
	@Override
	protected void setupViews() {
		if (setupDone) {
			updateLanguagePairButtons();
			reloadArticle();
		} else {
    		setupDone = true;
    		setVolumeControlStream(AudioManager.STREAM_MUSIC);
    		// Priority 3 is below the normal thread priority of 5.
    		searchThread.setPriority(3);
    		searchThread.start();
    		
    		applyTheme();
    		// The edit-text filter is on only in night mode.
    		FilteredEditText.setFilterEnabled(settings.isNightMode());
    		this.setContentView(R.layout.main);
    		FrameLayout mainLayout = (FrameLayout) findViewById(R.id.mainLayout);
    		FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) mainLayout.getLayoutParams();
            params.height = FrameLayout.LayoutParams.FILL_PARENT;
            params.width = FrameLayout.LayoutParams.FILL_PARENT;
            params.gravity = Gravity.CENTER;
            mainLayout.setLayoutParams(params);
    		View decorView = getWindow().getDecorView();
    		decorView.setPadding(0, 0, 0, 0);
    		toolbarLayout = (LinearLayout) findViewById(R.id.toolbar); 
    		articleView = (ArticleView) findViewById(R.id.article);
    		if (settings.isNightMode())
    			articleView.setBackgroundColor(Color.BLACK);
    		wordInputLayout = (LinearLayout) findViewById(R.id.wordInput);
    		wordEditText = (EditText) findViewById(R.id.word);
			// One listener instance serves the clear button.
			final HistoryToggleClickListener toggleHistoryListener = new HistoryToggleClickListener(this);
			EditText editText = (EditText) wordInputLayout.findViewById(R.id.word);
			ClearButton clearButton = (ClearButton) wordInputLayout.findViewById(R.id.wordClear);
			clearButton.setAnchor(editText);
    		editText.addTextChangedListener(new SearchTextWatcher(this, clearButton));
			clearButton.setOnClickListener(toggleHistoryListener);
    		// The fake input is a separate, non-focusable copy. Touches on it go to
    		// TouchDismissListener.
    		wordInputContainer = (LinearLayout) getLayoutInflater().inflate(R.layout.wordinput_fake, null);
    		fakeWordEditText = (EditText) wordInputContainer.findViewById(R.id.word);
    		fakeWordEditText.setFocusable(false);
    		fakeShadowLayout = (LinearLayout) wordInputContainer.findViewById(R.id.shadow);
       		wordInputShadowLayout = (LinearLayout) findViewById(R.id.wordInputShadow);
    		LinearLayout inputLayoutContainer = (LinearLayout) getLayoutInflater().inflate(R.layout.wordinput2, null);
    		inputLayoutContainer.addView(wordInputContainer);
 			adView = new com.google.ads.g(this, com.google.ads.f.a, "YOUR_ADMOB_PUBLISHER_ID");
    		inputLayoutContainer.addView(adView);
    		adView.a(new AdRefreshListener(this, inputLayoutContainer));
    		// From here on wordInputContainer is the outer wrapper. The lookups below for the fake
    		// overflow and language-pair buttons search inside the wrapper, which holds the
    		// inflated fake input.
    		wordInputContainer = inputLayoutContainer; 
            // Runs after the wrapper replaces the field, so adView moves together with the fake
            // input.
            placeAdView();
    		matchesListView = (ListView) findViewById(R.id.results);
    		articleProgressBar = (ProgressBar) findViewById(R.id.articleProgressBar);
    		articleProgressBar.setVisibility(View.INVISIBLE);
    		wordMatchesProgressBar = (ProgressBar) findViewById(R.id.wordMatchesProgressBar);
    		wordMatchesProgressBar.setVisibility(View.INVISIBLE);
    		articleView.getSettings().setSupportZoom(true);
    		// When getSettings() returns null, the zoom controls are turned on.
    		articleView.getSettings().setBuiltInZoomControls(getSettings() == null || getSettings().isZoomControlsEnabled());
    		articleView.getSettings().setJavaScriptEnabled(true);
    		articleView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
    		articleView.setWebViewClient(new ArticleWebViewClient(this));
    		articleView.setWebChromeClient(new JsAlertChromeClient(this));
			
    		matchesListView.setOnItemClickListener(new HistoryItemClickListener(this));
    		matchesListView.setOnScrollListener(new ScrollStateListener(this));
    		wordEditText.addTextChangedListener(new QueryWatcher(this));
    		wordEditText.setOnEditorActionListener(new SearchActionListener(this));
    		fakeWordEditText.setOnTouchListener(new TouchDismissListener(this));
    		wordEditText.setOnTouchListener(new ButtonShowListener(this));
    		findOnPageLayout = (LinearLayout) findViewById(R.id.find_on_page);
    		findOnPageEditText = (EditText) findOnPageLayout.findViewById(R.id.search_text);
    		findOnPageEditText.addTextChangedListener(new LookupWatcher(this));
    		ImageButton nextMatchButton = (ImageButton) findOnPageLayout.findViewById(R.id.nextMatch);
    		ImageButton previousMatchButton = (ImageButton) findOnPageLayout.findViewById(R.id.previousMatch);
    		nextMatchButton.setOnClickListener(new NextMatchClickListener(this));
    		previousMatchButton.setOnClickListener(new PrevMatchClickListener(this));
    		toolbarOverflowButton = (ImageButton) toolbarLayout.findViewById(R.id.menuOverflow);
    		toolbarOverflowButton.setOnClickListener(new ActionBarMenuClickListener(this));
    		wordInputOverflowButton = (ImageButton) wordInputLayout.findViewById(R.id.menuOverflow);
    		wordInputOverflowButton.setOnClickListener(new OverflowMenuClickListener(this));
    		fakeOverflowButton = (ImageButton) wordInputContainer.findViewById(R.id.menuOverflow);
    		fakeOverflowButton.setOnClickListener(new MenuKeyClickListener(this));
    		// History is loaded into the list before the search panel first opens.
    		showHistory();
    		
    		showSearchPanel(true, false);
    		playAudioButton = (ImageButton) findViewById(R.id.playAudio);
    		ImageButton nextArticleButton = (ImageButton) findViewById(R.id.nextArticle);
    		ImageButton prevArticleButton = (ImageButton) findViewById(R.id.previousArticle);
    		ImageButton tocButton = (ImageButton) findViewById(R.id.tableOfContents);
			playAudioButton.setOnClickListener(new PlayAudioClickListener(this));
    		nextArticleButton.setOnClickListener(new NextArticleClickListener(this));
    		prevArticleButton.setOnClickListener(new PreviousArticleClickListener(this));
    		tocButton.setOnClickListener(new ShowTocClickListener(this));
    		languagePairButton = (Button) wordInputLayout.findViewById(R.id.chooseLanguagePair);
    		languagePairButton.setOnClickListener(new RefreshClickListener(this));
    		fakeLanguagePairButton = (Button) wordInputContainer.findViewById(R.id.chooseLanguagePair);
    		fakeLanguagePairButton.setOnClickListener(new UpdateClickListener(this));
    		initialized = true;
    		// An explicit preferred scale takes precedence over the last saved article scale.
    		if (settings.hasPreferredArticleScale()) {
            	preferredArticleScale = new Float(settings.getPreferredArticleScale());
        	}
    		else if (settings.hasArticleScale()) {
            	preferredArticleScale = new Float(settings.getArticleScale());
        	}
    		// The current scale is taken from the view as it is right now. restoreArticleScale
    		// then applies both values if a preferred scale exists.
    		currentArticleScale = new Float(articleView.getScaleFactor());    		
    		restoreArticleScale();
    		// Loaded before any article, so the welcome page is history entry 0, and
    		// canGoBackInArticle never navigates back to it.
    		articleView.loadUrl("content://mobi.telnevik.android.free/welcome");
    		updateLanguagePairButtons();
            // Intent extras from restartActivity override the values onCreate restored from the
            // saved state.
            String intentWord = getIntent().getStringExtra("LAST_WORD");
            if (intentWord != null) {
            	savedWord = intentWord;
            	savedLangFrom = getIntent().getIntExtra("LAST_LANG_FROM", settings.getLangFrom());
            	savedLangTo = getIntent().getIntExtra("LAST_LANG_TO", settings.getLangTo());
            	savedScrollPosition = getIntent().getIntExtra("LAST_SCROLL_POSITION", 0);
            }
            // 0 counts as unset, which is the default in onCreate. If either side is 0, both sides
            // come from settings.
            if (savedLangFrom == 0 || savedLangTo == 0) {
            	savedLangFrom = settings.getLangFrom();
            	savedLangTo = settings.getLangTo();
            }
			if (savedWord != null && savedWord.length() > 0) {
				articleView.requestFocus();
				// A partial lookup leaves lastWord null, so opening the panel syncs it from the
				// article.
				lookupWord(savedWord, savedLangFrom, savedLangTo, true);
			}
		}
	}
	
	@Override
	protected final boolean selectLangPair(int langFrom, int langTo) {
		if (super.selectLangPair(langFrom, langTo)) {
    		if (languagePairButton != null) {
    			updateLanguagePairButton();
    			scheduleDeferredUpdate();
    		}
    		return true;
		}
		return false;
	}

	private Float preferredArticleScale = null;
	
	boolean scaleSaved = false;

	/**
	 * A hook consulted by onMenuOpened. It always returns true here.
	 */
	protected boolean isPopupAllowed() {
		return true;
	}

	// Shows a copy of the word input on top while the options menu covers the screen
	@Override
	public boolean onMenuOpened(int featureId, Menu menu) {
		// Before level 14 the popup always shows. From level 14 it shows only when the input is
		// not pinned on top.
		if (wordInputLayout != null && (sdkVersion < 14 || (settings != null && !settings.isWordInputAlwaysOnTop())) && isPopupAllowed()) {
			// Added to the window manager once and then reused until onOptionsMenuClosed removes
			// it. FLAG_NOT_FOCUSABLE leaves key input with the menu.
			if (popupLayout == null) {
				popupLayout = (LinearLayout) getLayoutInflater().inflate(
						R.layout.wordinput_fake, 
						null);
				WindowManager windowManager = (WindowManager) getSystemService(WINDOW_SERVICE);
				WindowManager.LayoutParams params = new WindowManager.LayoutParams(
		                WindowManager.LayoutParams.MATCH_PARENT,
		                WindowManager.LayoutParams.WRAP_CONTENT,
		                WindowManager.LayoutParams.TYPE_APPLICATION,
		                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
		                PixelFormat.TRANSLUCENT);
				
				params.gravity = Gravity.TOP;
				params.windowAnimations = 0;
				windowManager.addView(popupLayout, params);
			}
			// The listeners and contents are set on each opening, so the popup mirrors the fake
			// input's current word and pair.
			EditText editText = (EditText) popupLayout.findViewById(R.id.word);
			editText.setFocusable(false);
			editText.setOnTouchListener(new MenuTouchListener(this));
			Button popupLanguagePairButton = (Button) popupLayout.findViewById(R.id.chooseLanguagePair);
			popupLanguagePairButton.setText(fakeLanguagePairButton.getText());
			popupLanguagePairButton.setOnClickListener(new MenuButtonClickListener(this));
			ImageButton menuOverflowButton = (ImageButton) popupLayout.findViewById(R.id.menuOverflow);
			if (settings.isToolbarEnabled()) {
				menuOverflowButton.setVisibility(View.GONE);
			}
			else {
				menuOverflowButton.setVisibility(View.VISIBLE);
			}
			editText.setText(fakeWordEditText.getText());
		}
		return super.onMenuOpened(featureId, menu);
	}
	
	@Override
	public void onOptionsMenuClosed(Menu menu) {
		// A non-null popupLayout means it is attached. Nulling it makes the next onMenuOpened add
		// a fresh one.
		if (popupLayout != null) {
			WindowManager windowManager = (WindowManager) getSystemService(WINDOW_SERVICE);
			windowManager.removeView(popupLayout);
			popupLayout = null;
		}
		super.onOptionsMenuClosed(menu);
	}

	@Override
	protected void onPause() {
		saveArticleScale();
		handler.removeCallbacks(periodicSaveTask);
    	if (adView != null) {
    		handler.removeCallbacks(refreshAdsTask);
    		handler.removeCallbacks(loadAdTask);
    		adView.b();
    	}
		super.onPause();
	}

	private Float currentArticleScale = null;
	
	/**
	 * Gates onKeyDown, onKeyUp and find_on_page until setupViews has found every view.
	 */
	private boolean initialized = false;
	
	/**
	 * Records whether the toolbar should be visible, independent of the toolbar setting.
	 */
	private boolean toolbarShown = false;
	
	Runnable matchProgressTask = new ShowViewRunnable(this);

	Runnable deferredUpdateTask = new ReloadTask(this);
	
	/**
	 * Cleared when an article load starts and set again through markArticleUrlSynced. While false,
	 * showSearchPanel does not read the article URL.
	 */
	boolean articleUrlSynced = false;

	boolean zoomDirty = false;

	boolean pendingReload = false;
	
	/**
	 * Set on the first setupViews call. It also lets onResume call placeAdView only once the views
	 * exist.
	 */
	private boolean setupDone = false;

	private EditText fakeWordEditText;

	private Button fakeLanguagePairButton;

	ArticleView articleView;

	LinearLayout toolbarLayout;
	
	private ImageButton toolbarOverflowButton;

	private ImageButton wordInputOverflowButton;

	private ImageButton fakeOverflowButton;

	LinearLayout wordInputLayout;

	EditText wordEditText;

	ImageButton playAudioButton;

	private LinearLayout popupLayout;

	EditText findOnPageEditText;

	private Button languagePairButton;

	private LinearLayout findOnPageLayout;

	/**
	 * After setupViews this is the wrapper holding the fake input and adView, not the inflated
	 * fake input itself.
	 */
	private LinearLayout wordInputContainer;

	private LinearLayout fakeShadowLayout;

	private LinearLayout wordInputShadowLayout;

	ListView matchesListView;

	ProgressBar articleProgressBar;

	ProgressBar wordMatchesProgressBar;

	com.google.ads.g adView;

	/**
	 * Null forces the next performSearch to run. It is compared with lastSearchLangFrom and
	 * lastSearchLangTo.
	 */
	String lastSearchQuery = null;

	int lastSearchLangFrom;

	int lastSearchLangTo;

	private String lastWord;

	private int lastLangFrom;

	private int lastLangTo;

	/**
	 * refreshAds sets this to 0 and advanceDeferredState sets it to 2.
	 */
	int deferredState = 0;
	
	@Override	
	protected void onResume() {
		super.onResume();
		// Each shared preference is compared with the settings and any change is copied
		// across. needsActivityReset only saves settings. needsRestart recreates the activity and
		// skips the reload and ad refresh. needsReload reloads the article.
		if (settings != null) {
			boolean needsRestart = false;
			boolean needsReload = false;
			boolean needsActivityReset = false;
	    	// On first run the defaults come from screen size. A large screen gives a popup that
	    	// is not full screen and an input pinned on top. Both values are written to the
	    	// preferences so later comparisons match.
	    	if (!settings.hasFullScreenPopup()) {
	        	boolean largeScreen = isLargeScreen();
	    		settings.setFullScreenPopup(!largeScreen);
		    	SharedPreferences.Editor editor =
		    		PreferenceManager.getDefaultSharedPreferences(getBaseContext()).edit();
		    	editor.putBoolean("fullScreenPopup", !largeScreen);
		    	editor.commit();
	    		needsActivityReset = true;
	    	}
	    	if (!settings.hasWordInputAlwaysOnTop()) {
	        	boolean largeScreen = isLargeScreen();
	        	settings.setWordInputAlwaysOnTop(largeScreen);
	    		needsActivityReset = true;
		    	SharedPreferences.Editor editor =
		    		PreferenceManager.getDefaultSharedPreferences(getBaseContext()).edit();
		    	editor.putBoolean("wordInputAlwaysOnTop", largeScreen);
		    	editor.commit();
	    	}
	    	// The numeric preferences are stored as strings. The default is the current setting's
	    	// value as a string, so a missing key reads as no change.
	    	int displayStyle = Integer.parseInt(PreferenceManager.getDefaultSharedPreferences(getBaseContext()).
	        		getString("displayStyle", Integer.toString(settings.getDisplayStyle())));
	    	if (settings.getDisplayStyle() != displayStyle) {
	    		settings.setDisplayStyle(displayStyle);
	    		needsActivityReset = true;
	    	}
	    	int preferredMaxMatches = Integer.parseInt(PreferenceManager.getDefaultSharedPreferences(getBaseContext()).
	        		getString("preferredMaxMatches", Integer.toString(settings.getMaxMatches())));
	    	if (settings.getMaxMatches() != preferredMaxMatches) {
	    		settings.setMaxMatches(preferredMaxMatches);
	    		needsActivityReset = true;
	    	}
	    	int historyMaxSize = Integer.parseInt(PreferenceManager.getDefaultSharedPreferences(getBaseContext()).
	        		getString("wordHistorySize", Integer.toString(settings.getWordHistorySize())));
	    	if (settings.getWordHistorySize() != historyMaxSize) {
	    		settings.setWordHistorySize(historyMaxSize);
	    		List history = settings.getWordHistory();
	    		// Entries are removed from the end of the list until its length is within the new
	    		// limit. A limit shrinking from 50 to 20 keeps the first 20 entries.
	    		while (history.size() > historyMaxSize) {
	    			history.remove(history.size() - 1);
	    		}
				needsActivityReset = true;
				needsRestart = true;
	    	}
	    	boolean compactPages = PreferenceManager.getDefaultSharedPreferences(getBaseContext()).
	        		getBoolean("condensedDisplay", settings.isCondensedDisplay());
	    	boolean zoomControls = PreferenceManager.getDefaultSharedPreferences(getBaseContext()).
	        		getBoolean("zoomControlsEnabled", settings.isZoomControlsEnabled());
	    	boolean highlightStress = PreferenceManager.getDefaultSharedPreferences(getBaseContext()).
	        		getBoolean("highlightStressedLetters", settings.isHighlightStressedLetters());
	    	boolean autoSwap = PreferenceManager.getDefaultSharedPreferences(getBaseContext()).
	        		getBoolean("autoSwapLanguagePairs", settings.isAutoSwapLanguagePairs());
	    	boolean popupFullscreen = PreferenceManager.getDefaultSharedPreferences(getBaseContext()).
	        		getBoolean("fullScreenPopup", settings.isFullScreenPopup());
	    	boolean wordInputOnTop = PreferenceManager.getDefaultSharedPreferences(getBaseContext()).
	        		getBoolean("wordInputAlwaysOnTop", settings.isWordInputAlwaysOnTop());
	    	boolean nightMode = PreferenceManager.getDefaultSharedPreferences(getBaseContext()).
	        		getBoolean("nightMode", settings.isNightMode());
	    	boolean clearWebViewCache = PreferenceManager.getDefaultSharedPreferences(getBaseContext()).
	        		getBoolean("clearWebViewCache", false);
	    	String wordHistoryDirectory = PreferenceManager.getDefaultSharedPreferences(getBaseContext()).
	        		getString("wordHistoryDir", settings.getWordHistoryDir());
	    	// A one-shot flag. It is written back as false, so the cache is cleared only once per
	    	// request.
	    	if (clearWebViewCache) {
	    		if (articleView != null) {
	    			articleView.clearCache(false);
	    		}
				needsReload = true;
		    	SharedPreferences.Editor editor =
		    		PreferenceManager.getDefaultSharedPreferences(getBaseContext()).edit();
		    	editor.putBoolean("clearWebViewCache", false);
		    	editor.commit();
	    	}
	    	if (!settings.getWordHistoryDir().equals(wordHistoryDirectory)) {
	    		settings.setWordHistoryDir(wordHistoryDirectory);
				needsActivityReset = true;
	    	}
			// On KitKat and later, a first run turns zoom controls off and writes that to the
			// preferences. zoomControls is forced to false too, so the comparison below sees no
			// change.
			if (!settings.hasZoomControlsEnabled() && sdkVersion >= Build.VERSION_CODES.KITKAT) {
				settings.setZoomControlsEnabled(false);
		    	SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(getBaseContext()).edit();
	    	    editor.putBoolean("zoomControlsEnabled", false);
	    	    editor.commit();
				zoomControls = false;
				needsActivityReset = true;
			}
	    	if (settings.isZoomControlsEnabled() != zoomControls) {
	    		settings.setZoomControlsEnabled(zoomControls);
	    		needsActivityReset = true;
	    		// The new zoom-control setting is applied to the live web view. On KitKat and
	    		// later the activity also restarts.
	    		if (articleView != null && articleView.getSettings().getBuiltInZoomControls() != zoomControls)
	    			articleView.getSettings().setBuiltInZoomControls(zoomControls);
				if (sdkVersion >= Build.VERSION_CODES.KITKAT) {
					needsRestart = true;
				}
	    	}
	    	if (settings.isCondensedDisplay() != compactPages) {
	    		settings.setCondensedDisplay(compactPages);
	    		needsActivityReset = true;
	    		needsReload = true;
	    	}
	    	if (settings.isHighlightStressedLetters() != highlightStress) {
	    		settings.setHighlightStressedLetters(highlightStress);
	    		needsActivityReset = true;
	    		needsReload = true;
	    	}
	    	if (settings.isAutoSwapLanguagePairs() != autoSwap) {
	    		settings.setAutoSwapLanguagePairs(autoSwap);
	    		needsActivityReset = true;
	    	}
	    	if (settings.isFullScreenPopup() != popupFullscreen) {
	    		settings.setFullScreenPopup(popupFullscreen);
	    		needsActivityReset = true;
	    		needsRestart = true;
	    	}
	    	if (settings.isWordInputAlwaysOnTop() != wordInputOnTop) {
	    		settings.setWordInputAlwaysOnTop(wordInputOnTop);
	    		needsActivityReset = true;
	    		// placeAdView needs the views, so it runs only after setupViews.
	    		if (setupDone)
	    			placeAdView();
	    	}
	    	if (settings.isNightMode() != nightMode) {
	    		settings.setNightMode(nightMode);
	    		needsActivityReset = true;
	    		needsRestart = true;
	    	}
           	String scale = PreferenceManager.getDefaultSharedPreferences(getBaseContext()).
	    			getString("preferredArticleScale", "0");
           	
           	// "0" means no preferred scale. A difference of 0.01 or less is ignored, so 1.5
           	// against 1.505 is not treated as a change.
           	if (!scale.equals("0")) {
           		float newScale = Float.parseFloat(scale);
           		
        		if (!settings.hasPreferredArticleScale() || Math.abs(newScale - settings.getPreferredArticleScale()) > 0.01) {
        			Log.d("TelneVik", "Setting new preferred scale");
            		settings.setPreferredArticleScale(newScale);
            		settings.setArticleScale(newScale);
            		preferredArticleScale = new Float(newScale);
            		restoreArticleScale();
    	    		needsActivityReset = true;
    	    		needsRestart = true;
        		}
           	}
           	else if (settings.hasPreferredArticleScale()) {
           		settings.clearPreferredArticleScale();
	    		needsActivityReset = true;
           	}
           	
        	if (needsActivityReset)
        		saveSettingsNow();
	    	// Returning here also skips posting periodicSaveTask, since this instance is
	    	// finishing.
	    	if (needsRestart) {
	    		restartActivity();
	    		return;
	    	}
	    	if (needsReload)
	    		reloadArticle();
		}
    	// Runs even when settings is null.
    	refreshAds();
    	// Removed in onPause, so exactly one periodic save is pending while the activity is
    	// resumed.
    	handler.postDelayed(periodicSaveTask, 30000L);
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		// Uses the same keys as restartActivity. onCreate reads them back.
		if (articleView != null && articleView.getUrl() != null) {
			TextSpan span = ResourceProvider.parseArticleUri(Uri.parse(articleView.getUrl()));
			if (span != null) {
		    	outState.putString("LAST_WORD", span.text);
		    	outState.putInt("LAST_LANG_FROM", span.start);
		    	outState.putInt("LAST_LANG_TO", span.end);
		    	outState.putInt("LAST_SCROLL_POSITION", articleView.getScrollY());
    		}
		}
		super.onSaveInstanceState(outState);
	}

    @Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Restores the article state saved by onSaveInstanceState. setupViews later prefers intent
		// extras over these values.
		if (savedInstanceState != null) {
            savedWord = savedInstanceState.getString("LAST_WORD");
            savedLangFrom = savedInstanceState.getInt("LAST_LANG_FROM", 0);
            savedLangTo = savedInstanceState.getInt("LAST_LANG_TO", 0);
        	savedScrollPosition = savedInstanceState.getInt("LAST_SCROLL_POSITION", 0);

		}
        // The saved fields are filled before the scan starts.
        startScan();
	}

	@Override
    public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater inflater = getMenuInflater();
	    inflater.inflate(R.menu.main_menu, menu);
		return true;
    }

	@Override
	protected void onDestroy() {
		if (adView != null)
			adView.a();
		// Waits for the search thread to end. An interrupt is ignored so that super.onDestroy
		// still runs.
		searchThread.stopThread();
		try
		{
			searchThread.join();
		}
		catch (InterruptedException e)
		{
		}
		super.onDestroy();
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		// Until setupViews has finished, every key goes straight to the superclass.
		if (initialized)
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			Log.d("TelneVik", "Back released");
			// A release before one second cancels backPressTask posted by onKeyDown.
			this.handler.removeCallbacks(backPressTask);
		    // Back closes things in order: the find bar, then the input panel, then article
		    // history. Only when none of them applies does the default back handling run.
		    if (isFindBarVisible()) {
		    	hideFindBar();
		    	return true;
		    }
			if (wordInputLayout.getVisibility() == View.VISIBLE) {
	        	hideWordInput();
	        	return true;
			}
			if (canGoBackInArticle()) {
				articleView.goBack();
				return true;
			}
			break;
			
		case KeyEvent.KEYCODE_SEARCH:
        	showSearchPanel(true, false);
        	return true;
        	
		}

		return super.onKeyUp(keyCode, event);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
			case R.id.find_on_page:
				if (initialized)
				{
				    // The platform find dialog is used when the method exists. If invoking it
				    // fails or shows no dialog, the activity's own find bar is shown instead.
				    if (showFindDialogMethod != null) {
						try {
					         // Called with a null string and true. Only a result of Boolean.TRUE
					         // counts as the dialog being shown.
					         if (Boolean.TRUE.equals(showFindDialogMethod.invoke(articleView, null, true)))
					             return true;
					    }
					    catch (Exception e) {
					         e.printStackTrace();
					    }
					}
				    // The input panel and toolbar are hidden only when the bar is opening, not
				    // when it is already up.
				    if (!isFindBarVisible()) {
				    	hideWordInput();
	        			hideToolbar();
						findOnPageLayout.setVisibility(View.VISIBLE);
				    }
					
					findOnPageEditText.requestFocus();
					highlightInPage(findOnPageEditText.getText().toString());
					findOnPageEditText.selectAll();
					// Runs a DelayedUpdateRunnable after 100 ms.
					handler.postDelayed(new DelayedUpdateRunnable(this), 100);
				}
				return true;
	    	case R.id.preferences:
				startActivity(new Intent(this, TelneVikPreferencesActivity.class));
				return true;
	    	case R.id.rescan_dicts:
				// Clearing lastWord makes the next showSearchPanel resync the input with the
				// article.
				lastWord = null;
				reloadAndRescan();
				return true;
	        case R.id.manage_dictionaries:
				startActivity(new Intent(this, ManageDictionariesActivity.class));
				return true;
			case R.id.toggle_toolbar:
				settings.setToolbarEnabled(!settings.isToolbarEnabled());
				saveSettingsNow();
				// The toolbar appears only when it is now enabled and the UI currently wants it
				// shown. Otherwise it stays hidden and the overflow buttons take its place.
				if (settings.isToolbarEnabled() && toolbarShown) {
					toolbarLayout.setVisibility(View.VISIBLE);
			    	if (wordInputOverflowButton != null) {
			            wordInputOverflowButton.setVisibility(View.GONE);
			            fakeOverflowButton.setVisibility(View.GONE);
			        }
				}
				else {
				    toolbarLayout.setVisibility(View.GONE);
			    	if (wordInputOverflowButton != null) {
			            wordInputOverflowButton.setVisibility(View.VISIBLE);
			            fakeOverflowButton.setVisibility(View.VISIBLE);
			        }
				}
				return true;
			case R.id.copy_text:
				if (articleView != null) {
					// On ICE_CREAM_SANDWICH and later only a message is shown. On older versions
					// the hidden emulateShiftHeld is tried, and if that fails a shift key-down
					// event is dispatched to the view.
					if (sdkVersion >= Build.VERSION_CODES.ICE_CREAM_SANDWICH)
						Toast.makeText(this, getString(R.string.copy_text_message), Toast.LENGTH_LONG).show();
					else {
					    try {
						     Method shiftPressedMethod = WebView.class.getMethod("emulateShiftHeld");
							 shiftPressedMethod.invoke(articleView, (Object[])null);
						}
						catch (Exception e) {
					    	KeyEvent shiftPressEvent = new KeyEvent(0,0, KeyEvent.ACTION_DOWN,KeyEvent.KEYCODE_SHIFT_LEFT,0,0);
						    shiftPressEvent.dispatch(articleView);
						}
					}
				}
				return true;
			case R.id.toggle_night:
				// Written to both settings and the shared preferences, so the restarted activity's
				// onResume finds them equal. The restart applies the new theme.
				settings.setNightMode(!settings.isNightMode());
				saveSettingsNow();
            	SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(getBaseContext()).edit();
		    	editor.putBoolean("nightMode", settings.isNightMode());
		    	editor.commit();
				restartActivity();
				return true;
			case R.id.clear_history:
    	        AlertDialog.Builder builder = new AlertDialog.Builder(this);
    	        builder.setTitle(R.string.app_name);
    	        builder.setMessage(R.string.clear_history_are_you_sure)
    	               .setCancelable(true)
    	               .setPositiveButton(R.string.yes, new ConfirmDialogClickListener(this))
    	        	   .setNegativeButton(android.R.string.cancel, new NoOpDialogClickListener(this))
    	               .show();
				return true;
			case R.id.save_history:
				// The string that exportWordHistory returns is shown as the toast text.
				Toast.makeText(this, exportWordHistory(), Toast.LENGTH_LONG).show();
				return true;
			case R.id.privacy_policy:
				Intent webIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://dictionary-app.example/privacy.php"));
				startActivity(webIntent);
				return true;
		    case R.id.quit:
		        finish();
		        return true;
		    default:
			    return super.onOptionsItemSelected(item);
		}
	}

	/**
	 * Fills the fake input and its pair button and adds the word to history. A URL that does not
	 * parse is only logged.
	 */
	final void updateWordInfo(String url) {
		try {
			TextSpan span = ResourceProvider.parseArticleUri(Uri.parse(url));
			if (span != null) {
				fakeWordEditText.setText(span.text);
				fakeLanguagePairButton.setText(GDActivity.formatLangPair(span.start, span.end, this));
				addWordHistory(span.text, span.start, span.end);
			}	
		} catch (Exception e) {
			Log.d("TelneVik", "Failed to retrieve current word info: " + e.toString());
			e.printStackTrace();
		}
	}
	 
	/**
	 * Filled by onCreate from saved state or by setupViews from the intent. A non-empty word is
	 * looked up once setup is done.
	 */
	protected String savedWord = null;
	
	protected int savedLangFrom = 0;
	
	protected int savedLangTo = 0;
	
	protected int savedScrollPosition = 0;

	/**
	 * An empty query clears the highlights. The hidden setFindIsUp is looked up on each call, and
	 * any failure is ignored.
	 */
	final void highlightInPage(String query) {
		if (query.length() == 0) {
	   		articleView.clearMatches();
	   		try {
	   			WebView.class.getMethod("setFindIsUp", boolean.class).invoke(articleView, false);
	   		} catch (Exception e) {
	   		}
		} else {
		    articleView.findAll(query);
		    try {
		    	WebView.class.getMethod("setFindIsUp", boolean.class).invoke(articleView, true);
		    } catch (Exception e) {
		    }
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (initialized)
		switch (keyCode) {
		
		case KeyEvent.KEYCODE_BACK:
			Log.d("TelneVik", "Back pressed");
	        // Starts the timer that onKeyUp cancels. Returning true keeps the default back
	        // handling from acting on the press when onKeyUp is going to handle the release.
	        this.handler.postDelayed(backPressTask, 1000);
			if (wordInputLayout.getVisibility() == View.VISIBLE || 
					canGoBackInArticle() || isFindBarVisible()
					) {
            	return true;
			}
			break;

		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Each method posts a runnable to the activity's handler, so the work runs on that handler's
	 * thread instead of the caller's.
	 */
	static class JavaScriptInterface {
		final TelneVik activity;

		/**
		 * Instantiate the interface and set the context
		 */
		JavaScriptInterface(TelneVik context) {
			activity = context;
		}
		
		public void handleWordClick(String word) {
			activity.handler.post(new LookupWordRunnable(this, word));
		}
		
		/**
		 * Posts only when the audio button exists, that is, after setupViews.
		 */
		public void setHasAudio() {
			if (activity.playAudioButton != null) {
				activity.handler.post(new AudioEnableRunnable(this));
			}
		}

		/**
		 * The string is passed on unchanged. Its format is the one showTableOfContentsDialog
		 * parses.
		 */
		public void showTableOfContents(String toc) {
			activity.handler.post(new TableOfContentsRunnable(this, toc));
		}
	}

}
