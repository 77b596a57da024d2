// Stand-in for Minecraft's NbtElement (intermediary class_2520): a tag with a type id, written to disk by the
// stand-in's own binary format (type byte, then the payload).
package net.minecraft;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;

public interface class_2520 {
    byte method_10711();

    void write(DataOutput out) throws IOException;

    static class_2520 read(byte type, DataInput in) throws IOException {
        return switch (type) {
            case 1 -> new class_2481(in.readByte());
            case 6 -> new class_2489(in.readDouble());
            case 8 -> new class_2519(in.readUTF());
            case 10 -> class_2487.readCompound(in);
            default -> throw new IOException("Unknown NBT type " + type);
        };
    }
}
