// Stand-in for Minecraft's ValueFirstEncoder (intermediary class_9143): writes a value (its own instance method) to a buffer.
package net.minecraft;

@FunctionalInterface
public interface class_9143<B, V> {
    void encode(V value, B buf);
}
