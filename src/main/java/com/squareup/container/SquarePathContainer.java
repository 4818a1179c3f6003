/*
 * Shows one child view per navigation key inside a container and swaps the old child for the new
 * one, usually with an animation. performTraversal skips keys already on screen and bootstrap
 * keys, saves the old view's state, builds a context and view for the key, then hands off to
 * changeChild. changeChild swaps at once for the HERE spot; otherwise it inserts the new view,
 * stores a cleanup runnable in completeTraversal and starts animators whose end calls
 * forceFinishTraversal. While a transition runs, childInTransition reports the incoming view as
 * active, and forceFinishTraversal can end the transition early.
 */
package com.squareup.container;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;

import com.squareup.container.spot.ContainerSpots;
import com.squareup.container.spot.Spot;
import com.squareup.container.spot.Spots;
import com.squareup.sdk.reader.api.R;
import com.squareup.thread.enforcer.AndroidMainThreadEnforcer;
import com.squareup.util.Preconditions;
import com.squareup.util.RunnableOnce;
import com.squareup.util.Views;

import shadow.flow.Direction;
import shadow.flow.TraversalCallback;
import shadow.flow.path.PathContainer;
import shadow.flow.path.PathContext;
import shadow.flow.path.PathContextFactory;
import shadow.timber.log.Timber;

public class SquarePathContainer extends PathContainer {
  private final PathContextFactory contextFactory;
  /**
   * Holds the incoming view from the moment it is added until the cleanup runnable clears it.
   */
  private @Nullable View childInTransition;

  /**
   * A Runnable that can be run at any time to finish the current traversal (if any) early.
   */
  private @Nullable RunnableOnce completeTraversal;

  /**
   * Fetched from ContainerBackgroundsService the first time a temporary background is needed, then
   * reused for later transitions.
   */
  private @Nullable Drawable windowBackgroundDrawable = null;

  public SquarePathContainer(PathContextFactory contextFactory) {
    super(R.id.container_layout);
    this.contextFactory = contextFactory;
  }

  /**
   * During a forward transition the new view sits at index 1 and child 0 is still the outgoing
   * view, so the tracked incoming view is returned instead.
   */
  public View getActiveChild(ViewGroup containerView) {
    return childInTransition != null ? childInTransition : containerView.getChildAt(0);
  }

  @Override
  protected void performTraversal(final ViewGroup containerView, final TraversalState traversalState,
      final Direction direction, final TraversalCallback callback, PathContext... destroy) {
    ContainerTreeKey key = (ContainerTreeKey) traversalState.toPath();

    View oldView;
    PathContext oldFlowContext;
    if (containerView.getChildCount() > 0) {
      oldView = containerView.getChildAt(0);
      oldFlowContext = PathContext.get(oldView.getContext());
    } else {
      oldView = null;
      oldFlowContext = PathContext.get(containerView.getContext());
    }

    // A repeat traversal to the key stored in the current view's context completes at once and
    // keeps the existing view and its state.
    if (oldView != null && key.equals(ContainerTreeKey.get(oldView.getContext()))) {
      // Already showing this key.
      callback.onTraversalCompleted();
      return;
    }

    if (oldView != null) {
      traversalState.saveViewState(oldView);
    }

    // The context is created before the bootstrap check, so a bootstrap key still gets a context
    // although no view is rendered for it.
    PathContext newContext =
        PathContext.create(key, contextFactory, oldFlowContext, destroy);
    if (key instanceof BootstrapTreeKey) {
      Timber.d("Declining to render %s: %s", BootstrapTreeKey.class.getSimpleName(), key);
      callback.onTraversalCompleted();
      return;
    }

    View newView = ContainerKt.getViewFactory(newContext).viewForKey(key, newContext, containerView);
    Preconditions.nonNull(newView, String.format("newView (from key %s)", key));

    traversalState.restoreViewState(newView);
    changeChild(containerView, oldView, newView, direction, callback, destroy);
  }

