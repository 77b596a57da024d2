// Stand-in for Minecraft's Portal (intermediary class_9797): a block that sends entities elsewhere.
package net.minecraft;

public interface class_9797 {
    /** Ticks an entity must stay in the portal before it teleports. */
    default int method_60772(class_3218 world, class_1297 entity) {
        return 0;
    }

    class_5454 method_60770(class_3218 world, class_1297 entity, class_2338 pos);
}
