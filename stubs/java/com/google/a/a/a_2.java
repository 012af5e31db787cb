// Stand-in for the protobuf-micro runtime's byte string (obfuscated com.google.a.a.a), over protobuf-java's ByteString.
package com.google.a.a;

import com.google.protobuf.ByteString;

public final class a_2 {
	/** The empty byte string. */
	public static final a_2 a = new a_2(ByteString.EMPTY);

	final ByteString s;

	a_2(ByteString s) {
		this.s = s;
	}

	/** Copies the bytes. */
	public static a_2 a(byte[] bytes) {
		return new a_2(ByteString.copyFrom(bytes));
	}

	public byte[] toByteArray() {
		return s.toByteArray();
	}
}
