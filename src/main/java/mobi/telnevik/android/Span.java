/*
 * Message with two optional ints, start and end. Cases 8 and 16 in a(b) go through setStart and
 * setEnd, which mark each one present. a(c) and b() handle each as number 1 or 2 only when its
 * flag is set.
 */
package mobi.telnevik.android;

import java.io.IOException;

public final class Span extends com.google.a.a.f {
	private boolean hasEnd;
	private boolean hasStart;
	private int cachedSize;
	private int end;
	private int start;

	/**
	 * Both positions default to 0 with their flags false, so an empty Span adds nothing in b() and
	 * a() returns 0.
	 */
	public Span() {
		this.cachedSize = -1;
		this.start = 0;
		this.end = 0;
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
				this.setStart(b.g());
				continue;
			}
			case 16: {
				this.setEnd(b.g());
				continue;
			}
			}
		}
	}

	public final Span setStart(final int start) {
		this.hasStart = true;
		this.start = start;
		return this;
	}

	@Override
	public final void a(final com.google.a.a.c c) throws IOException {
		if (this.hasStart) {
			c.a(1, this.start);
		}
		if (this.hasEnd) {
			c.a(2, this.end);
		}
	}

	@Override
	public final int b() {
		int n = 0;
		if (this.hasStart) {
			n += com.google.a.a.c.b(1, this.start);
		}
		if (this.hasEnd) {
			n += com.google.a.a.c.b(2, this.end);
		}
		return this.cachedSize = n;
	}

	public final Span setEnd(final int end) {
		this.hasEnd = true;
		this.end = end;
		return this;
	}

	/**
	 * Returns 0 when start was never set, and there is no separate presence check to tell that
	 * apart from an explicit 0.
	 */
	public final int getStart() {
		return this.start;
	}

	public final int getEnd() {
		return this.end;
	}
}
