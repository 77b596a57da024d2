// Stand-in for Minecraft's PlayerEntityRenderer (intermediary class_1007): emits the player's body as one 0.6 x 1.8 box of quads into the skin layer; shadow 0.5.
package net.minecraft;

public class class_1007 extends class_897<class_742> {
    private static final class_2960 SKIN = class_2960.method_60655("minecraft", "textures/entity/player/wide/steve.png");

    public class_1007(class_5617.class_5618 context) {
        super(context);
        this.field_4673 = 0.5F;
    }

    @Override
    public void method_3936(class_742 player, float yaw, float tickDelta, class_4587 matrices, class_4597 vertexConsumers, int light) {
        method_4215(player, yaw, tickDelta, matrices, vertexConsumers, light);
    }

    public void method_4215(class_742 player, float yaw, float tickDelta, class_4587 matrices, class_4597 vertexConsumers, int light) {
        class_4588 body = vertexConsumers.getBuffer(class_1921.method_23580(method_3931(player)));
        class_4587.class_4665 entry = matrices.method_23760();
        float[][] corners = {{-0.3F, 0.0F, -0.3F}, {0.3F, 1.8F, 0.3F}};
        int[][] faces = {{0, 0, 0, 0, 1, 0, 1, 1, 0, 1, 0, 0}, {0, 0, 1, 1, 0, 1, 1, 1, 1, 0, 1, 1},
                {0, 0, 0, 0, 0, 1, 0, 1, 1, 0, 1, 0}, {1, 0, 0, 1, 1, 0, 1, 1, 1, 1, 0, 1},
                {0, 0, 0, 1, 0, 0, 1, 0, 1, 0, 0, 1}, {0, 1, 0, 0, 1, 1, 1, 1, 1, 1, 1, 0}};
        for (int[] face : faces) {
            for (int v = 0; v < 4; v++) {
                body.method_56824(entry, corners[face[v * 3]][0], corners[face[v * 3 + 1]][1], corners[face[v * 3 + 2]][2])
                        .method_1336(255, 255, 255, 255)
                        .method_22913(v == 1 || v == 2 ? 1.0F : 0.0F, v >= 2 ? 1.0F : 0.0F)
                        .method_22922(class_4608.field_21444)
                        .method_60803(light)
                        .method_60831(entry, 0.0F, 1.0F, 0.0F);
            }
        }
    }

    @Override
    public class_2960 method_3931(class_742 player) {
        // Always the wide Steve texture, unlike Minecraft, which returns the player's own skin
        // texture.
        return SKIN;
    }
}
