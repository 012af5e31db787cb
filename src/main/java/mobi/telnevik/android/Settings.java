/*
 * Settings message holding the language pair, word and language history lists, display and
 * dictionary options, and history limits. Each scalar has a has-flag that its setter raises. a(b)
 * routes each case through those setters or the add methods, so every value read in is marked
 * present. a(c) and b() include a scalar only when its flag is set, but always walk both lists.
 * Getters ignore the flags, so an unset field yields its constructor default.
 */
package mobi.telnevik.android;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

public final class Settings extends com.google.a.a.f {
	/**
	 * One presence flag per scalar. Each setter sets its own flag, and apart from
	 * clearPreferredArticleScale resetting hasGain, nothing clears them.
	 */
	private boolean hasExtra;
	private boolean hasFlagA;
	private boolean hasFlagB;
	private boolean hasFlagC;
	private boolean hasFlagD;
	private boolean hasSize;
	private boolean hasCount;
	private boolean hasTitle;
	private boolean hasMode;
	private boolean hasIndex;
	private boolean hasVolume;
	private boolean hasSpeed;
	private boolean hasRate;
	private boolean hasPitch;
	private boolean hasGain;
	private boolean hasMuted;
	private boolean hasShadow;
	private boolean hasHidden;
	private boolean hasLabel;
	private boolean hasEnabled;
	private int mode;
	private int index;
	private List items;
	private boolean volume;
	private boolean speed;
	private int rate;
	private float pitch;
	private float gain;
	private boolean muted;
	private List filters;
	private boolean shadow;
	private boolean hidden;
	private String label;
	private boolean enabled;
	private boolean extra;
	private boolean flagA;
	private boolean flagB;
	private boolean flagC;
	private boolean flagD;
	private int size;
	private int count;
	private String title;
	private int cachedSize;

	public Settings() {
		// These defaults show through only while the matching flag is false: getLangFrom and
		// getLangTo give -1, getMaxMatches gives 40 and getWordHistorySize gives 50.
		this.mode = -1;
		this.index = -1;
		// Both lists start as the shared immutable empty list; addWordHistory and addLangHistory
		// swap in an ArrayList on their first element.
		this.items = Collections.emptyList();
		this.volume = true;
		this.speed = true;
		this.rate = 1;
		this.pitch = 0.0f;
		this.gain = 0.0f;
		this.muted = false;
		this.filters = Collections.emptyList();
		this.shadow = false;
		this.hidden = false;
		this.label = "";
		this.enabled = true;
		this.extra = false;
		this.flagA = true;
		this.flagB = false;
		this.flagC = true;
		this.flagD = false;
		this.size = 40;
		this.count = 50;
		this.title = "";
		this.cachedSize = -1;
	}

	/**
	 * Reports whether the full-screen popup value was ever set, not the value itself, which
	 * isFullScreenPopup returns.
	 */
	public final boolean hasFullScreenPopup() {
		return this.hasFlagB;
	}

	/**
	 * Returns the stored value, which is true until it is set otherwise; hasWordInputAlwaysOnTop
	 * tells whether it was set.
	 */
	public final boolean isWordInputAlwaysOnTop() {
		return this.flagC;
	}

	public final boolean hasWordInputAlwaysOnTop() {
		return this.hasFlagC;
	}

	public final boolean isNightMode() {
		return this.flagD;
	}

	public final int getMaxMatches() {
		return this.size;
	}

	public final int getWordHistorySize() {
		return this.count;
	}

	public final String getWordHistoryDir() {
		return this.title;
	}

	@Override
	public final int a() {
		if (this.cachedSize < 0) {
			this.b();
		}
		return this.cachedSize;
	}

