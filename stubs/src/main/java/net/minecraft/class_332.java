// Stand-in for Minecraft's DrawContext (intermediary class_332): records the texts, fills and widgets drawn, in order; no pixels. One context is one frame, which allows one background blur.
package net.minecraft;

import java.util.ArrayList;
import java.util.List;

public class class_332 {
    private final class_310 client;
    private final List<String> lines = new ArrayList<>();
    private final List<String> texts = new ArrayList<>();
    private int fills;
    private boolean blurred;

    public class_332(class_310 client) {
        this.client = client;
    }

    public int method_51421() {
        return client.method_22683().method_4486();
    }

    public int method_51443() {
        return client.method_22683().method_4502();
    }

    public void method_27534(class_327 textRenderer, class_2561 text, int centerX, int y, int color) {
        method_25300(textRenderer, text.getString(), centerX, y, color);
    }

    public void method_25300(class_327 textRenderer, String text, int centerX, int y, int color) {
        method_51433(textRenderer, text, centerX - textRenderer.method_1727(text) / 2, y, color, true);
    }

    public int method_27535(class_327 textRenderer, class_2561 text, int x, int y, int color) {
        return method_51433(textRenderer, text.getString(), x, y, color, true);
    }

    public int method_51439(class_327 textRenderer, class_2561 text, int x, int y, int color, boolean shadow) {
        return method_51433(textRenderer, text.getString(), x, y, color, shadow);
    }

    public int method_51433(class_327 textRenderer, String text, int x, int y, int color, boolean shadow) {
        if (text != null && !text.isEmpty()) {
            lines.add("\"" + text + "\" @" + x + "," + y);
            texts.add(text);
        }
        return x + textRenderer.method_1727(text == null ? "" : text) + (shadow ? 1 : 0);
    }

    public void method_25294(int x1, int y1, int x2, int y2, int color) {
        if ((color >>> 24) != 0 && x1 != x2 && y1 != y2) {
            fills++;
            lines.add("fill " + Math.min(x1, x2) + "," + Math.min(y1, y2) + " " + Math.abs(x2 - x1) + "x"
                    + Math.abs(y2 - y1) + " #" + String.format("%08X", color));
        }
    }

    /** Stand-in: the screen background's blur; the game refuses a second one in the same frame. */
    public void standinBlur() {
        if (blurred) {
            throw new IllegalStateException("Stand-in: the background was blurred twice in one frame");
        }
        blurred = true;
    }

    /** Stand-in: a widget drawing itself. */
    public void standinWidget(class_339 widget) {
        lines.add(widget.standinDescribe());
    }

    /** Stand-in: everything drawn, in order, one line each. */
    public List<String> standinLines() {
        return List.copyOf(lines);
    }

    /** Stand-in: the texts drawn, in order. */
    public List<String> standinTexts() {
        return List.copyOf(texts);
    }

    /** Stand-in: how many visible fills were drawn. */
    public int standinFills() {
        return fills;
    }
}
