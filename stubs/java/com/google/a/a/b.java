// Stand-in for the protobuf-micro runtime's input stream (CodedInputStreamMicro), over protobuf-java's CodedInputStream.
package com.google.a.a;

import com.google.protobuf.CodedInputStream;
import java.io.IOException;

public final class b {
	final CodedInputStream in;

	b(byte[] data) {
		in = CodedInputStream.newInstance(data);
	}

	/** Reads a tag; 0 at the end of the input or of the current message. */
	public int a() {
		try { return in.readTag(); } catch (IOException x) { throw new e(x); }
	}

	/** Skips the field of the given tag; false on an end-group tag. */
	public boolean b(int tag) {
		try { return in.skipField(tag); } catch (IOException x) { throw new e(x); }
	}

	/** Reads a float. */
	public float b() {
		try { return in.readFloat(); } catch (IOException x) { throw new e(x); }
	}

	/** Reads an enum (int32 varint). */
	public int c() {
		try { return in.readEnum(); } catch (IOException x) { throw new e(x); }
	}

	public boolean d() {
		try { return in.readBool(); } catch (IOException x) { throw new e(x); }
	}

	public String e() {
		try { return in.readString(); } catch (IOException x) { throw new e(x); }
	}

	public a_2 f() {
		try { return new a_2(in.readBytes()); } catch (IOException x) { throw new e(x); }
	}

	public int g() {
		try { return in.readInt32(); } catch (IOException x) { throw new e(x); }
	}

	/** Reads a length-delimited nested message into m. */
	public void a(f m) {
		try {
			int limit = in.pushLimit(in.readRawVarint32());
			m.a(this);
			in.checkLastTagWas(0);
			in.popLimit(limit);
		} catch (IOException x) {
			throw new e(x);
		}
	}
}
