// Stand-in for Minecraft's Entity (intermediary class_1297): position, data tracker, ticking, removal, portals
// (portal manager + tickPortalTeleportation) and teleportTo(TeleportTarget).
package net.minecraft;

import java.util.UUID;
import java.util.concurrent.atomic.AtomicInteger;

import net.minecraft.server.MinecraftServer;

public abstract class class_1297 {
    private static final AtomicInteger NEXT_ID = new AtomicInteger();
    private final class_1299<?> type;
    private class_1937 world;
    protected final class_2945 field_6011;
    public int field_6012;
    public boolean field_5960;
    public float field_6017;
    public class_9787 field_51994;
    private int id = NEXT_ID.incrementAndGet();
    private UUID uuid = UUID.randomUUID();
    private double x;
    private double y;
    private double z;
    private double prevX;
    private double prevY;
    private double prevZ;
    private float yaw;
    private float pitch;
    private class_243 velocity = class_243.field_1353;
    private boolean noGravity;
    private boolean invulnerable;
    private boolean removed;

    protected class_1297(class_1299<?> type, class_1937 world) {
        this.type = type;
        this.world = world;
        class_2945.class_9222 builder = new class_2945.class_9222();
        method_5693(builder);
        this.field_6011 = builder.build();
    }

    protected abstract void method_5693(class_2945.class_9222 builder);

    protected abstract void method_5749(class_2487 nbt);

    protected abstract void method_5652(class_2487 nbt);

    /** One game tick: age, portal block contact (tryUsePortal) and the portal countdown. */
    public void method_5773() {
        prevX = x;
        prevY = y;
        prevZ = z;
        field_6012++;
        if (!world.field_9236) {
            // Only the block at the entity's feet is checked, unlike Minecraft, where a portal
            // block calls tryUsePortal when the entity's box collides with it.
            class_2338 pos = class_2338.method_49637(x, y, z);
            if (world.method_8320(pos).method_26204() instanceof class_9797 portal) {
                method_60697(portal, pos);
            }
        }
        method_60698();
    }

    public void method_60697(class_9797 portal, class_2338 pos) {
        if (field_51994 == null || !field_51994.method_60703(portal)) {
            field_51994 = new class_9787(portal, pos);
        } else {
            field_51994.method_60704(pos);
            field_51994.method_60705(true);
        }
    }

    /** Counts the ticks in a portal; once its delay is over, teleports through it with teleportTo. */
    public void method_60698() {
        if (world instanceof class_3218 serverWorld && field_51994 != null) {
            if (field_51994.method_60702(serverWorld, this, true)) {
                class_5454 target = field_51994.method_60701(serverWorld, this);
                if (target != null) {
                    method_5731(target);
                }
            } else if (field_51994.method_60706()) {
                field_51994 = null;
            }
        }
    }

    /** Moves this entity to the target's world and position (the same entity object, also across worlds). */
    public class_1297 method_5731(class_5454 target) {
        // Minecraft instead gives a new entity copied from this one when a non-player entity
        // crosses to another world, and removes this one.
        changeWorld(target.comp_2820());
        method_5808(target.comp_2821().field_1352, target.comp_2821().field_1351, target.comp_2821().field_1350,
                target.comp_2823(), target.comp_2824());
        method_18799(target.comp_2822());
        return this;
    }

    void changeWorld(class_1937 target) {
        if (target != world) {
            world.removeEntity(this, false);
            world = target;
            target.addEntity(this, false);
        }
    }

    public int method_5628() {
        return id;
    }

    public void method_5838(int id) {
        this.id = id;
    }

    public UUID method_5667() {
        return uuid;
    }

    public void method_5826(UUID uuid) {
        this.uuid = uuid;
    }

    public class_1299<?> method_5864() {
        return type;
    }

    public class_1937 method_37908() {
        return world;
    }

    public MinecraftServer method_5682() {
        return world.method_8503();
    }

    public class_2561 method_5477() {
        return class_2561.method_43470(type.toString());
    }

    public double method_23317() {
        return x;
    }

    public double method_23318() {
        return y;
    }

    public double method_23321() {
        return z;
    }

    public class_243 method_19538() {
        return new class_243(x, y, z);
    }

    public float method_36454() {
        return yaw;
    }

    public float method_36455() {
        return pitch;
    }

    /**
     * Returns the current yaw whatever tickDelta is, unlike Minecraft, which interpolates between
     * the previous and current yaw.
     */
    public float method_5705(float tickDelta) {
        return yaw;
    }

    /**
     * Returns the current pitch whatever tickDelta is, unlike Minecraft, which interpolates
     * between the previous and current pitch.
     */
    public float method_5695(float tickDelta) {
        return pitch;
    }

    public float method_17681() {
        return type.method_17685();
    }

    public float method_17682() {
        return type.method_17686();
    }

    public float method_43078() {
        return yaw;
    }

    protected float eyeHeight() {
        return type.method_17686() * 0.85F;
    }

    public double method_23320() {
        return y + eyeHeight();
    }

    public class_243 method_33571() {
        return new class_243(x, method_23320(), z);
    }

    public class_243 method_30950(float delta) {
        return new class_243(prevX + (x - prevX) * delta, prevY + (y - prevY) * delta, prevZ + (z - prevZ) * delta);
    }

    public class_238 method_5829() {
        double half = type.method_17685() / 2.0;
        return new class_238(x - half, y, z - half, x + half, y + type.method_17686(), z + half);
    }

    public class_238 method_5830() {
        return method_5829();
    }

    public void method_5814(double x, double y, double z) {
        this.x = x;
        this.y = y;
        this.z = z;
    }

    public void method_5808(double x, double y, double z, float yaw, float pitch) {
        method_5814(x, y, z);
        prevX = x;
        prevY = y;
        prevZ = z;
        this.yaw = yaw;
        this.pitch = pitch;
    }

    public class_243 method_18798() {
        return velocity;
    }

    public void method_18799(class_243 velocity) {
        this.velocity = velocity;
    }

    public void method_5875(boolean noGravity) {
        this.noGravity = noGravity;
    }

    public void method_5684(boolean invulnerable) {
        this.invulnerable = invulnerable;
    }

    public void method_31472() {
        if (!removed) {
            removed = true;
            world.removeEntity(this, true);
        }
    }

    public boolean method_31481() {
        return removed;
    }

    /** Stand-in helper: the op level behind hasPermissionLevel (0 for entities that are not players). */
    protected int permissionLevel() {
        return 0;
    }

    public boolean method_5687(int level) {
        return permissionLevel() >= level;
    }

    /** A command source at this entity with its permission level. */
    public class_2168 method_5671() {
        return new class_2168(method_5682(), this, world instanceof class_3218 sw ? sw : null, method_19538(), permissionLevel());
    }

    public boolean method_5643(class_1282 source, float amount) {
        // Reports a hit whenever the entity is not invulnerable and ignores the source, unlike
        // Minecraft's base Entity, whose own damage method reports no hit.
        return !invulnerable;
    }

    public boolean method_5659(class_1927 explosion) {
        return false;
    }

    public boolean method_30948() {
        return false;
    }

    public boolean method_5810() {
        return false;
    }

    public boolean method_30949(class_1297 other) {
        return false;
    }

    public boolean method_5675() {
        return true;
    }

    public boolean method_5863() {
        return false;
    }

    public boolean method_49108() {
        return method_5863();
    }

    public boolean method_5626(class_1297 passenger) {
        return false;
    }

    public boolean method_5794(class_1297 entity) {
        return false;
    }

    @Override
    public String toString() {
        return type + "#" + id;
    }
}
