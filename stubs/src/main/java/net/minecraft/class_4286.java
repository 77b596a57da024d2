// Stand-in for Minecraft's CheckboxWidget (intermediary class_4286): a checked flag toggled by a click, built by class_8929.
package net.minecraft;

public class class_4286 extends class_4264 {
    private boolean field_19230;
    private final class_8930 callback;

    class_4286(int x, int y, int width, class_2561 message, boolean checked, class_8930 callback) {
        super(x, y, width, 17, message);
        this.field_19230 = checked;
        this.callback = callback;
    }

    public static class_8929 method_54787(class_2561 message, class_327 textRenderer) {
        return new class_8929(message, textRenderer);
    }

    @Override
    public void method_25306() {
        field_19230 = !field_19230;
        callback.onValueChange(this, field_19230);
    }

    @Override
    protected String standinKind() {
        return field_19230 ? "checkbox x" : "checkbox _";
    }

    @FunctionalInterface
    public interface class_8930 {
        class_8930 EMPTY = (checkbox, checked) -> {
        };

        void onValueChange(class_4286 checkbox, boolean checked);
    }

    public static class class_8929 {
        private final class_2561 message;
        private final class_327 textRenderer;
        private int x;
        private int y;
        private int maxWidth = Integer.MAX_VALUE;
        private boolean checked;
        private class_8930 callback = class_8930.EMPTY;

        class_8929(class_2561 message, class_327 textRenderer) {
            this.message = message;
            this.textRenderer = textRenderer;
        }

        public class_8929 method_54789(int x, int y) {
            this.x = x;
            this.y = y;
            return this;
        }

        public class_8929 method_61131(int maxWidth) {
            this.maxWidth = maxWidth;
            return this;
        }

        public class_8929 method_54794(boolean checked) {
            this.checked = checked;
            return this;
        }

        public class_8929 method_54791(class_8930 callback) {
            this.callback = callback;
            return this;
        }

        public class_4286 method_54788() {
            int width = Math.min(maxWidth, 17 + 4 + textRenderer.method_1727(message.getString()));
            return new class_4286(x, y, width, message, checked, callback);
        }
    }
}
