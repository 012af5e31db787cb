// Stand-in for the protobuf-micro runtime's base message class (MessageMicro).
package com.google.a.a;

import java.io.IOException;

public abstract class f {
	/** Size cached by the last b(), computed if none. */
	public abstract int a();

	/** Serialized size, cached. */
	public abstract int b();

	/** Merges fields read from input. */
	public abstract f a(b input);

	/** Writes the set fields. */
	public abstract void a(c output) throws IOException;

	public final byte[] toByteArray() {
		byte[] bytes = new byte[b()];
		try {
			c output = new c(bytes);
			a(output);
			output.out.checkNoSpaceLeft();
		} catch (IOException x) {
			throw new RuntimeException(x);
		}
		return bytes;
	}

	/** Merges a whole serialized message; throws e on malformed input. */
	public final f mergeFrom(byte[] data) {
		b input = new b(data);
		a(input);
		try {
			input.in.checkLastTagWas(0);
		} catch (IOException x) {
			throw new e(x);
		}
		return this;
	}
}
