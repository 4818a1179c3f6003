package com.squareup.container;

import androidx.annotation.CheckResult;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.squareup.util.Preconditions;
import com.squareup.util.Strings;

import shadow.flow.Traversal;
import shadow.flow.TraversalCallback;
import shadow.timber.log.Timber;

/**
 * A dispatch step either performs some action and continues, or performs some action and
 * aborts the dispatch with a call to {@link TraversalCallback#onTraversalCompleted()}.
 *
 * Steps can wrap the callback, to be informed of when the traversal completes.
 */
@FunctionalInterface
public interface DispatchStep {
  /**
   * Must return a Result, never null.
   */
  @NonNull Result dispatch(Traversal traversal, TraversalCallback callback);

  /**
   * The result of a dispatch step gives rise either to calling {@link
   * TraversalCallback#onTraversalCompleted()}, or the return of a possibly-wrapped callback for
   * another dispatcher to perform its own work.
   *
   * Clients should use {@link #go}, {@link #wrap} or {@link #stop}.
   */
  final class Result {
    /** Logged when the result is applied, unless blank. */
    final String logString;

    /** Continue the traversal with the original callback. */
    @CheckResult public static Result go() {
      // An empty log string means nothing is logged when the result is applied.
      return new Result("", false, null);
    }

    /** Continue the traversal with a callback, often a wrapped version of what was passed in. */
    @CheckResult public static Result wrap(String logString, TraversalCallback wrappedCallback) {
      return new Result(logString, false, wrappedCallback);
    }

    /** Stop the traversal, calling {@link TraversalCallback#onTraversalCompleted()}. */
    @CheckResult public static Result stop(String logString) {
      return new Result(logString, true, null);
    }

    /** Encapsulates continuing or aborting the traversal. */
    @Nullable TraversalCallback redirectOrContinue(TraversalCallback callback) {
      // Blank log strings, including the empty one from go, are not logged.
      if (!Strings.isBlank(logString)) {
        Timber.d(logString);
      }
      // A wrapped callback replaces the one passed in. stop never wraps, so it completes the
      // original callback.
      if (wrappedCallback != null) {
        callback = wrappedCallback;
      }
      // On stop the callback is completed here and null is returned, so the caller dispatches
      // nothing further and must not complete it again.
      if (terminate) {
        callback.onTraversalCompleted();
        return null;
      } else {
        return callback;
      }
    }

    private final boolean terminate;
    @Nullable private final TraversalCallback wrappedCallback;

    private Result(String logString, boolean terminate, @Nullable TraversalCallback wrappedCallback) {
      this.terminate = terminate;
      this.wrappedCallback = wrappedCallback;
      // A null log string throws, so wrap and stop need non-null strings.
      this.logString = Preconditions.nonNull(logString, "logString");
    }


    @Override public String toString() {
      String logFragment = logString.isEmpty() ? "" : "[" + logString + "]";
      String callbackFragment = wrappedCallback == null ? "no" : "yes";
      return String.format("Result%s{callback? %s}", logFragment, callbackFragment);
    }
  }
}
