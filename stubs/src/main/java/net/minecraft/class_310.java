// Stand-in for Minecraft's MinecraftClient (intermediary class_310): the stand-in game's client: screens, HUD, camera, the world mirror, the command path and the host's screen input.
package net.minecraft;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import net.fabricmc.fabric.api.client.command.v2.ClientCommandManager;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.fabricmc.fabric.api.client.rendering.v1.CoreShaderRegistrationCallback;
import net.fabricmc.fabric.api.resource.ResourceManagerHelper;

import standin.ClientResources;
import standin.Events;

public class class_310 {
    private static class_310 instance;

    public class_746 field_1724;
    public class_638 field_1687;
    public class_437 field_1755;
    public final class_757 field_1773 = new class_757();
    public final class_327 field_1772 = new class_327();
    public final class_315 field_1690 = new class_315();
    public final class_329 field_1705 = new class_329();
    public final class_761 field_1769 = new class_761(this);
    public final class_702 field_1713 = new class_702(this);
    private class_898 entityRenderDispatcher;
    private final class_1041 window = new class_1041();
    private final class_276 framebuffer = new class_276();
    private final class_9779 tickCounter = ignoreFreeze -> 1.0F;
    private final ClientResources resources = new ClientResources();
    private final Path runDirectory;
    private class_634 networkHandler;
    private String lastHud = "[] 0";
    private String lastCamera = "";
    private int cameraTicks;

    private class_310(Path runDirectory) {
        this.runDirectory = runDirectory;
    }

    public static class_310 method_1551() {
        return instance;
    }

    public class_1041 method_22683() {
        return window;
    }

    public class_276 method_1522() {
        return framebuffer;
    }

    public class_9779 method_60646() {
        return tickCounter;
    }

    public class_634 method_1562() {
        return networkHandler;
    }

    public class_898 method_1561() {
        if (entityRenderDispatcher == null) {
            entityRenderDispatcher = new class_898(this);
        }
        return entityRenderDispatcher;
    }

    class_702 standinParticleManager() {
        return field_1713;
    }

    public void method_1507(class_437 screen) {
        class_437 previous = field_1755;
        if (previous != null && previous != screen) {
            previous.method_25432();
        }
        field_1755 = screen;
        if (screen != null) {
            screen.method_25423(this, window.method_4486(), window.method_4502());
            Events.emit("screen", screen.standinDescribe());
        } else if (previous != null) {
            Events.emit("screen", "closed " + previous.standinName());
        }
    }

    /** One client tick: Fabric start event, screen tick, world mirror and entity/particle ticks, Fabric end event, then one frame (camera, HUD). */
    public void method_1574() {
        ClientTickEvents.START_CLIENT_TICK.invoker().onStartTick(this);
        if (field_1755 != null) {
            field_1755.method_25393();
        }
        if (field_1724 != null && networkHandler != null) {
            class_3222 serverPlayer = networkHandler.standinServerPlayer();
            if (field_1687 == null || !field_1687.standinMirrors(serverPlayer.method_51469())) {
                changeWorld(serverPlayer);
            }
            field_1724.standinFollow(serverPlayer);
            field_1687.standinSync();
            field_1713.method_3057();
        }
        ClientTickEvents.END_CLIENT_TICK.invoker().onEndTick(this);
        frame();
    }

    private void changeWorld(class_3222 serverPlayer) {
        boolean respawn = field_1687 != null;
        field_1687 = new class_638(this, serverPlayer.method_51469());
        field_1724.standinSetWorld(field_1687);
        field_1687.standinAddPlayer(field_1724);
        if (respawn) {
            class_638 world = field_1687;
            method_1507(new class_434(() -> field_1687 == world && field_1687.standinTicks() > 0));
        }
    }

    private void frame() {
        if (field_1724 == null || field_1687 == null) {
            return;
        }
        class_4184 camera = field_1773.method_19418();
        class_5498 perspective = field_1690.method_31044();
        camera.method_19321(field_1687, field_1724, !perspective.method_31034(), perspective.method_31035(),
                tickCounter.method_60637(true));
        reportCamera(camera);
        class_332 context = new class_332(this);
        field_1705.method_1753(context, tickCounter);
        if (field_1755 instanceof class_434 || field_1755 instanceof class_435) {
            field_1755.method_25394(context, -1, -1, tickCounter.method_60637(true));
        } else if (field_1755 != null) {
            field_1755.method_25394(new class_332(this), -1, -1, tickCounter.method_60637(true));
        }
        String hud = context.standinTexts() + " " + context.standinFills();
        if (!hud.equals(lastHud)) {
            lastHud = hud;
            List<String> lines = context.standinLines();
            Events.emit("hud", lines.isEmpty() ? "(empty)" : String.join("\n  ", lines));
        }
    }

