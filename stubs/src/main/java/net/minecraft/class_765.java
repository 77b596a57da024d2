// Stand-in for Minecraft's LightmapTextureManager (intermediary class_765): passed to the world render; no texture.
package net.minecraft;

public class class_765 {
}
