// Stand-in for Minecraft's VertexFormats (intermediary class_290): the vertex formats the mod's layers use.
package net.minecraft;

public final class class_290 {
    public static final class_293 field_1580 = new class_293("POSITION_COLOR_TEXTURE_OVERLAY_LIGHT_NORMAL",
            "Position", "Color", "UV0", "UV1", "UV2", "Normal");

    private class_290() {
    }
}
