package com.squareup.register.tutorial;

/** Marks the screen scopes in which the R6 tutorial video may be launched. */
public interface R6VideoLauncherAllowed {
}
