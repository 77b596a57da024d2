/*
 * Decides whether a Figura avatar renderer is drawing the player model in the world, by
 * reflectively reading the renderer's filter scheme and Figura's paperdoll flag. Filter fields are
 * cached per renderer class, and the paperdoll field is looked up once under a lock. Failed
 * lookups or reads are logged once and then count as not the world model, or as not paperdoll
 * rendering. Since every access goes through reflection, this class also loads and runs without
 * Figura.
 */
package net.evberio.twilightteleport.client.render;

import java.lang.reflect.Field;
import java.util.Map;
import java.util.Optional;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicBoolean;

import net.evberio.twilightteleport.TwilightTeleport;

public final class TeleportFiguraRenderScope {
    private static final String FILTER_FIELD_NAME = "currentFilterScheme";
    private static final String UI_HELPER_CLASS_NAME = "org.figuramc.figura.utils.ui.UIHelper";
    private static final String PAPERDOLL_FIELD_NAME = "paperdoll";
    /**
     * Holds an empty Optional for classes that lack the field, so failed lookups are not retried;
     * ConcurrentHashMap cannot store null values, so a null could not mark them.
     */
    private static final Map<Class<?>, Optional<Field>> FILTER_FIELDS = new ConcurrentHashMap<>();
    private static final AtomicBoolean FILTER_FAILURE_LOGGED = new AtomicBoolean();
    private static final AtomicBoolean PAPERDOLL_FAILURE_LOGGED = new AtomicBoolean();

    /**
     * Set after the single lookup ends, success or not; volatile lets the unlocked check see the
     * cached field.
     */
    private static volatile boolean paperdollLookupComplete;
    private static volatile Field paperdollField;

    private TeleportFiguraRenderScope() {
    }

    public static boolean isWorldPlayerModel(Object avatarRenderer) {
        if (avatarRenderer == null) return false;

        // Only the MODEL and PIVOTS filter schemes count as the world player model.
        Object filter = readFilterScheme(avatarRenderer);
        // A null from a missing field or a failed read fails this check and returns false.
        if (!(filter instanceof Enum<?> scheme)) return false;

        String name = scheme.name();
        boolean worldModel = "MODEL".equals(name) || "PIVOTS".equals(name);
        // For example, a MODEL scheme while the paperdoll flag is true returns false, as does a
        // scheme with any other name.
        return worldModel && !isFiguraPaperdollRendering();
    }

    private static Object readFilterScheme(Object avatarRenderer) {
        Optional<Field> optionalField = FILTER_FIELDS.computeIfAbsent(
                avatarRenderer.getClass(), TeleportFiguraRenderScope::findFilterField);
        if (optionalField.isEmpty()) return null;
        try {
            // The filter scheme is an instance field, so it is read from this renderer.
            return optionalField.get().get(avatarRenderer);
        } catch (IllegalAccessException | RuntimeException exception) {
            logFilterFailureOnce(exception);
            return null;
        }
    }

    private static Optional<Field> findFilterField(Class<?> rendererClass) {
        try {
            // getField finds only public fields, though it also searches superclasses and
            // interfaces.
            return Optional.of(rendererClass.getField(FILTER_FIELD_NAME));
        } catch (NoSuchFieldException | SecurityException exception) {
            logFilterFailureOnce(exception);
            return Optional.empty();
        }
    }

    private static boolean isFiguraPaperdollRendering() {
        Field field = resolvePaperdollField();
        if (field == null) return false;
        try {
            // The paperdoll flag is static; if the field is not boolean, getBoolean throws
            // IllegalArgumentException, which the RuntimeException catch turns into false.
            return field.getBoolean(null);
        } catch (IllegalAccessException | RuntimeException exception) {
            logPaperdollFailureOnce(exception);
            return false;
        }
    }

    private static Field resolvePaperdollField() {
        if (paperdollLookupComplete) return paperdollField;
        synchronized (TeleportFiguraRenderScope.class) {
            if (paperdollLookupComplete) return paperdollField;
            try {
                Class<?> uiHelper = Class.forName(UI_HELPER_CLASS_NAME, false,
                        TeleportFiguraRenderScope.class.getClassLoader());
                paperdollField = uiHelper.getField(PAPERDOLL_FIELD_NAME);
            } catch (ClassNotFoundException | NoSuchFieldException | SecurityException exception) {
                // Without the field, paperdoll rendering is simply not excluded.
                logPaperdollFailureOnce(exception);
                paperdollField = null;
            } finally {
                // Marked complete even on failure, so a missing Figura costs only one lookup.
                paperdollLookupComplete = true;
            }
            return paperdollField;
        }
    }

    private static void logFilterFailureOnce(Throwable throwable) {
        // compareAndSet lets only the first failure, across all threads, write the warning.
        if (FILTER_FAILURE_LOGGED.compareAndSet(false, true)) {
            TwilightTeleport.LOGGER.warn("Figura compatibility could not inspect "
                    + "AvatarRenderer.currentFilterScheme; Figura avatar dissolve was disabled for safety.", throwable);
        }
    }

    private static void logPaperdollFailureOnce(Throwable throwable) {
        if (PAPERDOLL_FAILURE_LOGGED.compareAndSet(false, true)) {
            TwilightTeleport.LOGGER.warn("Figura compatibility could not inspect "
                    + "UIHelper.paperdoll; inventory-preview exclusion may be unavailable.", throwable);
        }
    }
}
