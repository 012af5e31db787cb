/*
 * Message with an optional boolean and a repeated string list. a(b) fills flag under case 8 and
 * appends strings under case 18. a(c) hands the flag to c as number 1 only when hasFlag is set,
 * then each string as number 2. b() totals the same parts and caches the result for a().
 */
package mobi.telnevik.android;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

public final class FlagList extends com.google.a.a.f {
	/**
	 * Only case 8 sets this, and until it does, a(c) and b() skip the flag, whose value stays
	 * false.
	 */
	private boolean hasFlag;
	private boolean flag;
	private List<String> values;
	private int cachedSize;

	public FlagList() {
		this.flag = false;
		this.values = Collections.emptyList();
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
			case 8: {
				final boolean value = b.d();
				this.hasFlag = true;
				this.flag = value;
				continue;
			}
			case 18: {
				final String value = b.e();
				if (value == null) {
					// A null string is refused before the list is touched, so values never holds
					// null.
					throw new NullPointerException();
				}
				if (this.values.isEmpty()) {
					this.values = new ArrayList();
				}
				this.values.add(value);
				continue;
			}
			}
		}
	}

	/**
	 * Throws IndexOutOfBoundsException for n outside 0..getValueCount()-1.
	 */
	public final String getValue(final int n) {
		return this.values.get(n);
	}

	@Override
	public final void a(final com.google.a.a.c c) throws IOException {
		if (this.hasFlag) {
			c.a(1, this.flag);
		}
		final Iterator<String> iterator = this.values.iterator();
		while (iterator.hasNext()) {
			c.a(2, iterator.next());
		}
	}

	@Override
	public final int b() {
		int n = 0;
		if (this.hasFlag) {
			n += com.google.a.a.c.d(1);
		}
		final Iterator<String> iterator = this.values.iterator();
		while (iterator.hasNext()) {
			n += com.google.a.a.c.a(iterator.next());
		}
		// Adds one per string on top of each c.a(s), so two strings give c.a(s1)+c.a(s2)+2.
		return this.cachedSize = n + this.values.size();
	}

	public final boolean isCancelled() {
		return this.flag;
	}

	public final int getValueCount() {
		return this.values.size();
	}
}
