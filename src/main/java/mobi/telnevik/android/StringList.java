/*
 * Repeated-string message. parseFrom builds one from bytes, and a(b) appends each case 10 string
 * through addString. a(c) passes each string to c as number 1, and b() caches the total for a().
 */
package mobi.telnevik.android;

import java.io.IOException;
import java.util.Iterator;
import java.util.List;

public final class StringList extends com.google.a.a.f {
	private List<String> strings;
	private int cachedSize;

	public StringList() {
		this.strings = java.util.Collections.emptyList();
		this.cachedSize = -1;
	}

	public static StringList parseFrom(final byte[] array) {
		// Delegates to the inherited mergeFrom on a fresh instance and casts the result back to
		// StringList.
		return (StringList) new StringList().mergeFrom(array);
	}

	@Override
	public final int a() {
		if (this.cachedSize < 0) {
			this.b(); // Serialized sizes are memoized. Compute it.
		}
		return this.cachedSize;
	}

	@Override
	public final com.google.a.a.f a(final com.google.a.a.b b) {
		while (true) {
			final int a = b.a();
			switch (a) {
			default: {
				if (b.b(a)) {
					continue;
				}
				return this;
			}
			case 0: {
				return this;
			}
			case 10: {
				this.addString(b.e());
				continue;
			}
			}
		}
	}

	public final String getString(final int n) {
		return this.strings.get(n);
	}

	public final StringList addString(final String s) {
		if (s == null) {
			// Null is rejected here, which also covers strings arriving through a(b).
			throw new NullPointerException();
		}
		if (this.strings.isEmpty()) {
			this.strings = new java.util.ArrayList();
		}
		this.strings.add(s);
		return this;
	}

	@Override
	public final void a(final com.google.a.a.c c) throws IOException {
		final Iterator<String> iterator = this.strings.iterator();
		while (iterator.hasNext()) {
			c.a(1, iterator.next());
		}
	}

	@Override
	public final int b() {
		int n = 0;
		final Iterator<String> iterator = this.strings.iterator();
		while (iterator.hasNext()) {
			n += com.google.a.a.c.a(iterator.next());
		}
		// Each string adds c.a(s) plus one, the extra ones coming from strings.size(); an empty
		// list gives 0.
		return this.cachedSize = n + this.strings.size();
	}

	public final List getStrings() {
		return this.strings;
	}

	public final int getStringCount() {
		return this.strings.size();
	}
}
