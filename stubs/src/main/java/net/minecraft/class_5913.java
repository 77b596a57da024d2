// Stand-in for Minecraft's GlImportProcessor (intermediary class_5913): the shader source import resolver passed to class_281.method_34416; imports are not expanded here.
package net.minecraft;

public abstract class class_5913 {
}
