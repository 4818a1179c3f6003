package com.squareup.shared.catalog.utils;

import com.squareup.util.Preconditions;

/**
 * Argument and state checks of the catalog models: each returns its value or throws. They are the
 * tree's own {@link Preconditions} under the names the catalog models call.
 */
public final class PreconditionUtils {
    private PreconditionUtils() {
    }

    public static <T> T nonNull(T value, String name) {
        return Preconditions.nonNull(value, name);
    }

    public static String nonBlank(String value, String name) {
        return Preconditions.nonBlank(value, name);
    }

    public static void checkState(boolean expression, String message) {
        Preconditions.checkState(expression, "%s", message);
    }
}
