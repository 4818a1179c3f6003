package com.squareup.container.spot;

import android.view.View;

import androidx.annotation.Nullable;

import com.squareup.container.ContainerTreeKey;

import shadow.flow.Direction;
import shadow.flow.path.Path;

/** Picks the {@link Spot} of a change of views in a container. */
public final class ContainerSpots {
  private ContainerSpots() {
  }

  /**
   * The first view and a replaced history show in place ({@link Spots#HERE}). Going forward the
   * incoming screen's spot is used, going back the outgoing one's, else {@code defaultSpot}.
   */
  public static Spot whereAreWeGoing(@Nullable View oldView, View newView, Direction direction,
      Spot defaultSpot) {
    if (oldView == null || direction == Direction.REPLACE) return Spots.HERE;
    Spot spot = spotOf(direction == Direction.FORWARD ? newView : oldView);
    return spot != null ? spot : defaultSpot;
  }

  /** A replaced history counts as going forward. */
  public static Spot.Direction flowToSpotDirection(Direction direction) {
    return direction == Direction.BACKWARD ? Spot.Direction.BACKWARD : Spot.Direction.FORWARD;
  }

  /** The spot the view's screen key names, else the one the view names, else null. */
  private static @Nullable Spot spotOf(View view) {
    Path key = ContainerTreeKey.get(view.getContext());
    if (key instanceof HasSpot) return ((HasSpot) key).getSpot(view.getContext());
    if (view instanceof HasSpot) return ((HasSpot) view).getSpot(view.getContext());
    return null;
  }
}
