/*
 * Holds a byte array with one cursor shared by reads and writes. Writes grow the array when
 * needed, but reads never do, so reading past the end throws ArrayIndexOutOfBoundsException.
 */
package com.brivebex;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;

/**
 * A byte array read and written in big-endian order. Strings end with a line feed (10).
 */
public class Buffer {

	public byte[] array;
	public int position;

	/**
	 * Wraps the given array without copying it; position starts at 0, so reads begin at its first
	 * byte.
	 */
	public Buffer(byte[] array) {
		this.array = array;
	}

	public Buffer(int capacity) {
		this(new byte[capacity]);
	}

	public int readUnsignedByte() {
		return array[position++] & 0xff;
	}

	public int readSignedByte() {
		return array[position++];
	}

	public int readUnsignedShort() {
		position += 2;
		return ((array[position - 2] & 0xff) << 8) + (array[position - 1] & 0xff);
	}

	public int readShort() {
		// The cast to short sign-extends: bytes FF FE give -2.
		return (short) readUnsignedShort();
	}

	public int readInt() {
		position += 4;
		return ((array[position - 4] & 0xff) << 24) + ((array[position - 3] & 0xff) << 16)
				+ ((array[position - 2] & 0xff) << 8) + (array[position - 1] & 0xff);
	}

	/**
	 * One byte for 0..127, else two bytes less 32768.
	 */
	public int readUnsignedSmart() {
		int peek = array[position] & 0xff;
		// Bytes 80 05 read as 0x8005 = 32773, and less 32768 that gives 5; the two-byte form
		// covers 0..32767.
		return peek < 128 ? readUnsignedByte() : readUnsignedShort() - 32768;
	}

	/**
	 * One byte less 64 for -64..63, else two bytes less 49152.
	 */
	public int readSignedSmart() {
		int peek = array[position] & 0xff;
		// The two-byte form covers 0x8000..0xFFFF less 0xC000, which is -16384..16383.
		return peek < 128 ? readUnsignedByte() - 64 : readUnsignedShort() - 49152;
	}

	public String readString() {
		int start = position;
		while (array[position++] != 10) {
		}
		// Leaves position just after the line feed and leaves the line feed out of the string:
		// "hi\n" read from 0 gives length 3 - 0 - 1 = 2.
		return new String(array, start, position - start - 1, StandardCharsets.ISO_8859_1);
	}

	public void writeByte(int value) {
		ensure(1);
		array[position++] = (byte) value;
	}

	public void writeShort(int value) {
		// writeByte keeps only the low 8 bits, so only the low 16 bits of value are written.
		writeByte(value >> 8);
		writeByte(value);
	}

	public void writeInt(int value) {
		writeShort(value >> 16);
		writeShort(value);
	}

	public void writeString(String s) {
		byte[] bytes = s.getBytes(StandardCharsets.ISO_8859_1);
		writeBytes(bytes, 0, bytes.length);
		writeByte(10);
	}

	public void writeBytes(byte[] src, int offset, int length) {
		ensure(length);
		System.arraycopy(src, offset, array, position, length);
		position += length;
	}

	private void ensure(int more) {
		if (position + more > array.length) {
			// Grows to the larger of double the current size or what is needed: 64 bytes at
			// position 60, writing 10, grows to 128.
			array = Arrays.copyOf(array, Math.max(array.length * 2, position + more));
		}
	}
}