    private void reportCamera(class_4184 camera) {
        class_243 pos = camera.method_19326();
        String mode = camera.method_19333() ? "third person" : "first person";
        String text = String.format("%s at %.1f, %.1f, %.1f yaw %.0f pitch %.0f", mode, pos.field_1352, pos.field_1351,
                pos.field_1350, camera.method_19330(), camera.method_19329());
        cameraTicks++;
        if (!lastCamera.startsWith(mode) || (camera.method_19333() && cameraTicks >= 10 && !text.equals(lastCamera))) {
            lastCamera = text;
            cameraTicks = 0;
            Events.emit("camera", text);
        }
    }

    // ---- Stand-in harness API (standin.Game) ----

    /** Creates the client; method_1551() returns it from now on. */
    public static class_310 standinCreate(Path runDirectory) {
        instance = new class_310(runDirectory);
        return instance;
    }

    /** Loads the client resources: Fabric core shader registration (each program read from the classpath), then the reload listeners. */
    public void standinReloadResources() {
        try {
            CoreShaderRegistrationCallback.EVENT.invoker().registerShaders(
                    (id, format, callback) -> callback.accept(new class_5944(resources, id.toString(), format)));
        } catch (java.io.IOException e) {
            throw new IllegalStateException("Shader registration failed: " + e.getMessage(), e);
        }
        ResourceManagerHelper.get(class_3264.field_14188).standinReload(resources);
    }

    /** Joins the server player: client world of its dimension, network handler, client player, client commands. */
    public void standinJoin(class_3222 serverPlayer) {
        networkHandler = new class_634(this, serverPlayer);
        field_1687 = new class_638(this, serverPlayer.method_51469());
        field_1724 = new class_746(this, field_1687, networkHandler, serverPlayer);
        field_1687.standinAddPlayer(field_1724);
        field_1724.standinFollow(serverPlayer);
        field_1687.standinSync();
        ClientCommandManager.standinRegister(null);
    }

    /** Leaves the world: screen closed, no player, world or network handler. */
    public void standinLeave() {
        method_1507(null);
        field_1724 = null;
        field_1687 = null;
        networkHandler = null;
    }

    /** A line the player types into chat: "/..." is a command (client commands first, then the server), other text is chat. */
    public void standinChat(String line) {
        if (networkHandler == null) {
            throw new IllegalStateException("Not in a world");
        }
        if (line.startsWith("/")) {
            networkHandler.method_45730(line.substring(1));
        } else {
            networkHandler.method_45729(line);
        }
    }

    /** Clicks the visible widget of the open screen whose label is (or else starts with) the text; false if none. */
    public boolean standinClick(String label) {
        class_339 widget = standinWidget(label);
        if (widget == null) {
            return false;
        }
        class_437 screen = field_1755;
        boolean clicked = screen.method_25402(widget.method_46426() + widget.method_25368() / 2.0,
                widget.method_46427() + widget.method_25364() / 2.0, 0);
        reportScreen(screen);
        return clicked;
    }

    /** Clicks into the text field by label, selects all, and types the text one key at a time (empty text clears it). */
    public boolean standinType(String label, String text) {
        class_339 widget = standinWidget(label);
        if (!(widget instanceof class_342)) {
            return false;
        }
        class_437 screen = field_1755;
        screen.method_25402(widget.method_46426() + 1.0, widget.method_46427() + 1.0, 0);
        screen.method_25404(65, 30, 2);
        screen.method_25404(259, 14, 0);
        for (char c : text.toCharArray()) {
            screen.method_25400(c, 0);
        }
        reportScreen(screen);
        return true;
    }

    /** Scrolls the mouse wheel over the middle of the open screen (positive: up). */
    public boolean standinScroll(double amount) {
        class_437 screen = field_1755;
        if (screen == null) {
            return false;
        }
        boolean scrolled = screen.method_25401(screen.field_22789 / 2.0, screen.field_22790 / 2.0, 0.0, amount);
        reportScreen(screen);
        return scrolled;
    }

    /** Presses a key (GLFW key code, e.g. 256 Escape) on the open screen. */
    public boolean standinKey(int keyCode) {
        class_437 screen = field_1755;
        if (screen == null) {
            return false;
        }
        boolean handled = screen.method_25404(keyCode, 0, 0);
        reportScreen(screen);
        return handled;
    }

    private void reportScreen(class_437 screen) {
        if (field_1755 == screen && screen != null) {
            Events.emit("screen", screen.standinDescribe());
        }
    }

    /** The visible widget of the open screen labelled exactly so, else the first whose label starts with it. */
    public class_339 standinWidget(String label) {
        if (field_1755 == null) {
            return null;
        }
        List<class_339> widgets = new ArrayList<>();
        for (class_364 child : field_1755.method_25396()) {
            if (child instanceof class_339 widget && widget.field_22764) {
                widgets.add(widget);
            }
        }
        for (class_339 widget : widgets) {
            if (widget.standinLabel().equals(label)) {
                return widget;
            }
        }
        for (class_339 widget : widgets) {
            if (widget.standinLabel().toLowerCase().startsWith(label.toLowerCase())) {
                return widget;
            }
        }
        return null;
    }
}
