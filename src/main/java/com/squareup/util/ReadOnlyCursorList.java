package com.squareup.util;

/**
 * Rows read from a database cursor that callers may walk but not change. No caller in the tree
 * reads one.
 */
public interface ReadOnlyCursorList<T> {
}
