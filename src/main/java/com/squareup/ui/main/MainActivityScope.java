package com.squareup.ui.main;

import android.os.Parcelable;

import com.squareup.container.ContainerTreeKey;

/** The root key of the main activity: the path its root screen is inflated for. */
public final class MainActivityScope extends ContainerTreeKey {
  public static final MainActivityScope INSTANCE = new MainActivityScope();

  public static final Parcelable.Creator<MainActivityScope> CREATOR = PathCreator.forSingleton(INSTANCE);

  private MainActivityScope() {
  }
}
