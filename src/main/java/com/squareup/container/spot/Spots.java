/*
 * A fixed set of singleton Spot subclasses, each adding ObjectAnimators to a caller's AnimatorSet
 * for the incoming and outgoing views, going forward and going back. The helpers slide, fade and
 * grow build those animators, all timed by duration. Each nested class holds one INSTANCE and a
 * Parcelable.Creator built from it by forSpotSingleton. Below and GrowOver animate only the
 * forward incoming and backward outgoing views, and Here overrides none of the four methods,
 * leaving them to Spot.
 */
package com.squareup.container.spot;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.os.Parcelable;
import android.util.Property;
import android.view.View;
import android.view.ViewGroup;

/** The spots screens name: in place, sliding sideways, rising from below, or growing over. */
public final class Spots {
  private Spots() {
  }

  /** The new view replaces the old one in place, with no animation. */
  public static final Spot HERE = Here.INSTANCE;

  /** The new view replaces the old one in place, fading in as the old one fades out. */
  public static final Spot HERE_CROSS_FADE = HereCrossFade.INSTANCE;

  /** The new view slides in from the right, pushing the old one out to the left; back reverses it. */
  public static final Spot RIGHT = Right.INSTANCE;

  /** Like {@link #RIGHT}, for screens whose action bar stays where it is while the body slides. */
  public static final Spot RIGHT_STABLE_ACTION_BAR = RightStableActionBar.INSTANCE;

  /** The new view rises from below over the old one; back lowers it away. */
  public static final Spot BELOW = Below.INSTANCE;

  /** The new view grows and fades in over the old one; back shrinks and fades it away. */
  public static final Spot GROW_OVER = GrowOver.INSTANCE;

  /**
   * Reads the platform's medium animation time from the view's own resources, so each animator
   * follows the device's configuration; the int is widened to the long setDuration takes.
   */
  private static long duration(View view) {
    return view.getResources().getInteger(android.R.integer.config_mediumAnimTime);
  }

  /**
   * Animates one float property of the view between two values; for example, TRANSLATION_X from
   * the container's width to 0 brings a view from just past the right edge into place.
   */
  private static Animator slide(View view, Property<View, Float> property, float from, float to) {
    ObjectAnimator animator = ObjectAnimator.ofFloat(view, property, from, to);
    animator.setDuration(duration(view));
    return animator;
  }

  private static Animator grow(View view, float from, float to) {
    // Scale and alpha run in one animator; alpha is 1 only at an endpoint whose scale is exactly
    // 1f and 0 at any other, so grow(v, 0.8f, 1f) goes from scale 0.8 and alpha 0 to scale 1 and
    // alpha 1.
    ObjectAnimator animator = ObjectAnimator.ofPropertyValuesHolder(view,
        PropertyValuesHolder.ofFloat(View.SCALE_X, from, to),
        PropertyValuesHolder.ofFloat(View.SCALE_Y, from, to),
        PropertyValuesHolder.ofFloat(View.ALPHA, from == 1f ? 1f : 0f, to == 1f ? 1f : 0f));
    animator.setDuration(duration(view));
    return animator;
  }

  static final class Here extends Spot {
    static final Here INSTANCE = new Here();
    /**
     * Android looks up a public static field named CREATOR when unparcelling, so each singleton
     * class declares its own.
     */
    public static final Parcelable.Creator<Here> CREATOR = forSpotSingleton(INSTANCE);

    private Here() {
      super(false);
    }
  }

  private static Animator fade(View view, float from, float to) {
    ObjectAnimator animator = ObjectAnimator.ofFloat(view, View.ALPHA, from, to);
    animator.setDuration(duration(view));
    return animator;
  }

  static final class HereCrossFade extends Spot {
    static final HereCrossFade INSTANCE = new HereCrossFade();
    public static final Parcelable.Creator<HereCrossFade> CREATOR = forSpotSingleton(INSTANCE);

    private HereCrossFade() {
      super(false);
    }

    @Override public void forwardIncomingAnimation(AnimatorSet set, ViewGroup hostContainer,
        View incomingView, View outgoingView) {
      set.play(fade(incomingView, 0f, 1f));
    }

    @Override public void forwardOutgoingAnimation(AnimatorSet set, ViewGroup hostContainer,
        View incomingView, View outgoingView) {
      set.play(fade(outgoingView, 1f, 0f));
    }

