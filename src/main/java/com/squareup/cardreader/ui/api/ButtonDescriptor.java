package com.squareup.cardreader.ui.api;

/**
 * A button of a reader warning screen. ReaderWarningParameters carries it but does not parcel it;
 * nothing in the build reads it.
 */
public final class ButtonDescriptor {
}
