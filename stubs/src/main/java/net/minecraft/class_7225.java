// Stand-in for Minecraft's RegistryWrapper (intermediary class_7225); WrapperLookup is handed to saved-data codecs.
package net.minecraft;

public interface class_7225 {
    // Stand-in for RegistryWrapper.WrapperLookup (intermediary class_7874): nothing is looked up by the stand-in.
    interface class_7874 {
    }
}
