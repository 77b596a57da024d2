// Stand-in for Minecraft's Camera (intermediary class_4184): position and rotation following the focused entity, first or third person.
package net.minecraft;

public class class_4184 {
    private boolean field_18709;
    private class_1922 field_18710;
    private class_1297 field_18711;
    private boolean field_18719;
    private class_243 pos = class_243.field_1353;
    private float yaw;
    private float pitch;

    public void method_19321(class_1922 area, class_1297 focusedEntity, boolean thirdPerson, boolean inverseView, float tickDelta) {
        this.field_18709 = true;
        this.field_18710 = area;
        this.field_18711 = focusedEntity;
        this.field_18719 = thirdPerson;
        // Yaw and pitch are read without tickDelta interpolation, unlike Minecraft, which blends
        // the previous and current rotation.
        float entityYaw = focusedEntity.method_36454();
        float entityPitch = focusedEntity.method_36455();
        // Inverse view turns the camera even in first person, unlike Minecraft, which applies it
        // only in third person.
        method_19325(inverseView ? entityYaw + 180.0F : entityYaw, inverseView ? -entityPitch : entityPitch);
        class_243 feet = focusedEntity.method_30950(tickDelta);
        method_19322(feet.method_1031(0.0, focusedEntity.method_23320() - focusedEntity.method_23318(), 0.0));
        if (thirdPerson) {
            double yawRad = Math.toRadians(yaw);
            double pitchRad = Math.toRadians(pitch);
            // The camera always sits 4 blocks back and is never checked against the area's blocks,
            // unlike Minecraft, which raycasts to shorten the distance.
            double distance = 4.0;
            method_19322(pos.method_1031(Math.sin(yawRad) * Math.cos(pitchRad) * distance,
                    Math.sin(pitchRad) * distance, -Math.cos(yawRad) * Math.cos(pitchRad) * distance));
        }
    }

    protected void method_19322(class_243 pos) {
        this.pos = pos;
    }

    protected void method_19325(float yaw, float pitch) {
        this.yaw = yaw;
        this.pitch = pitch;
    }

    public class_243 method_19326() {
        return pos;
    }

    public float method_19330() {
        return yaw;
    }

    public float method_19329() {
        return pitch;
    }

    public class_1297 method_19331() {
        return field_18711;
    }

    public boolean method_19332() {
        return field_18709;
    }

    public boolean method_19333() {
        return field_18719;
    }

    public class_6355 method_36425() {
        return new class_6355(yaw, pitch);
    }

    /** The near plane (0.05 ahead, 70 degrees vertical field of view, 16:9) relative to the camera position. */
    public static class class_6355 {
        private final class_243 center;
        private final class_243 x;
        private final class_243 y;

        class_6355(float yaw, float pitch) {
            double yawRad = Math.toRadians(yaw);
            double pitchRad = Math.toRadians(pitch);
            class_243 forward = new class_243(-Math.sin(yawRad) * Math.cos(pitchRad), -Math.sin(pitchRad),
                    Math.cos(yawRad) * Math.cos(pitchRad));
            class_243 up = new class_243(-Math.sin(yawRad) * -Math.sin(pitchRad), Math.cos(pitchRad),
                    Math.cos(yawRad) * -Math.sin(pitchRad));
            // Field of view and aspect are fixed here, unlike Minecraft, which takes them from the
            // options and the window size.
            double halfHeight = Math.tan(Math.toRadians(35.0)) * 0.05;
            double halfWidth = halfHeight * 16.0 / 9.0;
            class_243 left = new class_243(forward.field_1351 * up.field_1350 - forward.field_1350 * up.field_1351,
                    forward.field_1350 * up.field_1352 - forward.field_1352 * up.field_1350,
                    forward.field_1352 * up.field_1351 - forward.field_1351 * up.field_1352);
            this.center = scale(forward, 0.05);
            this.x = scale(left, halfWidth);
            this.y = scale(up, halfHeight);
        }

        private static class_243 scale(class_243 v, double factor) {
            return new class_243(v.field_1352 * factor, v.field_1351 * factor, v.field_1350 * factor);
        }

        private class_243 corner(double sx, double sy) {
            return center.method_1031(x.field_1352 * sx + y.field_1352 * sy, x.field_1351 * sx + y.field_1351 * sy,
                    x.field_1350 * sx + y.field_1350 * sy);
        }

        public class_243 method_36431() {
            return corner(1, 1);
        }

        public class_243 method_36429() {
            return corner(-1, 1);
        }

        public class_243 method_36430() {
            return corner(1, -1);
        }

        public class_243 method_36426() {
            return corner(-1, -1);
        }
    }
}
