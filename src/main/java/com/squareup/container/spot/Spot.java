package com.squareup.container.spot;

import android.animation.AnimatorSet;
import android.os.Parcel;
import android.os.Parcelable;
import android.view.View;
import android.view.ViewGroup;

/**
 * Where a screen's view goes in: the animators that move the incoming and outgoing views when the
 * container goes forward to the screen or back from it. Every spot is a singleton; it parcels as
 * its class alone (see {@link #forSpotSingleton}).
 */
public abstract class Spot implements Parcelable {
  /** True if the incoming view is shown over the outgoing one instead of beside it. */
  public final boolean isOverlay;

  protected Spot(boolean isOverlay) {
    this.isOverlay = isOverlay;
  }

  public void forwardIncomingAnimation(AnimatorSet set, ViewGroup hostContainer, View incomingView,
      View outgoingView) {
  }

  public void forwardOutgoingAnimation(AnimatorSet set, ViewGroup hostContainer, View incomingView,
      View outgoingView) {
  }

  public void backwardIncomingAnimation(AnimatorSet set, ViewGroup hostContainer,
      View incomingView, View outgoingView) {
  }

  public void backwardOutgoingAnimation(AnimatorSet set, ViewGroup hostContainer,
      View incomingView, View outgoingView) {
  }

  /** Which way the container moves: forward to a screen or back from one. */
  public enum Direction {
    FORWARD,
    BACKWARD
  }

  /** Adds the incoming view's animation for {@code direction} to {@code set}. */
  public void addEnterAnimation(AnimatorSet set, ViewGroup hostContainer, View incomingView,
      View outgoingView, Direction direction) {
    if (direction == Direction.FORWARD) {
      forwardIncomingAnimation(set, hostContainer, incomingView, outgoingView);
    } else {
      backwardIncomingAnimation(set, hostContainer, incomingView, outgoingView);
    }
  }

  /** Adds the outgoing view's animation for {@code direction} to {@code set}. */
  public void addExitAnimation(AnimatorSet set, ViewGroup hostContainer, View incomingView,
      View outgoingView, Direction direction) {
    if (direction == Direction.FORWARD) {
      forwardOutgoingAnimation(set, hostContainer, incomingView, outgoingView);
    } else {
      backwardOutgoingAnimation(set, hostContainer, incomingView, outgoingView);
    }
  }

  /** True if the view on top needs no window background while it moves; no spot needs that. */
  public boolean skipTemporaryBackground() {
    return false;
  }

  /**
   * True if the outgoing view stays above the incoming one (the container already does so going
   * back): views marked {@link com.squareup.ui.buyer.ForceOutgoingViewOnTop} ask for it.
   */
  public boolean forceOutgoingViewOnTop(Direction direction, View incomingView, View outgoingView) {
    return outgoingView != null
        && outgoingView.getClass().isAnnotationPresent(com.squareup.ui.buyer.ForceOutgoingViewOnTop.class);
  }

  @Override public int describeContents() {
    return 0;
  }

  @Override public void writeToParcel(Parcel dest, int flags) {
  }

  /** The {@code CREATOR} of a spot class that has only the one instance {@code spot}. */
  public static <T extends Spot> Parcelable.Creator<T> forSpotSingleton(final T spot) {
    return new Parcelable.Creator<T>() {
      @Override public T createFromParcel(Parcel source) {
        return spot;
      }

      @SuppressWarnings("unchecked")
      @Override public T[] newArray(int size) {
        return (T[]) java.lang.reflect.Array.newInstance(spot.getClass(), size);
      }
    };
  }
}
