/*
 * Records on a per-thread stack why a teleport is happening, so that teleport-handling code can
 * ask current() for its cause. Callers wrap a teleport in begin(cause) and end(cause) with the
 * same cause; nested pairs stack, and the innermost one wins. With no explicit cause, current()
 * walks the call stack: a frame declared by class_3143 gives COMMAND, and anything else gives
 * OTHER.
 */
package net.evberio.twilightteleport.server;

import java.util.ArrayDeque;

import net.minecraft.class_3143;
import net.evberio.twilightteleport.TeleportConstants;

public final class TeleportCauseContext {
    /**
     * RETAIN_CLASS_REFERENCE is needed because the walks call getDeclaringClass, which throws
     * UnsupportedOperationException without it.
     */
    private static final StackWalker STACK_WALKER =
            StackWalker.getInstance(StackWalker.Option.RETAIN_CLASS_REFERENCE);
    /**
     * A ThreadLocal keeps causes pushed on one thread invisible to every other thread.
     */
    private static final ThreadLocal<ArrayDeque<Cause>> CAUSES = new ThreadLocal<>();

    private TeleportCauseContext() {
    }

    public static void begin(Cause cause) {
        // A null cause pushes nothing.
        if (cause == null) {
            return;
        }

        ArrayDeque<Cause> causes = CAUSES.get();
        if (causes == null) {
            causes = new ArrayDeque<>();
            CAUSES.set(causes);
        }

        causes.addLast(cause);
    }

    public static void end(Cause expectedCause) {
        ArrayDeque<Cause> causes = CAUSES.get();
        if (causes == null || causes.isEmpty()) {
            return;
        }

        // A matching end pops only its own entry, so any outer cause stays current.
        Cause actualCause = causes.pollLast();
        // An unbalanced begin/end pair leaves the stack untrustworthy, so it is discarded.
        if (actualCause != expectedCause) {
            causes.clear();
        }
        // Dropping the thread-local once the stack is empty stops an empty deque from lingering on
        // the thread.
        if (causes.isEmpty()) {
            CAUSES.remove();
        }
    }

    public static Cause current() {
        ArrayDeque<Cause> causes = CAUSES.get();
        Cause explicitCause = causes == null ? null : causes.peekLast();
        if (explicitCause != null) {
            return explicitCause;
        }

        // Walking the stack happens only when no explicit cause is set.
        return isVanillaTeleportCommandOnStack() ? Cause.COMMAND : Cause.OTHER;
    }

    private static boolean isVanillaTeleportCommandOnStack() {
        return STACK_WALKER.walk(frames -> frames.anyMatch(frame ->
                frame.getDeclaringClass() == class_3143.class
        ));
    }

    public static boolean isPortalHandlerOnStack() {
        // The match uses the class name and method name from TeleportConstants, not a class
        // reference.
        return STACK_WALKER.walk(frames -> frames.anyMatch(frame ->
                frame.getDeclaringClass().getName().equals(TeleportConstants.CauseMappings.ENTITY_CLASS_NAME)
                        && frame.getMethodName().equals(TeleportConstants.CauseMappings.PORTAL_HANDLER_METHOD_NAME)
        ));
    }

    public enum Cause {
        OTHER,
        COMMAND,
        ENDER_PEARL,
        CHORUS_FRUIT
    }
}
