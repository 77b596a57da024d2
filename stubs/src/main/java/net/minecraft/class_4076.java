// Stand-in for Minecraft's ChunkSectionPos (intermediary class_4076): the 16-block section holding a position.
package net.minecraft;

public record class_4076(int sectionX, int sectionY, int sectionZ) {
    public static class_4076 method_18682(class_2338 pos) {
        return new class_4076(pos.method_10263() >> 4, pos.method_10264() >> 4, pos.method_10260() >> 4);
    }
}
