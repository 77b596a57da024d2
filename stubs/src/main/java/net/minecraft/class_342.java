// Stand-in for Minecraft's TextFieldWidget (intermediary class_342): editable text with cursor, selection, max length, predicate and change listener.
package net.minecraft;

import java.util.function.Consumer;
import java.util.function.Predicate;

public class class_342 extends class_339 {
    private String text = "";
    private int maxLength = 32;
    private int cursor;
    private int selectionEnd;
    private Predicate<String> predicate = value -> true;
    private Consumer<String> changedListener;
    private class_2561 placeholder;

    public class_342(class_327 textRenderer, int x, int y, int width, int height, class_2561 message) {
        super(x, y, width, height, message);
    }

    public void method_1863(Consumer<String> listener) {
        this.changedListener = listener;
    }

    public void method_1890(Predicate<String> predicate) {
        this.predicate = predicate;
    }

    public void method_1880(int maxLength) {
        this.maxLength = maxLength;
        if (text.length() > maxLength) {
            text = text.substring(0, maxLength);
            changed();
        }
    }

    public void method_47404(class_2561 placeholder) {
        this.placeholder = placeholder;
    }

    public String method_1882() {
        return text;
    }

    public void method_1852(String value) {
        if (!predicate.test(value)) {
            return;
        }
        text = value.length() > maxLength ? value.substring(0, maxLength) : value;
        cursor = selectionEnd = text.length();
        changed();
    }

    /** Inserts at the cursor, replacing the selection; refused when the result fails the predicate. */
    public void method_1867(String insert) {
        int start = Math.min(cursor, selectionEnd);
        int end = Math.max(cursor, selectionEnd);
        StringBuilder allowed = new StringBuilder();
        for (char c : insert.toCharArray()) {
            if (c >= ' ' && c != 127 && c != '\u00a7') {
                allowed.append(c);
            }
        }
        int room = maxLength - text.length() + (end - start);
        String piece = allowed.length() > room ? allowed.substring(0, Math.max(0, room)) : allowed.toString();
        String result = text.substring(0, start) + piece + text.substring(end);
        if (!predicate.test(result)) {
            return;
        }
        text = result;
        cursor = selectionEnd = start + piece.length();
        changed();
    }

    private void erase(int offset) {
        if (cursor != selectionEnd) {
            method_1867("");
            return;
        }
        int from = Math.max(0, Math.min(cursor, cursor + offset));
        int to = Math.min(text.length(), Math.max(cursor, cursor + offset));
        if (from == to) {
            return;
        }
        String result = text.substring(0, from) + text.substring(to);
        if (predicate.test(result)) {
            text = result;
            cursor = selectionEnd = from;
            changed();
        }
    }

    private void changed() {
        if (changedListener != null) {
            changedListener.accept(text);
        }
    }

    private boolean editable() {
        return field_22764 && field_22763 && method_25370();
    }

    @Override
    public boolean method_25400(char chr, int modifiers) {
        if (!editable() || chr < ' ' || chr == 127) {
            return false;
        }
        method_1867(Character.toString(chr));
        return true;
    }

    @Override
    public boolean method_25404(int keyCode, int scanCode, int modifiers) {
        if (!editable()) {
            return false;
        }
        // Only these keys are handled: shift never extends the selection, Ctrl never moves or
        // erases by word, and copy, cut and paste return false. Minecraft's text field supports
        // all of these.
        switch (keyCode) {
            case 259 -> erase(-1);
            case 261 -> erase(1);
            case 263 -> cursor = selectionEnd = Math.max(0, cursor - 1);
            case 262 -> cursor = selectionEnd = Math.min(text.length(), cursor + 1);
            case 268 -> cursor = selectionEnd = 0;
            case 269 -> cursor = selectionEnd = text.length();
            case 65 -> {
                if ((modifiers & 2) == 0) {
                    return false;
                }
                cursor = text.length();
                selectionEnd = 0;
            }
            default -> {
                return false;
            }
        }
        return true;
    }

    @Override
    public void method_25348(double mouseX, double mouseY) {
        // A click always puts the cursor at the end of the text, unlike Minecraft, which places it
        // at the character under the mouse.
        method_25365(true);
        cursor = selectionEnd = text.length();
    }

    @Override
    public String standinDescribe() {
        String shown = text.isEmpty() && placeholder != null ? "(" + placeholder.getString() + ")" : "\"" + text + "\"";
        return "[text \"" + standinLabel() + "\" = " + shown + (field_22763 ? "" : " inactive")
                + (method_25370() ? " focused" : "") + " @" + method_46426() + "," + method_46427() + "]";
    }
}
