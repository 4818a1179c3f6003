package com.squareup.util;

/**
 * Rows read from a database cursor that callers may walk but not change. No caller in the tree
 * reads one yet.
 */
public interface ReadOnlyCursorList<T> {
}
