// Stand-in for Minecraft's EnderPearlEntity (intermediary class_1684): flies under gravity; on hitting a block it
// teleports its owner there with teleportTo, as the game does, and disappears.
package net.minecraft;

public class class_1684 extends class_1297 {
    private class_1297 owner;

    public class_1684(class_1299<? extends class_1684> type, class_1937 world) {
        super(type, world);
    }

    /** A pearl thrown by the owner from its eyes (set its velocity with setVelocity). */
    public class_1684(class_1937 world, class_1309 owner) {
        this(class_1299.field_6082, world);
        this.owner = owner;
        method_5808(owner.method_23317(), owner.method_23320() - 0.1, owner.method_23321(), owner.method_36454(), owner.method_36455());
    }

    public class_1297 method_24921() {
        return owner;
    }

    @Override
    public void method_5773() {
        super.method_5773();
        if (method_37908().field_9236 || method_31481()) {
            return;
        }
        class_243 from = method_19538();
        class_243 to = from.method_1031(method_18798().field_1352, method_18798().field_1351, method_18798().field_1350);
        class_3965 hit = method_37908().method_17742(new class_3959(from, to, class_3959.class_3960.field_17558,
                class_3959.class_242.field_1348, this));
        // Only blocks are hit here, while Minecraft's pearl also collides with entities.
        if (hit.method_17783() != class_239.class_240.field_1333) {
            method_7488(hit);
            return;
        }
        method_5814(to.field_1352, to.field_1351, to.field_1350);
        class_243 v = method_18798();
        method_18799(new class_243(v.field_1352 * 0.99, v.field_1351 * 0.99 - 0.03, v.field_1350 * 0.99));
    }

    protected void method_7488(class_239 hitResult) {
        if (method_37908() instanceof class_3218 world && !method_31481()) {
            if (owner != null && !owner.method_31481()) {
                class_243 pos = hitResult.method_17784();
                // The owner is only moved here, while Minecraft's pearl also deals fall damage to
                // a player owner when it lands.
                owner.method_5731(new class_5454(world, pos, class_243.field_1353, owner.method_36454(), owner.method_36455()));
            }
            method_31472();
        }
    }

    @Override
    protected void method_5693(class_2945.class_9222 builder) {
    }

    @Override
    protected void method_5749(class_2487 nbt) {
    }

    @Override
    protected void method_5652(class_2487 nbt) {
    }
}
