/*
 * Checks, parses and formats the minimum-distance value. Text is first checked against a
 * digits-and-dot pattern, then parsed and required to be finite and non-negative, and formatting
 * turns a number back into plain text with no trailing zeros.
 */
package net.evberio.twilightteleport;

import java.math.BigDecimal;
import java.util.OptionalDouble;

public final class WorldConfigValues {

    private WorldConfigValues() {}

    public static boolean isValidMinimumDistance(double value) {
        return Double.isFinite(value) && value >= 0.0D;
    }

    public static boolean isDistanceInput(String value) {
        // Accepts digits with at most one dot, so "", ".", "12.", ".5" and "3.25" pass, while
        // "-1", "1e3" and " 2" fail. Null returns false instead of throwing.
        return value != null && value.matches("[0-9]*(?:\\.[0-9]*)?");
    }

    public static OptionalDouble parseMinimumDistance(String value) {
        // The pattern lets "" and "." through, and both would make Double.parseDouble throw, so
        // they are rejected here first.
        if (!isDistanceInput(value) || value.isEmpty() || value.equals(".")) {
            return OptionalDouble.empty();
        }

        try {
            // An overlong digit string such as "1" followed by 400 zeros parses to Infinity, which
            // isValidMinimumDistance then rejects.
            double minimumDistance = Double.parseDouble(value);
            return isValidMinimumDistance(minimumDistance)
                ? OptionalDouble.of(minimumDistance)
                : OptionalDouble.empty();
        } catch (NumberFormatException exception) {
            return OptionalDouble.empty();
        }
    }

    public static String formatMinimumDistance(double value) {
        // BigDecimal.valueOf goes through Double.toString and toPlainString never uses exponent
        // notation: 4.0 gives "4", 2.50 gives "2.5", 1.0E7 gives "10000000". NaN or infinite input
        // throws NumberFormatException.
        return BigDecimal.valueOf(value).stripTrailingZeros().toPlainString();
    }
}
