// Stand-in for Minecraft's EntityType (intermediary class_1299): an entity kind with its factory and size.
package net.minecraft;

public class class_1299<T extends class_1297> {
    public static final class_1299<class_3222> field_6097 = register("player",
            class_1300.<class_3222>method_5903((type, world) -> null, class_1311.field_17715).method_5904().method_17687(0.6F, 1.8F));
    public static final class_1299<class_1684> field_6082 = register("ender_pearl",
            class_1300.<class_1684>method_5903(class_1684::new, class_1311.field_17715).method_17687(0.25F, 0.25F));

    private final class_4049<T> factory;
    private final float width;
    private final float height;

    private class_1299(class_4049<T> factory, float width, float height) {
        this.factory = factory;
        this.width = width;
        this.height = height;
    }

    private static <T extends class_1297> class_1299<T> register(String id, class_1300<T> builder) {
        return class_2378.method_10230(class_7923.field_41177, class_2960.method_60655("minecraft", id), builder.method_5905(id));
    }

    /** A new entity of this type in the world (not yet spawned). */
    public T method_5883(class_1937 world) {
        return factory.create(this, world);
    }

    public float method_17685() {
        return width;
    }

    public float method_17686() {
        return height;
    }

    @Override
    public String toString() {
        class_2960 id = class_7923.field_41177.method_10221(this);
        return id == null ? "entity" : id.toString();
    }

    // Stand-in for EntityType.EntityFactory (intermediary class_4049).
    public interface class_4049<T extends class_1297> {
        T create(class_1299<T> type, class_1937 world);
    }

    // Stand-in for EntityType.Builder (intermediary class_1300).
    public static class class_1300<T extends class_1297> {
        private final class_4049<T> factory;
        private float width = 0.6F;
        private float height = 1.8F;

        private class_1300(class_4049<T> factory) {
            this.factory = factory;
        }

        /**
         * The spawn group is ignored here, while Minecraft's builder keeps it on the built type.
         */
        public static <T extends class_1297> class_1300<T> method_5903(class_4049<T> factory, class_1311 spawnGroup) {
            return new class_1300<>(factory);
        }

        public class_1300<T> method_17687(float width, float height) {
            this.width = width;
            this.height = height;
            return this;
        }

        /**
         * This and the next three builder calls return the builder with no effect, whereas in
         * Minecraft each one records a setting on the built type.
         */
        public class_1300<T> method_19947() {
            return this;
        }

        public class_1300<T> method_5904() {
            return this;
        }

        public class_1300<T> method_27299(int range) {
            return this;
        }

        public class_1300<T> method_27300(int interval) {
            return this;
        }

        public class_1299<T> method_5905(String id) {
            return new class_1299<>(factory, width, height);
        }
    }
}
