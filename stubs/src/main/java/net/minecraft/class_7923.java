// Stand-in for Minecraft's Registries (intermediary class_7923): the registries the code registers into.
package net.minecraft;

public final class class_7923 {
    public static final class_7922<class_1299<?>> field_41177 = new class_7922<>();
    public static final class_2378<class_2396<?>> field_41180 = new class_2378<>();

    private class_7923() {
    }
}
