// Stand-in for Minecraft's SpriteDimensions (intermediary class_7771): a frame's width and height.
package net.minecraft;

public record class_7771(int comp_1049, int comp_1050) {
}
