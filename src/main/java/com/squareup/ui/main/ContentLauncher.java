package com.squareup.ui.main;

/**
 * Shows a piece of content (a screen) when its conditions allow, given {@code input}.
 */
public interface ContentLauncher<T> {
  void attemptToShowContent(T input);
}
