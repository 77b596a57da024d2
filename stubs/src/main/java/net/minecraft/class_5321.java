// Stand-in for Minecraft's RegistryKey (intermediary class_5321): an id within a registry (e.g. a dimension).
package net.minecraft;

public record class_5321<T>(class_2960 registry, class_2960 method_29177) {
    @Override
    public String toString() {
        return "ResourceKey[" + registry + " / " + method_29177 + "]";
    }
}
