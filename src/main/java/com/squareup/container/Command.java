package com.squareup.container;

import androidx.annotation.CheckResult;

import com.squareup.util.Preconditions;

import java.util.Collections;
import java.util.List;

import kotlin.Pair;

import shadow.flow.Direction;
import shadow.flow.History;

/**
 * Immutable pair of a target history and a direction. It can only be built through the static
 * factories, which reject null for both.
 */
public final class Command {
    final History history;
    final Direction direction;

    /**
     * Replaces {@code history} as is if {@code key} is already on top, otherwise pushes
     * {@code key} onto it.
     */
    @CheckResult public static Command set(History history, ContainerTreeKey key) {
        // Setting the key already on top gives REPLACE with the history unchanged, rather than
        // pushing a duplicate.
        if (key.equals(history.top())) {
            return setHistory(history, Direction.REPLACE);
        }
        return pushStack(history, Collections.singletonList(key));
    }

    /**
     * Pushes {@code paths} onto {@code history}, using the history and direction
     * computed by {@link Histories#pushStack}.
     */
    @CheckResult public static Command pushStack(History history, List<ContainerTreeKey> paths) {
        Pair<History, Direction> result = Histories.pushStack(history, paths);
        return setHistory(result.getFirst(), result.getSecond());
    }

    /**
     * Sets the path to {@code history} with the given {@code direction}.
     */
    @CheckResult public static Command setHistory(History history, Direction direction) {
        return new Command(Preconditions.nonNull(history, "history"), Preconditions.nonNull(direction, "direction"));
    }

    /**
     * Returns a Command that pops one level off the history.
     * Throws {@link IllegalArgumentException} if the history has no more than one entry.
     */
    @CheckResult public static Command goBack(History history) {
        // Popping the only entry would leave an empty history. For example, [A, B] becomes [A]
        // with BACKWARD.
        if (history.size() <= 1) {
            throw new IllegalArgumentException("Cannot go back from " + history);
        }
        return setHistory(history.buildUpon().pop(1).build(), Direction.BACKWARD);
    }

    private Command(History history, Direction direction) {
        this.history = history;
        this.direction = direction;
    }

    @Override public String toString() {
        return String.format("%s: %s to %s", getClass().getName(), direction, history);
    }
}
