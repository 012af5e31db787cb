/*
 * Message with an optional name, a repeated list of com.google.a.a.a_2 values and an optional
 * count. a(b) routes cases 10, 18 and 24 through setName, addValue and setCount. a(c) passes them
 * to c as numbers 1, 2 and 3 in that order, and b() totals the same parts for a().
 */
package mobi.telnevik.android;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;

public final class Tagged extends com.google.a.a.f {
	/**
	 * Presence flags that the setters raise and nothing clears; a(c) and b() check them before
	 * including name or count.
	 */
	private boolean hasName;
	private boolean hasCount;
	private String name;
	private java.util.List values;
	private int count;
	private int cachedSize;

	public Tagged() {
		this.name = "";
		this.values = Collections.emptyList();
		this.count = 0;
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
				this.setName(b.e());
				continue;
			}
			case 18: {
				this.addValue(b.f());
				continue;
			}
			case 24: {
				this.setCount(b.g());
				continue;
			}
			}
		}
	}

	public final Tagged setCount(final int count) {
		this.hasCount = true;
		this.count = count;
		return this;
	}

	public final Tagged addValue(final com.google.a.a.a_2 value) {
		if (value == null) {
			throw new NullPointerException();
		}
		// The first add replaces the immutable empty list with an ArrayList, since adding to the
		// shared one would throw.
		if (this.values.isEmpty()) {
			this.values = new ArrayList();
		}
		this.values.add(value);
		return this;
	}

	public final Tagged setName(final String name) {
		this.hasName = true;
		this.name = name;
		return this;
	}

	@Override
	public final void a(final com.google.a.a.c c) throws IOException {
		if (this.hasName) {
			c.a(1, this.name);
		}
		final Iterator<com.google.a.a.a_2> iterator = this.values.iterator();
		while (iterator.hasNext()) {
			c.a(2, iterator.next());
		}
		if (this.hasCount) {
			c.a(3, this.count);
		}
	}

	@Override
	public final int b() {
		int n = 0;
		if (this.hasName) {
			n += com.google.a.a.c.b(1, this.name);
		}
		final Iterator<com.google.a.a.a_2> iterator = this.values.iterator();
		while (iterator.hasNext()) {
			n += com.google.a.a.c.a(iterator.next());
		}
		// Adds one per value on top of c.a(value). With three values and no name or count, n is
		// the sum of the three c.a results plus 3.
		n += this.values.size();
		if (this.hasCount) {
			n += com.google.a.a.c.b(3, this.count);
		}
		return this.cachedSize = n;
	}

	public final String getName() {
		return this.name;
	}

	public final int getValueCount() {
		return this.values.size();
	}
}
