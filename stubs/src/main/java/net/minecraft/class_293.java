// Stand-in for Minecraft's VertexFormat (intermediary class_293) and its DrawMode (class_5596): a named list of vertex attributes.
package net.minecraft;

import java.util.List;

public final class class_293 {
    private final String name;
    private final List<String> attributes;

    class_293(String name, String... attributes) {
        this.name = name;
        this.attributes = List.of(attributes);
    }

    /** Stand-in: the attribute names in order. */
    public List<String> standinAttributes() {
        return attributes;
    }

    @Override
    public String toString() {
        return name + attributes;
    }

    public enum class_5596 {
        field_27379,
        field_27382
    }
}
