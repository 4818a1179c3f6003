package com.squareup.shared.catalog.utils;

/**
 * Argument and state checks of the catalog models: each returns its value or throws.
 */
public final class PreconditionUtils {
    private PreconditionUtils() {
    }

    /** The value, which must not be null; name says which value it is. */
    public static <T> T nonNull(T value, String name) {
        if (value == null) throw new NullPointerException(name + " must not be null");
        return value;
    }

    /** The string, which must hold something other than whitespace. */
    public static String nonBlank(String value, String name) {
        if (StringUtils.isBlank(value)) throw new IllegalArgumentException(name + " must not be blank");
        return value;
    }

    public static void checkState(boolean expression, String message) {
        if (!expression) throw new IllegalStateException(message);
    }
}
