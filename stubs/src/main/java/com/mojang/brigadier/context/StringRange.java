// Stand-in for Brigadier's StringRange: a start..end span of the command text.
package com.mojang.brigadier.context;

public record StringRange(int getStart, int getEnd) {
    public static StringRange at(int position) {
        return new StringRange(position, position);
    }

    public static StringRange between(int start, int end) {
        return new StringRange(start, end);
    }

    public boolean isEmpty() {
        return getStart == getEnd;
    }
}
