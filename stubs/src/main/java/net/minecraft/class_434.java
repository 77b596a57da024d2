// Stand-in for Minecraft's DownloadingTerrainScreen (intermediary class_434): shown while the client enters another dimension.
package net.minecraft;

import java.util.function.BooleanSupplier;

public class class_434 extends class_437 {
    private final BooleanSupplier worldLoaded;

    public class_434(BooleanSupplier worldLoaded) {
        super(class_2561.method_43473());
        this.worldLoaded = worldLoaded;
    }

    @Override
    public void method_25394(class_332 context, int mouseX, int mouseY, float delta) {
        context.method_25300(field_22793, "Loading terrain...", field_22789 / 2, field_22790 / 2 - 50, 0xFFFFFF);
    }

    @Override
    protected String standinName() {
        return "DownloadingTerrainScreen";
    }

    @Override
    public void method_25393() {
        // Closes only once the world reports it is loaded, with no time limit, unlike Minecraft,
        // which also closes after a timeout.
        if (worldLoaded.getAsBoolean()) {
            method_25419();
        }
    }

    @Override
    public boolean method_25421() {
        return false;
    }
}
