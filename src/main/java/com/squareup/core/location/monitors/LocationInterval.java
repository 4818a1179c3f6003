package com.squareup.core.location.monitors;

/** How often a continuous location monitor asks for updates. */
public final class LocationInterval {
}
