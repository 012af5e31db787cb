/*
 * Message with an optional int and a repeated int list. Case 8 sets value and hasValue, and case
 * 16 appends each index. a(c) emits them as numbers 1 and 2, and b() caches their summed size for
 * a().
 */
package mobi.telnevik.android;

import java.io.IOException;
import java.util.Iterator;
import java.util.List;

public final class IndexedValue extends com.google.a.a.f {
	/**
	 * A freshly built object has value 0 with this false, so neither a(c) nor b() counts the value
	 * until case 8 is read.
	 */
	private boolean hasValue;
	private int cachedSize;
	private java.util.List indices;
	private int value;

	public IndexedValue() {
		this.value = 0;
		this.indices = java.util.Collections.emptyList();
		this.cachedSize = -1;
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
			switch (a) {
			case 0: {
				return this;
			}
			default: {
				if (b.b(a)) {
					continue;
				}
				return this;
			}
			case 8: {
				final int value = b.g();
				this.hasValue = true;
				this.value = value;
				continue;
			}
			case 16: {
				final int index = b.g();
				if (this.indices.isEmpty()) {
					this.indices = new java.util.ArrayList();
				}
				// Each index is boxed and appended, so repeated case 16 entries keep their order
				// and their duplicates.
				this.indices.add(Integer.valueOf(index));
				continue;
			}
			}
		}
	}

	@Override
	public final void a(final com.google.a.a.c c) throws IOException {
		if (this.hasValue) {
			c.a(1, this.value);
		}
		final Iterator<Integer> iterator = this.indices.iterator();
		while (iterator.hasNext()) {
			c.a(2, (int) iterator.next());
		}
	}

	@Override
	public final int b() {
		int n = 0;
		if (this.hasValue) {
			n += com.google.a.a.c.b(1, this.value);
		}
		final Iterator<Integer> iterator = this.indices.iterator();
		while (iterator.hasNext()) {
			n += com.google.a.a.c.e(iterator.next());
		}
		return this.cachedSize = n + this.indices.size();
	}

	public final int getLang() {
		return this.value;
	}

	public final List<Integer> getTargets() {
		// Returns the live list, which stays the immutable empty list until the first index is
		// read, so adding to it before then throws.
		return this.indices;
	}
}
