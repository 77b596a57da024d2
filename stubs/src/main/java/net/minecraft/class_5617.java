// Stand-in for Minecraft's EntityRendererFactory (intermediary class_5617) and its Context (class_5618): builds an entity renderer.
package net.minecraft;

@FunctionalInterface
public interface class_5617<T extends class_1297> {
    class_897<T> create(class_5618 context);

    class class_5618 {
        private final class_898 dispatcher;
        private final class_327 textRenderer;

        public class_5618(class_898 dispatcher, class_327 textRenderer) {
            this.dispatcher = dispatcher;
            this.textRenderer = textRenderer;
        }
    }
}
