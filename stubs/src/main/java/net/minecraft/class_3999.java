// Stand-in for Minecraft's ParticleTextureSheet (intermediary class_3999): how a particle is batched when drawn.
package net.minecraft;

public interface class_3999 {
    class_3999 field_17829 = new class_3999() {
        @Override
        public String toString() {
            return "PARTICLE_SHEET_TRANSLUCENT";
        }
    };
}
