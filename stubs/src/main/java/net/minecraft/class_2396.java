// Stand-in for Minecraft's ParticleType (intermediary class_2396).
package net.minecraft;

public abstract class class_2396<T extends class_2394> {
    /**
     * alwaysShow is dropped here, while Minecraft's ParticleType keeps it.
     */
    protected class_2396(boolean alwaysShow) {
    }
}
