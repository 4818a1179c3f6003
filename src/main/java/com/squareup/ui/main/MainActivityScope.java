package com.squareup.ui.main;

import android.os.Parcelable;

import com.squareup.container.ContainerView;

/** The root key of the main activity: the path its root screen is inflated for. */
public final class MainActivityScope extends RegisterTreeKey {
  public static final MainActivityScope INSTANCE = new MainActivityScope();

  public static final Parcelable.Creator<MainActivityScope> CREATOR = PathCreator.forSingleton(INSTANCE);

  private MainActivityScope() {
  }

  /** The main activity's root view, which shows this scope's screens. */
  public interface View extends ContainerView {
    void enableLayoutTransitions();

    void disableLayoutTransitions();

    /** Hides what sits around the screens while the body goes full screen. */
    void startEnterFullScreen();

    /** Undoes {@link #startEnterFullScreen}. */
    void finishEnterFullScreen();
  }
}
