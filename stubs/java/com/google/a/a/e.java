// Stand-in for the protobuf-micro runtime's parse exception (InvalidProtocolBufferMicroException).
// Unchecked here: the message classes parse without declaring it, their callers catch it.
package com.google.a.a;

public final class e extends RuntimeException {
	e(Throwable cause) {
		super(cause.getMessage(), cause);
	}
}
