// Stand-in for the protobuf-micro runtime's output stream and size helpers (CodedOutputStreamMicro),
// over protobuf-java's CodedOutputStream.
package com.google.a.a;

import com.google.protobuf.CodedOutputStream;
import com.google.protobuf.WireFormat;
import java.io.IOException;

public final class c {
	final CodedOutputStream out;

	c(byte[] buffer) {
		out = CodedOutputStream.newInstance(buffer);
	}

	public void a(int field, int value) throws IOException {
		out.writeInt32(field, value);
	}

	public void a(int field, boolean value) throws IOException {
		out.writeBool(field, value);
	}

	public void a(int field, float value) throws IOException {
		out.writeFloat(field, value);
	}

	public void a(int field, String value) throws IOException {
		out.writeString(field, value);
	}

	public void a(int field, a_2 value) throws IOException {
		out.writeBytes(field, value.s);
	}

	/** Writes a nested message, length-delimited, with its cached size. */
	public void a(int field, f value) throws IOException {
		out.writeTag(field, WireFormat.WIRETYPE_LENGTH_DELIMITED);
		out.writeUInt32NoTag(value.a());
		value.a(this);
	}

	public static int b(int field, int value) {
		return CodedOutputStream.computeInt32Size(field, value);
	}

	public static int b(int field, String value) {
		return CodedOutputStream.computeStringSize(field, value);
	}

	public static int b(int field, a_2 value) {
		return CodedOutputStream.computeBytesSize(field, value.s);
	}

	public static int b(int field, f value) {
		int size = value.b();
		return CodedOutputStream.computeTagSize(field) + CodedOutputStream.computeUInt32SizeNoTag(size) + size;
	}

	/** Size of a float field. */
	public static int b(int field) {
		return CodedOutputStream.computeFloatSize(field, 0f);
	}

	/** Size of a bool field. */
	public static int d(int field) {
		return CodedOutputStream.computeBoolSize(field, false);
	}

	/** Sizes without the tag. */
	public static int a(String value) {
		return CodedOutputStream.computeStringSizeNoTag(value);
	}

	public static int a(a_2 value) {
		return CodedOutputStream.computeBytesSizeNoTag(value.s);
	}

	public static int e(int value) {
		return CodedOutputStream.computeInt32SizeNoTag(value);
	}
}
