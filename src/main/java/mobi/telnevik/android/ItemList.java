/*
 * Same shape as EntryList but for IndexedValue items. Each case 10 in a(b) fills a new
 * IndexedValue through b.a and appends it. a(c) passes each item to c under number 1, and b()
 * caches the summed sizes for a().
 */
package mobi.telnevik.android;

import java.io.IOException;

public final class ItemList extends com.google.a.a.f {
	private java.util.List items;
	private int cachedSize;

	public ItemList() {
		this.items = java.util.Collections.emptyList();
		this.cachedSize = -1;
	}

	@Override
	public final int a() {
		if (this.cachedSize < 0)
			this.b(); // Serialized sizes are memoized. Compute it.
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
				final IndexedValue item = new IndexedValue();
				// The item is appended only after b.a(item) returns, so if that call throws, items
				// is left unchanged.
				b.a(item);
				if (this.items.isEmpty()) {
					this.items = new java.util.ArrayList();
				}
				this.items.add(item);
				continue;
			}
			}
		}
	}

	@Override
	public final void a(final com.google.a.a.c c) throws IOException {
		for (final IndexedValue item : (java.util.List<IndexedValue>) items) {
			c.a(1, item);
		}
	}

	@Override
	public final int b() {
		int n = 0;
		for (final IndexedValue item : (java.util.List<IndexedValue>) items) {
			n += com.google.a.a.c.b(1, item);
		}
		return this.cachedSize = n;
	}

	/**
	 * Returns the stored list itself, not a copy.
	 */
	public final java.util.List<IndexedValue> getEntries() {
		return this.items;
	}
}
