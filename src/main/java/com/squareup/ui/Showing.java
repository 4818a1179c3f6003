package com.squareup.ui;

/** What a popup shows when it carries no content of its own: only that it is showing. */
public final class Showing {
}
