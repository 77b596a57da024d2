// Stand-in for Minecraft's PacketCodec (intermediary class_9139): encodes a value into a packet buffer and decodes it back.
package net.minecraft;

public interface class_9139<B, V> extends class_9141<B, V> {
    void encode(B buf, V value);

    /** PacketCodec.unit: writes nothing and always decodes to the given value. */
    static <B, V> class_9139<B, V> method_56431(V value) {
        return new class_9139<>() {
            @Override
            public V decode(B buf) {
                return value;
            }

            @Override
            public void encode(B buf, V other) {
                if (!value.equals(other)) {
                    throw new IllegalStateException("Can't encode '" + other + "', expected '" + value + "'");
                }
            }
        };
    }

    /** PacketCodec.of: an instance write method and a reading constructor. */
    static <B, V> class_9139<B, V> method_56438(class_9143<B, V> encoder, class_9141<B, V> decoder) {
        return new class_9139<>() {
            @Override
            public V decode(B buf) {
                return decoder.decode(buf);
            }

            @Override
            public void encode(B buf, V value) {
                encoder.encode(value, buf);
            }
        };
    }
}
