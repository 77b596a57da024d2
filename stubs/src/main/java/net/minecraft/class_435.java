// Stand-in for Minecraft's ProgressScreen (intermediary class_435): a titled progress screen.
package net.minecraft;

public class class_435 extends class_437 {
    public class_435(boolean closeAfterFinished) {
        super(class_2561.method_43473());
    }

    @Override
    public void method_25394(class_332 context, int mouseX, int mouseY, float delta) {
        context.method_27534(field_22793, field_22785, field_22789 / 2, 70, 0xFFFFFF);
    }

    @Override
    protected String standinName() {
        return "ProgressScreen";
    }
}
