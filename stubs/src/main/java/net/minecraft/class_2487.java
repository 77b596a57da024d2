// Stand-in for Minecraft's NbtCompound (intermediary class_2487): named tags in a map.
package net.minecraft;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

public class class_2487 implements class_2520 {
    private final Map<String, class_2520> entries = new LinkedHashMap<>();

    public Set<String> method_10541() {
        return entries.keySet();
    }

    public class_2520 method_10566(String key, class_2520 element) {
        return entries.put(key, element);
    }

    public void method_10556(String key, boolean value) {
        entries.put(key, new class_2481((byte) (value ? 1 : 0)));
    }

    public void method_10549(String key, double value) {
        entries.put(key, new class_2489(value));
    }

    public void method_10582(String key, String value) {
        entries.put(key, new class_2519(value));
    }

    /** True when the key holds a tag of the type (99: any number). */
    public boolean method_10573(String key, int type) {
        class_2520 element = entries.get(key);
        return element != null && (element.method_10711() == type || type == 99 && element instanceof class_2514);
    }

    public boolean method_10577(String key) {
        return entries.get(key) instanceof class_2514 n && n.numberValue().byteValue() != 0;
    }

    public double method_10574(String key) {
        return entries.get(key) instanceof class_2514 n ? n.numberValue().doubleValue() : 0.0;
    }

    public String method_10558(String key) {
        return entries.get(key) instanceof class_2519 s ? s.value() : "";
    }

    public class_2487 method_10562(String key) {
        return entries.get(key) instanceof class_2487 c ? c : new class_2487();
    }

    @Override
    public byte method_10711() {
        return 10;
    }

    @Override
    public void write(DataOutput out) throws IOException {
        // Writes an entry count first and puts each name before its type, a layout Minecraft's
        // compound does not use: Minecraft writes type, name and payload for each entry and ends
        // with a zero end tag.
        out.writeInt(entries.size());
        for (Map.Entry<String, class_2520> entry : entries.entrySet()) {
            out.writeUTF(entry.getKey());
            out.writeByte(entry.getValue().method_10711());
            entry.getValue().write(out);
        }
    }

    static class_2487 readCompound(DataInput in) throws IOException {
        class_2487 compound = new class_2487();
        for (int i = in.readInt(); i > 0; i--) {
            String key = in.readUTF();
            compound.entries.put(key, class_2520.read(in.readByte(), in));
        }
        return compound;
    }

    @Override
    public String toString() {
        return entries.toString();
    }
}
