package net.evberio.twilightteleport.server;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.stream.Collectors;

import net.fabricmc.loader.api.FabricLoader;
import net.fabricmc.loader.api.ModContainer;
import net.evberio.twilightteleport.TeleportCommandOriginContext;
import net.evberio.twilightteleport.network.ServerModEntry;

/**
 * Works out which top-level mods have classes on the current call stack.
 */
public final class TeleportOriginModResolver {
    private static final StackWalker WALKER =
            StackWalker.getInstance(StackWalker.Option.RETAIN_CLASS_REFERENCE);
    /**
     * These IDs are never reported as callers and never listed as configurable.
     */
    private static final Set<String> EXCLUDED_MOD_IDS = Set.of(
            "minecraft",
            "java",
            "fabricloader",
            "twilightteleport"
    );
    /**
     * Per-class cache, so each class is scanned against all containers only once. Empty results
     * are cached too.
     */
    private static final Map<Class<?>, Set<String>> CLASS_TO_MODS = new ConcurrentHashMap<>();

    private TeleportOriginModResolver() {
    }

    public static List<ServerModEntry> getInstalledMods() {
        List<ServerModEntry> result = new ArrayList<>();
        for (ModContainer container : FabricLoader.getInstance().getAllMods()) {
            // 子 Mod は画面やスコープの単位は親 Mod とする。
            if (container.getContainingMod().isPresent()) {
                continue;
            }

            String modId = container.getMetadata().getId();
            if (EXCLUDED_MOD_IDS.contains(modId)) {
                continue;
            }
            String displayName = container.getMetadata().getName();
            if (displayName == null || displayName.isBlank()) {
                displayName = modId;
            }
            result.add(new ServerModEntry(modId, displayName));
        }

        // Sorted by display name ignoring case, with the mod ID breaking ties, so the order is
        // stable.
        result.sort(
                Comparator.comparing(ServerModEntry::displayName, String.CASE_INSENSITIVE_ORDER)
                        .thenComparing(ServerModEntry::modId)
        );
        return List.copyOf(result);
    }

    public static Set<String> getInstalledModIds() {
        return getInstalledMods().stream()
                .map(ServerModEntry::modId)
                .collect(Collectors.toUnmodifiableSet());
    }

    /**
     * サーバー設定 UI に出す Mod。サーバーに導入されていなくても選択できるクライアント固有 Mod も含める。
     */
    public static List<ServerModEntry> getConfigurableMods() {
        List<ServerModEntry> result = new ArrayList<>(getInstalledMods());
        // The client-only entry is added only when no installed mod already has that ID, so it
        // never appears twice.
        if (result.stream().noneMatch(entry -> "xaeroworldmap".equals(entry.modId()))) {
            result.add(new ServerModEntry("xaeroworldmap", "Xaero's World Map (client)"));
        }
        // Sorted again so the appended entry does not stay at the end.
        result.sort(
                Comparator.comparing(ServerModEntry::displayName, String.CASE_INSENSITIVE_ORDER)
                        .thenComparing(ServerModEntry::modId)
        );
        return List.copyOf(result);
    }

    public static Set<String> getConfigurableModIds() {
        return getConfigurableMods().stream()
                .map(ServerModEntry::modId)
                .collect(Collectors.toUnmodifiableSet());
    }

    public static Set<String> findCallingModIds() {
        Set<String> scoped = TeleportCommandOriginContext.SERVER.activeModIds();
        return WALKER.walk(frames -> {
            // Scoped mod IDs come first, then IDs found on the stack in frame order, without
            // duplicates.
            Set<String> result = new LinkedHashSet<>(scoped);
            frames.forEach(frame -> {
                Class<?> declaringClass = frame.getDeclaringClass();
                // Frames whose classes are under these package prefixes are skipped, so only other
                // mods count as callers.
                if (isInfrastructureClass(declaringClass)) {
                    return;
                }

                result.addAll(resolveClassModIds(declaringClass));
            });

            return Collections.unmodifiableSet(result);
        });
    }

    /**
     * Empty when neither the scope nor any remaining frame names a mod.
     */
    public static Optional<String> findCallingModId() {
        return findCallingModIds().stream()
                .findFirst();
    }

    private static boolean isInfrastructureClass(Class<?> type) {
        String name = type.getName();
        return name.startsWith("net.evberio.twilightteleport.")
                || name.startsWith("net.minecraft.")
                || name.startsWith("com.mojang.")
                || name.startsWith("net.fabricmc.loader.")
                || name.startsWith("org.spongepowered.")
                || name.startsWith("java.")
                || name.startsWith("jdk.")
                || name.startsWith("sun.");
    }

    private static Set<String> resolveClassModIds(Class<?> type) {
        return CLASS_TO_MODS.computeIfAbsent(type, TeleportOriginModResolver::findClassModIds);
    }

    private static Set<String> findClassModIds(Class<?> type) {
        // Example: a.b.C becomes a/b/C.class, which is then looked up in every container.
        String resourcePath = type.getName().replace('.', '/') + ".class";
        Set<String> result = new LinkedHashSet<>();
        for (ModContainer container : FabricLoader.getInstance().getAllMods()) {
            // Nested mods are credited to their outermost container, the same unit the
            // configurable list uses.
            String rootModId = topLevelContainer(container).getMetadata().getId();
            if (EXCLUDED_MOD_IDS.contains(rootModId)) {
                continue;
            }

            // A container whose lookup throws is treated as not holding the class.
            try {
                if (container.findPath(resourcePath).isPresent()) {
                    result.add(rootModId);
                }
            } catch (RuntimeException ignored) {
            }
        }

        return result.isEmpty() ? Set.of() : Set.copyOf(result);
    }

    private static ModContainer topLevelContainer(ModContainer container) {
        ModContainer current = container;
        Optional<ModContainer> parent = current.getContainingMod();
        while (parent.isPresent()) {
            current = parent.get();
            parent = current.getContainingMod();
        }
        return current;
    }
}