	@Override
	public final com.google.a.a.f a(final com.google.a.a.b b) {
		while (true) {
			final int a = b.a();
			// Each case value is the field number a(c) uses, times eight, plus a type code. For
			// example, 8 is field 1 with code 0, 26 is field 3 with code 2, and 77 is field 9 with
			// code 5.
			switch (a) {
			// Values matching no case go to b.b: a true result keeps reading, and false returns
			// just as case 0 does.
			default: {
				if (b.b(a)) {
					continue;
				}
				return this;
			}
			case 0: {
				return this;
			}
			case 8: {
				this.setLangFrom(b.g());
				continue;
			}
			case 16: {
				this.setLangTo(b.g());
				continue;
			}
			case 26: {
				// Each case 26 fills a fresh ArticleMessage through b.a and appends it, so
				// repeated entries accumulate in the order they arrive.
				final ArticleMessage item = new ArticleMessage();
				b.a(item);
				this.addWordHistory(item);
				continue;
			}
			case 32: {
				this.setUseOtherPrograms(b.d());
				continue;
			}
			case 40: {
				this.setUseAdditionalDir(b.d());
				continue;
			}
			case 64: {
				this.setDisplayStyle(b.g());
				continue;
			}
			case 77: {
				// Cases 77 and 85 read floats through b.b(), where the int cases use b.g().
				this.setArticleScale(b.b());
				continue;
			}
			case 85: {
				this.setPreferredArticleScale(b.b());
				continue;
			}
			case 88: {
				this.setCondensedDisplay(b.d());
				continue;
			}
			case 98: {
				// Each case 98 fills a fresh Span and appends it to filters through
				// addLangHistory.
				final Span filter = new Span();
				b.a(filter);
				this.addLangHistory(filter);
				continue;
			}
			case 104: {
				this.setShowRecentPairs(b.d());
				continue;
			}
			case 112: {
				this.setToolbarEnabled(b.d());
				continue;
			}
			case 122: {
				this.setAdditionalDictDir(b.e());
				continue;
			}
			case 128: {
				this.setZoomControlsEnabled(b.d());
				continue;
			}
			case 136: {
				this.setHighlightStressedLetters(b.d());
				continue;
			}
			case 144: {
				this.setAutoSwapLanguagePairs(b.d());
				continue;
			}
			case 152: {
				this.setFullScreenPopup(b.d());
				continue;
			}
			case 160: {
				this.setWordInputAlwaysOnTop(b.d());
				continue;
			}
			case 168: {
				this.setNightMode(b.d());
				continue;
			}
			case 176: {
				this.setMaxMatches(b.g());
				continue;
			}
			case 184: {
				this.setWordHistorySize(b.g());
				continue;
			}
			case 194: {
				this.setWordHistoryDir(b.e());
				continue;
			}
			}
		}
	}

	/**
	 * Setters mark presence even when the value equals the default. For example, setArticleScale(0.0f)
	 * still causes field 9 to be written.
	 */
	public final Settings setArticleScale(final float pitch) {
		this.hasPitch = true;
		this.pitch = pitch;
		return this;
	}

	/**
	 * Every setter returns this, so calls can be chained. For example, new
	 * Settings().setLangFrom(1).setLangTo(2) sets mode to 1, index to 2 and both their flags.
	 */
	public final Settings setLangFrom(final int mode) {
		this.hasMode = true;
		this.mode = mode;
		return this;
	}

	public final Settings setAdditionalDictDir(final String label) {
		this.hasLabel = true;
		this.label = label;
		return this;
	}

	public final Settings addWordHistory(final ArticleMessage articleMessage) {
		// Null is rejected before the list changes, and the first element replaces the immutable
		// empty list with an ArrayList.
		if (articleMessage == null) {
			throw new NullPointerException();
		}
		if (this.items.isEmpty()) {
			this.items = new ArrayList();
		}
		this.items.add(articleMessage);
		return this;
	}

	/**
	 * Same rule as addWordHistory: a null filter throws, and the first add swaps in an ArrayList.
	 */
	public final Settings addLangHistory(final Span filter) {
		if (filter == null) {
			throw new NullPointerException();
		}
		if (this.filters.isEmpty()) {
			this.filters = new ArrayList();
		}
		this.filters.add(filter);
		return this;
	}

	public final Settings setUseOtherPrograms(final boolean volume) {
		this.hasVolume = true;
		this.volume = volume;
		return this;
	}

