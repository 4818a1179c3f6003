/*
 * Describes the container that screens are shown in. It has a required content layout and optional
 * card, card-over-sheet, master and full-sheet layouts that may be null. Setters show or hide the
 * card and sheet layers with a traversal callback, and input interception comes from
 * CanInterceptInputEvents.
 */
package com.squareup.container;

import android.content.Context;
import android.view.ViewGroup;

import androidx.annotation.Nullable;

import shadow.flow.TraversalCallback;

/**
 * A container view with a content layout and optional card, card-over-sheet, master and
 * full-sheet layouts.
 */
public interface ContainerView extends CanInterceptInputEvents {
  ViewGroup getContentLayout();

  @Nullable ViewGroup getCardLayout();

  @Nullable ViewGroup getCardOverSheetLayout();

  @Nullable ViewGroup getMasterLayout();

  @Nullable ViewGroup getFullSheetLayout();

  void setCardVisible(boolean cardVisible, boolean animate, TraversalCallback callback);

  void setFullSheetVisible(boolean sheetVisible, boolean animate, TraversalCallback callback);

  void setCardOverSheetVisible(boolean cardOverSheetVisible, boolean animate, TraversalCallback callback);

  Context getContext();
}
