// Stand-in for Minecraft's TeleportTarget (intermediary class_5454): where teleportTo sends an entity.
// (The stand-in has no respawn-block flag or post-transition callback.)
package net.minecraft;

public record class_5454(class_3218 comp_2820, class_243 comp_2821, class_243 comp_2822, float comp_2823, float comp_2824) {
}