	@Override
	public final void a(final com.google.a.a.c c) throws IOException {
		// Fields go to c in increasing number order, 1 through 24 with 6 and 7 absent. List
		// elements are emitted in list order at their slots, 3 and 12.
		if (this.hasMode) {
			c.a(1, this.mode);
		}
		if (this.hasIndex) {
			c.a(2, this.index);
		}
		final Iterator<ArticleMessage> iterator = this.items.iterator();
		while (iterator.hasNext()) {
			c.a(3, iterator.next());
		}
		// volume defaults to true but is emitted only after setUseOtherPrograms or case 32 has
		// run.
		if (this.hasVolume) {
			c.a(4, this.volume);
		}
		if (this.hasSpeed) {
			c.a(5, this.speed);
		}
		if (this.hasRate) {
			c.a(8, this.rate);
		}
		if (this.hasPitch) {
			c.a(9, this.pitch);
		}
		if (this.hasGain) {
			c.a(10, this.gain);
		}
		if (this.hasMuted) {
			c.a(11, this.muted);
		}
		final Iterator<Span> iterator2 = this.filters.iterator();
		while (iterator2.hasNext()) {
			c.a(12, iterator2.next());
		}
		if (this.hasShadow) {
			c.a(13, this.shadow);
		}
		if (this.hasHidden) {
			c.a(14, this.hidden);
		}
		if (this.hasLabel) {
			c.a(15, this.label);
		}
		if (this.hasEnabled) {
			c.a(16, this.enabled);
		}
		if (this.hasExtra) {
			c.a(17, this.extra);
		}
		if (this.hasFlagA) {
			c.a(18, this.flagA);
		}
		if (this.hasFlagB) {
			c.a(19, this.flagB);
		}
		if (this.hasFlagC) {
			c.a(20, this.flagC);
		}
		if (this.hasFlagD) {
			c.a(21, this.flagD);
		}
		if (this.hasSize) {
			c.a(22, this.size);
		}
		if (this.hasCount) {
			c.a(23, this.count);
		}
		if (this.hasTitle) {
			c.a(24, this.title);
		}
	}

	@Override
	public final int b() {
		// Mirrors a(c) field for field. The boolean entries and the two floats pass only their
		// number to c.d or c.b, so their size does not depend on the value.
		int n = 0;
		if (this.hasMode) {
			n += com.google.a.a.c.b(1, this.mode);
		}
		if (this.hasIndex) {
			n += com.google.a.a.c.b(2, this.index);
		}
		final Iterator<ArticleMessage> iterator = this.items.iterator();
		while (iterator.hasNext()) {
			n += com.google.a.a.c.b(3, iterator.next());
		}
		if (this.hasVolume) {
			n += com.google.a.a.c.d(4);
		}
		if (this.hasSpeed) {
			n += com.google.a.a.c.d(5);
		}
		if (this.hasRate) {
			n += com.google.a.a.c.b(8, this.rate);
		}
		if (this.hasPitch) {
			n += com.google.a.a.c.b(9);
		}
		if (this.hasGain) {
			n += com.google.a.a.c.b(10);
		}
		if (this.hasMuted) {
			n += com.google.a.a.c.d(11);
		}
		final Iterator<Span> iterator2 = this.filters.iterator();
		while (iterator2.hasNext()) {
			n += com.google.a.a.c.b(12, iterator2.next());
		}
		if (this.hasShadow) {
			n += com.google.a.a.c.d(13);
		}
		if (this.hasHidden) {
			n += com.google.a.a.c.d(14);
		}
		if (this.hasLabel) {
			n += com.google.a.a.c.b(15, this.label);
		}
		if (this.hasEnabled) {
			n += com.google.a.a.c.d(16);
		}
		if (this.hasExtra) {
			n += com.google.a.a.c.d(17);
		}
		if (this.hasFlagA) {
			n += com.google.a.a.c.d(18);
		}
		if (this.hasFlagB) {
			n += com.google.a.a.c.d(19);
		}
		if (this.hasFlagC) {
			n += com.google.a.a.c.d(20);
		}
		if (this.hasFlagD) {
			n += com.google.a.a.c.d(21);
		}
		if (this.hasSize) {
			n += com.google.a.a.c.b(22, this.size);
		}
		if (this.hasCount) {
			n += com.google.a.a.c.b(23, this.count);
		}
		if (this.hasTitle) {
			n += com.google.a.a.c.b(24, this.title);
		}
		// The total is cached here, and a() reuses it while it is non-negative; nothing in this
		// class sets cachedSize back to -1.
		return this.cachedSize = n;
	}

	public final Settings setPreferredArticleScale(final float gain) {
		this.hasGain = true;
		this.gain = gain;
		return this;
	}

	public final Settings setLangTo(final int index) {
		this.hasIndex = true;
		this.index = index;
		return this;
	}

	public final Settings setWordHistoryDir(final String title) {
		this.hasTitle = true;
		this.title = title;
		return this;
	}

	public final Settings setUseAdditionalDir(final boolean speed) {
		this.hasSpeed = true;
		this.speed = speed;
		return this;
	}

	/**
	 * Throws IndexOutOfBoundsException for an index outside 0..getWordHistoryCount()-1.
	 */
	public final ArticleMessage getItem(final int index) {
		return (ArticleMessage) this.items.get(index);
	}

