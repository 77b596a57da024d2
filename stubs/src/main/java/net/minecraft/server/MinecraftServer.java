// Stand-in for Minecraft's MinecraftServer (integrated): overworld, nether and end over one world folder, the
// connected players, the command manager, a tick driven by the host, saving of every world's saved data.
package net.minecraft.server;

import com.mojang.authlib.GameProfile;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import net.fabricmc.fabric.api.event.lifecycle.v1.ServerLifecycleEvents;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents;
import net.minecraft.class_1297;
import net.minecraft.class_2168;
import net.minecraft.class_2170;
import net.minecraft.class_243;
import net.minecraft.class_2960;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_3244;

public class MinecraftServer {
    public static final class_2960 OVERWORLD = class_2960.method_60655("minecraft", "overworld");
    public static final class_2960 NETHER = class_2960.method_60655("minecraft", "the_nether");
    public static final class_2960 END = class_2960.method_60655("minecraft", "the_end");
    private final Map<class_2960, class_3218> worlds = new LinkedHashMap<>();
    private final List<class_3222> players = new ArrayList<>();
    private final class_2170 commandManager;
    private GameProfile host;

    /** Opens the world folder (saved data reloads from its data/ folders) and registers the commands. */
    public static MinecraftServer standinStart(Path worldFolder) {
        return new MinecraftServer(worldFolder);
    }

    public MinecraftServer(Path worldFolder) {
        worlds.put(OVERWORLD, new class_3218(this, OVERWORLD, worldFolder));
        worlds.put(NETHER, new class_3218(this, NETHER, worldFolder.resolve("DIM-1")));
        worlds.put(END, new class_3218(this, END, worldFolder.resolve("DIM1")));
        commandManager = new class_2170();
        ServerLifecycleEvents.SERVER_STARTING.invoker().onServerStarting(this);
        ServerLifecycleEvents.SERVER_STARTED.invoker().onServerStarted(this);
    }

    /** Joins a player at 0.5, 64, 0.5 in the overworld with its play network handler; the first one is the host. */
    public class_3222 standinJoin(GameProfile profile, int opLevel) {
        class_3222 player = new class_3222(method_30002(), profile, opLevel);
        new class_3244(this, player);
        player.method_5808(0.5, 64, 0.5, 0, 0);
        player.method_37908().method_8649(player);
        players.add(player);
        if (host == null) {
            host = profile;
        }
        return player;
    }

    /** Joins the named player (uuid from the name) with op level 4. */
    public class_3222 standinJoin(String name) {
        return standinJoin(new GameProfile(java.util.UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes()), name), 4);
    }

    public void standinLeave(class_3222 player) {
        players.remove(player);
        player.method_31472();
    }

    public List<class_3222> getPlayers() {
        return List.copyOf(players);
    }

    public class_3218 standinWorld(class_2960 dimension) {
        return worlds.get(dimension);
    }

    public Collection<class_3218> standinWorlds() {
        return worlds.values();
    }

    /** One server tick: Fabric start-tick event, every world (time and the entities it had at the start), end-tick event. */
    public void standinTick() {
        ServerTickEvents.START_SERVER_TICK.invoker().onStartTick(this);
        Map<class_3218, List<class_1297>> entities = new LinkedHashMap<>();
        worlds.values().forEach(world -> entities.put(world, world.entities()));
        entities.forEach(class_3218::tick);
        ServerTickEvents.END_SERVER_TICK.invoker().onEndTick(this);
    }

    /** Writes every world's dirty saved data to disk. */
    public void standinSave() {
        for (class_3218 world : worlds.values()) {
            world.standinSave();
        }
    }

    public void standinStop() {
        ServerLifecycleEvents.SERVER_STOPPING.invoker().onServerStopping(this);
        standinSave();
        ServerLifecycleEvents.SERVER_STOPPED.invoker().onServerStopped(this);
    }

    public class_3218 method_30002() {
        return worlds.get(OVERWORLD);
    }

    public boolean method_3816() {
        return false;
    }

    /** True for the singleplayer world's owner. */
    public boolean method_19466(GameProfile profile) {
        return profile != null && profile.equals(host);
    }

    public class_2170 method_3734() {
        return commandManager;
    }

    /** The server console's command source (op level 4, no entity). */
    public class_2168 method_3739() {
        return new class_2168(this, null, method_30002(), class_243.field_1353, 4);
    }

    /** "x, y, z in dimension" for events. */
    public static String standinDescribe(class_1297 entity) {
        return String.format(Locale.ROOT, "%.2f, %.2f, %.2f in %s", entity.method_23317(), entity.method_23318(),
                entity.method_23321(), entity.method_37908().dimensionId());
    }
}
