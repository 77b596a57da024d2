// Stand-in for Minecraft's TrackedData (intermediary class_2940): a key of an entity's DataTracker.
package net.minecraft;

public record class_2940<T>(int method_12713, class_2941<T> method_12712) {
}
