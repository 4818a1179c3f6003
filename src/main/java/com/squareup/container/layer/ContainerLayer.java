package com.squareup.container.layer;

import android.content.Context;

import androidx.annotation.Nullable;

import com.squareup.container.ContainerTreeKey;

import shadow.flow.History;
import shadow.flow.Traversal;
import shadow.flow.TraversalCallback;
import shadow.flow.path.PathContext;

/**
 * One layer of the container. It shows the topmost keys it owns and reports whether it is visible.
 */
public interface ContainerLayer {

  boolean owns(ContainerTreeKey currentKey);

  void dispatchLayer(Traversal traversal, TraversalCallback callback, PathContext... contexts);

  /**
   * Returns null when this layer has nothing to show for the history.
   */
  @Nullable ContainerTreeKey findTopmostScreenToShow(History history);

  void cleanUp();

  Context getVisibleContext();

  boolean isShowing();

  /**
   * {@code true} if this {@link ContainerLayer} will serve as the default layer to display forms
   * that are not explicitly annotated with a different layer annotation.
   */
  boolean isDefault();

  boolean is(Class<?> klass);

  <T> T as(Class<T> klass);
}
