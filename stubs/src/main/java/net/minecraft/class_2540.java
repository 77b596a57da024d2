// Stand-in for Minecraft's PacketByteBuf (intermediary class_2540): a growable byte buffer with the packet
// encodings the mod uses (VarInt, UTF-8 strings with a length cap, UUIDs, booleans, doubles).
package net.minecraft;

import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.UUID;

public class class_2540 {
    /**
     * The bytes sit in one growing array with separate read and write indexes, rather than in a
     * wrapped Netty ByteBuf as in the game's class.
     */
    private byte[] data = new byte[64];
    private int writerIndex;
    private int readerIndex;

    private void put(byte[] bytes) {
        if (writerIndex + bytes.length > data.length) {
            data = Arrays.copyOf(data, Math.max(data.length * 2, writerIndex + bytes.length));
        }
        System.arraycopy(bytes, 0, data, writerIndex, bytes.length);
        writerIndex += bytes.length;
    }

    private ByteBuffer take(int count) {
        if (readerIndex + count > writerIndex) {
            throw new IndexOutOfBoundsException("Read of " + count + " bytes past the end of the packet");
        }
        ByteBuffer slice = ByteBuffer.wrap(data, readerIndex, count);
        readerIndex += count;
        return slice;
    }

    /** Bytes written but not read yet. */
    public int readableBytes() {
        return writerIndex - readerIndex;
    }

    public boolean readBoolean() {
        return take(1).get() != 0;
    }

    public double readDouble() {
        return take(8).getDouble();
    }

    public class_2540 method_52964(boolean value) {
        put(new byte[] {(byte) (value ? 1 : 0)});
        return this;
    }

    public class_2540 method_52940(double value) {
        put(ByteBuffer.allocate(8).putDouble(value).array());
        return this;
    }

    public class_2540 method_10804(int value) {
        while ((value & ~0x7F) != 0) {
            put(new byte[] {(byte) ((value & 0x7F) | 0x80)});
            value >>>= 7;
        }
        put(new byte[] {(byte) value});
        return this;
    }

    public int method_10816() {
        int value = 0;
        for (int shift = 0; shift < 35; shift += 7) {
            byte next = take(1).get();
            value |= (next & 0x7F) << shift;
            if ((next & 0x80) == 0) {
                return value;
            }
        }
        throw new IllegalArgumentException("VarInt too big");
    }

    public class_2540 method_10788(String value, int maxLength) {
        if (value.length() > maxLength) {
            // Failures throw IllegalArgumentException here, where the game's buffer throws Netty's
            // EncoderException when writing and DecoderException when reading.
            throw new IllegalArgumentException("String too big (was " + value.length() + " characters, max " + maxLength + ")");
        }
        byte[] bytes = value.getBytes(StandardCharsets.UTF_8);
        method_10804(bytes.length);
        put(bytes);
        return this;
    }

    public String method_10800(int maxLength) {
        int length = method_10816();
        if (length < 0 || length > maxLength * 3) {
            throw new IllegalArgumentException("The received encoded string buffer length is invalid: " + length);
        }
        ByteBuffer bytes = take(length);
        String value = new String(bytes.array(), bytes.position(), length, StandardCharsets.UTF_8);
        if (value.length() > maxLength) {
            throw new IllegalArgumentException("The received string is longer than allowed: " + value.length() + " > " + maxLength);
        }
        return value;
    }

    public class_2540 method_10797(UUID value) {
        put(ByteBuffer.allocate(16).putLong(value.getMostSignificantBits()).putLong(value.getLeastSignificantBits()).array());
        return this;
    }

    public UUID method_10790() {
        ByteBuffer bytes = take(16);
        return new UUID(bytes.getLong(), bytes.getLong());
    }

    public class_2540 method_10812(class_2960 id) {
        return method_10788(id.toString(), 32767);
    }

    public class_2960 method_10810() {
        return class_2960.method_60654(method_10800(32767));
    }
}
