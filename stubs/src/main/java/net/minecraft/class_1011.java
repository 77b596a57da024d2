// Stand-in for Minecraft's NativeImage (intermediary class_1011): a PNG's size read from its header; no pixels are kept.
package net.minecraft;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;

public final class class_1011 implements AutoCloseable {
    private final int width;
    private final int height;

    private class_1011(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public static class_1011 method_4309(InputStream stream) throws IOException {
        DataInputStream in = new DataInputStream(stream);
        byte[] signature = in.readNBytes(8);
        if (signature.length != 8 || (signature[0] & 0xFF) != 0x89 || signature[1] != 'P' || signature[2] != 'N' || signature[3] != 'G') {
            throw new IOException("Bad PNG Signature");
        }
        in.readInt();
        if (in.readInt() != 0x49484452) {
            throw new IOException("PNG without IHDR");
        }
        return new class_1011(in.readInt(), in.readInt());
    }

    public int method_4307() {
        return width;
    }

    public int method_4323() {
        return height;
    }

    /**
     * Does nothing, unlike Minecraft's NativeImage, whose close frees its native pixel memory.
     */
    @Override
    public void close() {
    }
}
