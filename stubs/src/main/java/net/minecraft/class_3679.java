// Stand-in for Minecraft's ShaderProgramSetupView (intermediary class_3679): a linked program's GL name.
package net.minecraft;

public interface class_3679 {
    int method_1270();
}
