/*
 * Abstract reader for protobuf-style encoded input. It declares typed reads, limit handling and
 * field skipping, and provides ZigZag decoding for signed values. newInstance creates the
 * array-backed subclass and pushes a limit before returning it, so callers get a reader that is
 * already bounded.
 */
package app.measurement.internal;

import support.InitMarker;

public abstract class CodedInput {
    public int position;
    public int recursionLimit;
    public CodedInputReader currentState;

    public CodedInput(InitMarker marker) {
        // Every instance starts with a recursion limit of 100; the marker argument is not used.
        this.recursionLimit = 100;
    }

    public static CodedInput newInstance(byte[] input, int offset) {
        CodedInput instance = new ArrayCodedInput(input, offset);
        try {
            // The offset is also passed as the byte limit. The checked ProtoParseException is
            // rethrown as an unchecked IllegalArgumentException, so callers need no throws clause.
            instance.pushLimit(offset);
        } catch (ProtoParseException e) {
            throw new IllegalArgumentException(e);
        }

        return instance;
    }

    public static long decodeZigZag64(long n) {
        // ZigZag maps even inputs to non-negative values and odd inputs to negative ones, for
        // example n=4 gives 0^2=2 and n=3 gives -1^1=-2.
        return -(n & 1L) ^ n >>> 1;
    }

    public static int decodeZigZag32(int n) {
        // This is the 32-bit form of the same mapping: n=1 gives -1^0=-1 and n=2 gives 0^1=1.
        return -(n & 1) ^ n >>> 1;
    }

    public abstract double readDouble();

    public abstract float readFloat();

    public abstract long readUInt64();

    public abstract long readInt64();

    public abstract int readInt32();

    public abstract long readFixed64();

    public abstract int readFixed32();

    public abstract boolean readBool();

    public abstract String readString();

    public abstract String readStringRequireUtf8();

    public abstract int readEnum();

    public abstract boolean isAtEnd();

    public abstract int pushLimit(int byteLimit) throws ProtoParseException;

    public abstract void popLimit(int oldLimit);

    public abstract void setLastTag(int tag);

    public abstract int getLastTag();

    public abstract int getBytesUntilLimit();

    public abstract boolean skipField(int tag) throws ProtoParseException;

    public abstract ByteSequence readBytes();

    public abstract int readUInt32();

    public abstract int readSFixed32();

    public abstract long readSFixed64();

    public abstract int readSInt32();

    public abstract long readSInt64();
}
