// Stand-in for Minecraft's TrackedDataHandlerRegistry (intermediary class_2943): the tracked value kinds used.
package net.minecraft;

import java.util.Optional;
import java.util.UUID;

/**
 * Each handler is an empty marker, unlike the game's, which encode values for syncing.
 */
public final class class_2943 {
    public static final class_2941<Byte> field_13319 = new class_2941<>() { };
    public static final class_2941<Integer> field_13327 = new class_2941<>() { };
    public static final class_2941<Long> field_39965 = new class_2941<>() { };
    public static final class_2941<Float> field_13320 = new class_2941<>() { };
    public static final class_2941<Optional<UUID>> field_13313 = new class_2941<>() { };

    private class_2943() {
    }
}
