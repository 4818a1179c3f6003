package com.squareup.server.onboard

/** Keeps the panel builders' blocks apart: a nested block does not see the outer builder's members. */
@DslMarker
annotation class PanelDsl
