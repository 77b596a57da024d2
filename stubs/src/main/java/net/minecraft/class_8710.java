// Stand-in for Minecraft's CustomPayload (intermediary class_8710): a mod's packet body, named by its id.
package net.minecraft;

public interface class_8710 {
    class_9154<? extends class_8710> method_56479();

    // Stand-in for CustomPayload.Id (class_9154): the identifier a payload type travels under.
    final class class_9154<T extends class_8710> {
        private final class_2960 id;

        public class_9154(class_2960 id) {
            this.id = id;
        }

        @Override
        public boolean equals(Object other) {
            return other instanceof class_9154<?> that && id.equals(that.id);
        }

        @Override
        public int hashCode() {
            return id.hashCode();
        }

        /**
         * Gives the bare identifier, unlike Minecraft's Id record, whose toString reads
         * Id[id=...].
         */
        @Override
        public String toString() {
            return id.toString();
        }
    }
}
