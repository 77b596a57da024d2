// Stand-in host: the game process as the Fabric loader starts it: mods found and initialised (entrypoints main,
// client, modmenu), an integrated server over runDir/saves/world and one client joined as the player "Player".
// Single thread: the caller drives the 20 ticks/second loop with tick().
package standin;

import java.nio.file.Path;
import java.util.List;

import com.terraformersmc.modmenu.api.ModMenuApi;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.api.ModInitializer;
import net.fabricmc.fabric.api.event.EventFactory;
import net.fabricmc.fabric.api.networking.v1.ServerPlayConnectionEvents;
import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.fabricmc.fabric.impl.networking.Loopback;
import net.fabricmc.loader.impl.FabricLoaderImpl;
import net.minecraft.class_310;
import net.minecraft.class_3222;
import net.minecraft.server.MinecraftServer;

public final class Game {
    private static boolean mainInitialized;
    private static boolean clientInitialized;
    private static List<ModMenuApi> modMenu = List.of();

    private final MinecraftServer server;
    private final class_3222 player;
    private final class_310 client;
    private final boolean clientHasMod;

    private Game(Path runDir, boolean clientHasMod) {
        this.clientHasMod = clientHasMod;
        server = MinecraftServer.standinStart(runDir.resolve("saves").resolve("world"));
        player = server.standinJoin("Player");
        Loopback.connect(server, player, clientHasMod);
        client = class_310.method_1551();
        client.standinJoin(player);
        ServerPlayConnectionEvents.JOIN.invoker().onPlayReady(player.field_13987,
                payload -> ServerPlayNetworking.send(player, payload), server);
    }

    public static Game start(Path runDir) {
        return start(runDir, true);
    }

    /**
     * Mods initialise once per process, as in the game; a later start opens the world again. With clientHasMod false
     * the client acts as one without the mod: what the client entrypoint registered stays switched off.
     */
    public static synchronized Game start(Path runDir, boolean clientHasMod) {
        FabricLoaderImpl loader = FabricLoaderImpl.boot(runDir);
        boolean created = class_310.method_1551() == null;
        if (created) {
            class_310.standinCreate(runDir);
        }
        if (!mainInitialized) {
            mainInitialized = true;
            loader.getEntrypoints("main", ModInitializer.class).forEach(ModInitializer::onInitialize);
        }
        if (clientHasMod && !clientInitialized) {
            clientInitialized = true;
            EventFactory.standinPhase("client");
            try {
                loader.getEntrypoints("client", ClientModInitializer.class).forEach(ClientModInitializer::onInitializeClient);
            } finally {
                EventFactory.standinPhase("");
            }
            modMenu = loader.getEntrypoints("modmenu", ModMenuApi.class);
            created = true;
        }
        if (created) {
            class_310.method_1551().standinReloadResources();
        }
        EventFactory.standinEnable("client", clientHasMod);
        return new Game(runDir, clientHasMod);
    }

    public MinecraftServer server() {
        return server;
    }

    public class_3222 player() {
        return player;
    }

    public class_310 client() {
        return client;
    }

    /** The mods' ModMenu entrypoints, as ModMenu would list them (none when the client lacks the mod). */
    public List<ModMenuApi> modMenu() {
        return clientHasMod ? modMenu : List.of();
    }

    public void tick() {
        server.standinTick();
        client.method_1574();
    }

    public void tick(int ticks) {
        for (int i = 0; i < ticks; i++) {
            tick();
        }
    }

    /** A line typed into the chat: "/..." goes through the client's command path, anything else is a chat message. */
    public void chat(String line) {
        client.standinChat(line);
    }

    /** Leaves the world and stops the server: every persistent state is saved to disk, the world closed. */
    public void stop() {
        ServerPlayConnectionEvents.DISCONNECT.invoker().onPlayDisconnect(player.field_13987, server);
        Loopback.disconnect();
        client.standinLeave();
        server.standinLeave(player);
        server.standinStop();
    }
}