	public final Settings setCondensedDisplay(final boolean muted) {
		this.hasMuted = true;
		this.muted = muted;
		return this;
	}

	public final Settings setDisplayStyle(final int rate) {
		this.hasRate = true;
		this.rate = rate;
		return this;
	}

	public final Settings setShowRecentPairs(final boolean shadow) {
		this.hasShadow = true;
		this.shadow = shadow;
		return this;
	}

	/**
	 * Returns -1 when neither setLangFrom nor case 8 has run.
	 */
	public final int getLangFrom() {
		return this.mode;
	}

	public final int getLangTo() {
		return this.index;
	}

	public final Settings setMaxMatches(final int size) {
		this.hasSize = true;
		this.size = size;
		return this;
	}

	public final Settings setToolbarEnabled(final boolean hidden) {
		this.hasHidden = true;
		this.hidden = hidden;
		return this;
	}

	/**
	 * Returns the live list, which stays the immutable empty list until the first addWordHistory.
	 */
	public final List getWordHistory() {
		return this.items;
	}

	/**
	 * No bound is applied, so any int, including zero or a negative number, is stored and later
	 * emitted as field 23.
	 */
	public final Settings setWordHistorySize(final int count) {
		this.hasCount = true;
		this.count = count;
		return this;
	}

	public final Settings setZoomControlsEnabled(final boolean enabled) {
		this.hasEnabled = true;
		this.enabled = enabled;
		return this;
	}

	public final int getWordHistoryCount() {
		return this.items.size();
	}

	public final Settings setHighlightStressedLetters(final boolean extra) {
		this.hasExtra = true;
		this.extra = extra;
		return this;
	}

	/**
	 * Resets items to the shared empty list. The next addWordHistory swaps in a fresh ArrayList.
	 */
	public final Settings clearWordHistory() {
		// Clears only the list; the history size and dir fields keep their values.
		this.items = Collections.emptyList();
		return this;
	}

	public final Settings setAutoSwapLanguagePairs(final boolean flagA) {
		this.hasFlagA = true;
		this.flagA = flagA;
		return this;
	}

	public final Settings setFullScreenPopup(final boolean flagB) {
		this.hasFlagB = true;
		this.flagB = flagB;
		return this;
	}

	public final boolean isUseOtherPrograms() {
		return this.volume;
	}

	public final Settings setWordInputAlwaysOnTop(final boolean flagC) {
		this.hasFlagC = true;
		this.flagC = flagC;
		return this;
	}

	public final boolean isUseAdditionalDir() {
		return this.speed;
	}

	public final int getDisplayStyle() {
		return this.rate;
	}

	public final Settings setNightMode(final boolean flagD) {
		this.hasFlagD = true;
		this.flagD = flagD;
		return this;
	}

	public final float getArticleScale() {
		return this.pitch;
	}

	/**
	 * Lets callers tell an unset scale from one explicitly set to 0.0f, since getArticleScale
	 * returns 0.0f in both cases.
	 */
	public final boolean hasArticleScale() {
		return this.hasPitch;
	}

	public final float getPreferredArticleScale() {
		return this.gain;
	}

	public final boolean hasPreferredArticleScale() {
		return this.hasGain;
	}

	public final Settings clearPreferredArticleScale() {
		// The only method that lowers a has-flag: afterwards gain is 0.0f, and a(c) and b() omit
		// field 10 again.
		this.hasGain = false;
		this.gain = 0.0f;
		return this;
	}

	public final boolean isCondensedDisplay() {
		return this.muted;
	}

	/**
	 * Returns the live filters list of Span values, the same list that a(c) and b() walk.
	 */
	public final List getLangHistory() {
		return this.filters;
	}

	public final boolean isShowRecentPairs() {
		return this.shadow;
	}

	public final boolean isToolbarEnabled() {
		return this.hidden;
	}

	public final String getAdditionalDictDir() {
		return this.label;
	}

	public final boolean isZoomControlsEnabled() {
		return this.enabled;
	}

	/**
	 * isZoomControlsEnabled defaults to true, so this tells whether true was actually stored or is
	 * only the default.
	 */
	public final boolean hasZoomControlsEnabled() {
		return this.hasEnabled;
	}

	public final boolean isHighlightStressedLetters() {
		return this.extra;
	}

	public final boolean isAutoSwapLanguagePairs() {
		return this.flagA;
	}

	public final boolean isFullScreenPopup() {
		return this.flagB;
	}
}
