// Stand-in for Minecraft's PositionFlag (intermediary class_2709): relative-teleport axes. The stand-in's /tp sends
// absolute positions, so no flag is ever set and none is declared.
package net.minecraft;

public enum class_2709 {
}
