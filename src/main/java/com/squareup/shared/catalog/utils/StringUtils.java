package com.squareup.shared.catalog.utils;

public final class StringUtils {
    private StringUtils() {
    }

    /** True for null, empty or whitespace-only strings. */
    public static boolean isBlank(String value) {
        return value == null || value.trim().isEmpty();
    }
}
