// Stand-in for Minecraft's EndGatewayBlock (intermediary class_2329): a jump within the end, 1000 blocks out.
package net.minecraft;

public class class_2329 extends class_2248 implements class_9797 {
    public class_2329() {
        super(false);
    }

    @Override
    public class_5454 method_60770(class_3218 world, class_1297 entity, class_2338 pos) {
        return new class_5454(world, new class_243(pos.method_10263() + 1000.5, 75, pos.method_10260() + 0.5),
                class_243.field_1353, entity.method_36454(), entity.method_36455());
    }
}
