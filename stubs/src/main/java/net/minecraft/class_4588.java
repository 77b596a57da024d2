// Stand-in for Minecraft's VertexConsumer (intermediary class_4588): the six vertex element sinks plus the matrix/packed helpers.
package net.minecraft;

import org.joml.Vector3f;
import org.joml.Vector4f;

public interface class_4588 {
    class_4588 method_22912(float x, float y, float z);

    class_4588 method_1336(int red, int green, int blue, int alpha);

    class_4588 method_22913(float u, float v);

    class_4588 method_60796(int u, int v);

    class_4588 method_22921(int u, int v);

    class_4588 method_22914(float x, float y, float z);

    default class_4588 method_56824(class_4587.class_4665 entry, float x, float y, float z) {
        Vector4f position = entry.method_23761().transform(new Vector4f(x, y, z, 1.0F));
        return method_22912(position.x(), position.y(), position.z());
    }

    default class_4588 method_60831(class_4587.class_4665 entry, float x, float y, float z) {
        // Unlike Minecraft, which normalizes the transformed normal unless the entry may skip
        // that, this stub passes it on unnormalized.
        Vector3f normal = entry.method_23762().transform(new Vector3f(x, y, z));
        return method_22914(normal.x(), normal.y(), normal.z());
    }

    default class_4588 method_22922(int uv) {
        return method_60796(uv & 0xFFFF, uv >> 16 & 0xFFFF);
    }

    default class_4588 method_60803(int uv) {
        return method_22921(uv & 0xFFFF, uv >> 16 & 0xFFFF);
    }
}
