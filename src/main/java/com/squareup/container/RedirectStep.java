package com.squareup.container;

import androidx.annotation.Nullable;

import shadow.flow.Traversal;

/**
 * Allows the app to substitute a different {@link Command} for the one it
 * just received from Flow.
 */
@FunctionalInterface public interface RedirectStep {
  /**
   * Null is allowed; otherwise the result carries the substitute command and a log string.
   */
  @Nullable Result maybeRedirect(Traversal traversal);

  class Result {
    public final String logString;
    public final Command command;

    public Result(String logString, Command command) {
      this.logString = logString;
      this.command = command;
    }
  }
}
