/*
 * Holds a list of EntryMessage objects for the com.google.a.a.f contract. a(b) appends one nested
 * message for each case 10 it reads. a(c) passes each entry back to c under number 1. b() sums
 * their sizes into cachedSize, which a() then reuses.
 */
package mobi.telnevik.android;

import java.io.IOException;

public final class EntryList extends com.google.a.a.f {
	private java.util.List entries;
	private int cachedSize;

	public EntryList() {
		// The shared immutable empty list saves an allocation, and the read loop swaps in an
		// ArrayList before the first add because adding to the empty list would throw.
		this.entries = java.util.Collections.emptyList();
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
				final EntryMessage entry = new EntryMessage();
				b.a(entry);
				if (this.entries.isEmpty()) {
					this.entries = new java.util.ArrayList();
				}
				this.entries.add(entry);
				continue;
			}
			}
		}
	}

	@Override
	public final void a(final com.google.a.a.c c) throws IOException {
		for (final EntryMessage entry : (java.util.List<EntryMessage>) entries) {
			c.a(1, entry);
		}
	}

	@Override
	public final int b() {
		int n = 0;
		for (final EntryMessage entry : (java.util.List<EntryMessage>) entries) {
			n += com.google.a.a.c.b(1, entry);
		}
		return this.cachedSize = n;
	}

	public final java.util.List<EntryMessage> getEntries() {
		return this.entries;
	}
}
