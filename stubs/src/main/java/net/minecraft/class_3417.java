// Stand-in for Minecraft's SoundEvents (intermediary class_3417): the vanilla sounds the code plays.
package net.minecraft;

public final class class_3417 {
    public static final class_3414 field_14879 = new class_3414(class_2960.method_60655("minecraft", "entity.enderman.teleport"));
    public static final class_3414 field_14890 = new class_3414(class_2960.method_60655("minecraft", "item.chorus_fruit.teleport"));

    private class_3417() {
    }
}