  private void changeChild(final ViewGroup containerView, final View oldView, final View newView,
      Direction direction, final TraversalCallback callback, final PathContext[] destroy) {
    // The spot chosen for this pair of views and direction drives every later step: skipping
    // animation, stacking order, the temporary background and the animators.
    final Spot oldSpot = ContainerSpots.whereAreWeGoing(oldView, newView, direction, Spots.RIGHT_STABLE_ACTION_BAR);
    final PathContext oldContext =
        PathContext.get(oldView == null ? containerView.getContext() : oldView.getContext());
    final PathContext newContext = PathContext.get(newView.getContext());

    Timber.d("%s -> %s", oldView == null ? "*" : ContainerTreeKey.get(oldView.getContext()),
        ContainerTreeKey.get(newContext));

    if (oldSpot == Spots.HERE) {
      // Special case: for HERE, skip all of the animation machinery.
      containerView.removeAllViews();
      containerView.addView(newView);
      // With no animation to wait for, old contexts not shared with the new one are destroyed
      // right away.
      oldContext.destroyNotIn(contextFactory, newContext, destroy);
      callback.onTraversalCompleted();
      return;
    }

    final View topChild = findTopChild(direction, newView, oldView, oldSpot);

    // Give the top view a temporary window background during the transition if it has none.
    final boolean addedBackground = !oldSpot.skipTemporaryBackground()
        && topChild != null
        && topChild.getBackground() == null;

    if (addedBackground) {
      if (windowBackgroundDrawable == null) {
        windowBackgroundDrawable = ContainerBackgroundsService.getWindowBackground(containerView.getContext());
      }
      topChild.setBackground(windowBackgroundDrawable);
    }

    // The incoming view is the active child until the traversal completes.
    childInTransition = newView;

    // The new view goes under the old one when going back or when the spot keeps the outgoing view on top.
    boolean forceOnTop =
        oldSpot.forceOutgoingViewOnTop(ContainerSpots.flowToSpotDirection(direction), newView, oldView);
    if (direction == Direction.BACKWARD || forceOnTop) {
      // Index 0 draws beneath the old view; index 1 draws above it when the old view is child 0.
      containerView.addView(newView, 0);
    } else {
      containerView.addView(newView, 1);
    }

    // Both the animation end and an outside forceFinishTraversal call reach this cleanup through
    // run().
    completeTraversal = new RunnableOnce() {
      @Override protected void runOnce() {
        // If another traversal had replaced the field, this cleanup would clear state it does not
        // own, so it fails instead.
        if (completeTraversal != this) {
          throw new IllegalStateException("completeTraversal should not change before we clean up here.");
        }
        // Both fields are cleared before the callback runs, so a traversal started from
        // onTraversalCompleted can install its own state without it being wiped.
        childInTransition = null;
        completeTraversal = null;

        AndroidMainThreadEnforcer.checkMainThread();

        containerView.removeView(oldView);

        // Only a background this class added is removed; a view's own background is left alone.
        if (addedBackground) topChild.setBackground(null);

        // Destruction waits until the old view is removed, so the outgoing view keeps a live
        // context for the whole animation.
        oldContext.destroyNotIn(contextFactory, newContext, destroy);

        callback.onTraversalCompleted();
      }
    };

    // Completion goes through forceFinishTraversal, so if the traversal was already finished early
    // the later animation end does nothing.
    runAnimation(oldSpot, containerView, oldView, newView, direction, this::forceFinishTraversal);
  }

  /**
   * Immediately runs and clears the {@link #completeTraversal} runnable if there is one
   * currently. Allows callers to forcefully complete navigation early.
   *
   * Will do nothing if there is no current traversal.
   */
  public void forceFinishTraversal() {
    if (completeTraversal != null) {
      completeTraversal.run();
    }
  }

  /**
   * Picks the view that draws on top: the outgoing view when the spot forces it; for overlay spots
   * the new view going forward and the old one otherwise; else null, which means no temporary
   * background.
   */
  @Nullable
  private View findTopChild(Direction direction, View newChild, View previousChild, Spot spot) {
    if (spot.forceOutgoingViewOnTop(ContainerSpots.flowToSpotDirection(direction), newChild, previousChild))
      return previousChild;
    else
      return spot.isOverlay ? (direction == Direction.FORWARD ? newChild : previousChild) : null;
  }

  private void runAnimation(Spot oldSpot, final ViewGroup containerView, final View previousChild,
      final View newChild, final Direction direction,  final TraversalCallback callback) {
    Views.waitForMeasure(newChild, (view, width, height) -> {
      AnimatorSet set = new AnimatorSet();
      oldSpot.addEnterAnimation(set, containerView, newChild, previousChild, ContainerSpots.flowToSpotDirection(direction));
      oldSpot.addExitAnimation(set, containerView, newChild, previousChild, ContainerSpots.flowToSpotDirection(direction));
      set.addListener(new AnimatorListenerAdapter() {
        @Override public void onAnimationEnd(Animator animation) {
          callback.onTraversalCompleted();
        }
      });
      set.start();
    });
  }
}
