package com.squareup.container;

import androidx.annotation.CheckResult;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.squareup.util.Preconditions;

import java.util.Collections;

import shadow.flow.History;
import shadow.flow.Processor;
import shadow.flow.Traversal;

/**
 * A {@link ContainerTreeKey} that converts itself into a {@link Command} when
 * it appears as a destination key, using a {@link HistoryToFlowCommand}.
 *
 * <p>The first non-calculated origin history of a chain of calculated keys is
 * remembered in {@link #precalcOrigin}.
 */
public final class CalculatedKey extends ContainerTreeKey implements MaybePersistent {

  private final String debugName;
  private final HistoryToFlowCommand historyToCommand;

  /**
   * Origin history from before the first CalculatedKey in a chain. It stays null until
   * redirectForCalculatedKey runs for this key.
   */
  History precalcOrigin;

  /**
   * Test hook that runs only the calculated-key redirect step over a traversal.
   */
  @CheckResult public static Processor processorForTests() {
    return (Traversal t) -> {
      RedirectStep step = CalculatedKey::redirectForCalculatedKey;
      return RedirectPipelineFactoryKt.process(Collections.singletonList(step), t);
    };
  }

  @CheckResult public static boolean redirectForCalculatedKeyInTest(Traversal t) {
    return redirectForCalculatedKey(t) != null;
  }

  /**
   * Given a traversal with a {@link CalculatedKey} at the top of the destination,
   * invokes that {@link CalculatedKey}'s {@link HistoryToFlowCommand} on the history
   * beneath it, "caches" the current traversal's origin history on the key, and returns
   * that {@link Command}, or (if the command is null) a {@link Command} that sets the
   * history beneath the key with the traversal's direction. Returns null if the top of
   * the destination is not a {@link CalculatedKey}.
   */
  @CheckResult @Nullable static RedirectStep.Result redirectForCalculatedKey(Traversal traversal) {
    if (!(traversal.destination.top() instanceof CalculatedKey)) {
      return null;
    }

    History.Builder popped = traversal.destination.buildUpon();
    CalculatedKey calculated = (CalculatedKey) popped.pop();
    History path = popped.build();

    Command command = calculated.historyToCommand.call(path);

    // When the origin is itself a CalculatedKey, its remembered origin is carried forward. A chain
    // of calculated keys therefore still points back to the first non-calculated history.
    if (traversal.origin != null && traversal.origin.top() instanceof CalculatedKey) {
      CalculatedKey origin = (CalculatedKey) traversal.origin.top();
      calculated.precalcOrigin = origin.precalcOrigin;
    } else {
      calculated.precalcOrigin = traversal.origin;
    }
    // A null command keeps the history beneath the key and uses the traversal's own direction.
    if (command == null) {
      command = Command.setHistory(path, traversal.direction);
    }
    return new RedirectStep.Result("CalculatedKey: " + calculated.debugName, command);
  }

  /**
   * Calculates a {@link Command} from the {@link History} beneath a {@link CalculatedKey}.
   * Returning null sets that history as is.
   */
  public interface HistoryToFlowCommand {
    @Nullable Command call(@NonNull History history);
  }

  public CalculatedKey(HistoryToFlowCommand historyToCommand) {
    // The callback's toString becomes the debug name, which must not be blank.
    this(historyToCommand.toString(), historyToCommand);
  }

  public CalculatedKey(String debugName, HistoryToFlowCommand historyToCommand) {
    this.historyToCommand = Preconditions.nonNull(historyToCommand, "historyToCommand");
    this.debugName = Preconditions.nonBlank(debugName, "debugName");
  }

  /**
   * identityHashCode tells apart keys that share a debug name, as in "CalculatedKey[name@12345]".
   */
  @Override public String getName() {
    return String.format("%s[%s@%s]", CalculatedKey.class.getSimpleName(), debugName,
        System.identityHashCode(this));
  }

  @Override public boolean isPersistent() {
    return false;
  }
}
