// Stand-in for Minecraft's SpriteBillboardParticle (intermediary class_4003): a billboard particle drawing a sprite of a sprite provider.
package net.minecraft;

public abstract class class_4003 extends class_3940 {
    private class_4002 sprites;

    protected class_4003(class_638 world, double x, double y, double z) {
        super(world, x, y, z);
    }

    public void method_18140(class_4002 spriteProvider) {
        this.sprites = spriteProvider;
    }
}