    @Override public void backwardIncomingAnimation(AnimatorSet set, ViewGroup hostContainer,
        View incomingView, View outgoingView) {
      set.play(fade(incomingView, 0f, 1f));
    }

    @Override public void backwardOutgoingAnimation(AnimatorSet set, ViewGroup hostContainer,
        View incomingView, View outgoingView) {
      set.play(fade(outgoingView, 1f, 0f));
    }
  }

  /**
   * Not final, with a package-private constructor, so RightStableActionBar can extend it and
   * inherit all four slides.
   */
  static class Right extends Spot {
    static final Right INSTANCE = new Right();
    public static final Parcelable.Creator<Right> CREATOR = forSpotSingleton(INSTANCE);

    Right() {
      super(false);
    }

    @Override public void forwardIncomingAnimation(AnimatorSet set, ViewGroup hostContainer,
        View incomingView, View outgoingView) {
      // The incoming view starts one container width to the right and ends in place, while the
      // outgoing view moves the same width left over the same duration, so both move together; a
      // container not yet laid out has width 0, and then nothing moves.
      set.play(slide(incomingView, View.TRANSLATION_X, hostContainer.getWidth(), 0f));
    }

    @Override public void forwardOutgoingAnimation(AnimatorSet set, ViewGroup hostContainer,
        View incomingView, View outgoingView) {
      set.play(slide(outgoingView, View.TRANSLATION_X, 0f, -hostContainer.getWidth()));
    }

    @Override public void backwardIncomingAnimation(AnimatorSet set, ViewGroup hostContainer,
        View incomingView, View outgoingView) {
      // Backward mirrors forward: the incoming view enters from one width to the left and the
      // outgoing view leaves to the right.
      set.play(slide(incomingView, View.TRANSLATION_X, -hostContainer.getWidth(), 0f));
    }

    @Override public void backwardOutgoingAnimation(AnimatorSet set, ViewGroup hostContainer,
        View incomingView, View outgoingView) {
      set.play(slide(outgoingView, View.TRANSLATION_X, 0f, hostContainer.getWidth()));
    }
  }

  static final class RightStableActionBar extends Right {
    static final RightStableActionBar INSTANCE = new RightStableActionBar();
    public static final Parcelable.Creator<RightStableActionBar> CREATOR =
        forSpotSingleton(INSTANCE);

    /**
     * Calls Right() implicitly, so it passes false to Spot like Right, and differs from it only as
     * a separate type with its own INSTANCE and CREATOR.
     */
    private RightStableActionBar() {
    }
  }

  static final class Below extends Spot {
    static final Below INSTANCE = new Below();
    public static final Parcelable.Creator<Below> CREATOR = forSpotSingleton(INSTANCE);

    private Below() {
      super(true);
    }

    @Override public void forwardIncomingAnimation(AnimatorSet set, ViewGroup hostContainer,
        View incomingView, View outgoingView) {
      // Starts the incoming view one container height below its place, just past the bottom edge,
      // and lifts it to 0.
      set.play(slide(incomingView, View.TRANSLATION_Y, hostContainer.getHeight(), 0f));
    }

    @Override public void backwardOutgoingAnimation(AnimatorSet set, ViewGroup hostContainer,
        View incomingView, View outgoingView) {
      // The reverse of the forward move: the view leaving drops from 0 to one container height
      // down.
      set.play(slide(outgoingView, View.TRANSLATION_Y, 0f, hostContainer.getHeight()));
    }
  }

  static final class GrowOver extends Spot {
    static final GrowOver INSTANCE = new GrowOver();
    public static final Parcelable.Creator<GrowOver> CREATOR = forSpotSingleton(INSTANCE);

    private GrowOver() {
      super(true);
    }

    @Override public void forwardIncomingAnimation(AnimatorSet set, ViewGroup hostContainer,
        View incomingView, View outgoingView) {
      // Scale goes 0.8 to 1 and alpha goes 0 to 1, per grow.
      set.play(grow(incomingView, 0.8f, 1f));
    }

    @Override public void backwardOutgoingAnimation(AnimatorSet set, ViewGroup hostContainer,
        View incomingView, View outgoingView) {
      // Scale goes 1 to 0.8 and alpha goes 1 to 0.
      set.play(grow(outgoingView, 1f, 0.8f));
    }
  }
}
