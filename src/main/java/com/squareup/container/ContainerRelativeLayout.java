/*
 * Provides a RelativeLayout container that is its own content layout and has no card,
 * card-over-sheet, master or full-sheet layout. Those layout getters return null, and the
 * visibility setters throw UnsupportedOperationException. A single flag, set through
 * interceptInputEvents, makes the view swallow key events and take touch events before its
 * children see them.
 */
package com.squareup.container;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.Nullable;

import shadow.flow.TraversalCallback;

/**
 * Base class for containers with no card, master or full-sheet layouts.
 */
public abstract class ContainerRelativeLayout extends RelativeLayout implements ContainerView {
  /**
   * Read by both dispatchKeyEvent and onInterceptTouchEvent, so one switch blocks key and touch
   * input together.
   */
  private boolean interceptInputEvents;

  public ContainerRelativeLayout(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  /**
   * When interception is turned on, deferred input events already posted for this view tree are
   * cancelled first, so none reach the children afterwards.
   */
  @Override public void interceptInputEvents(boolean intercept) {
    if (intercept) {
      cancelPendingInputEvents();
    }
    this.interceptInputEvents = intercept;
  }

  @Override public boolean isInterceptingInputEvents() {
    return interceptInputEvents;
  }

  /**
   * While intercepting, key events are reported as handled and never reach the children.
   */
  @Override public boolean dispatchKeyEvent(KeyEvent event) {
    return interceptInputEvents || super.dispatchKeyEvent(event);
  }

  /**
   * Returning true takes the touch stream away from the child views for as long as the flag is
   * set.
   */
  @Override public boolean onInterceptTouchEvent(MotionEvent event) {
    return interceptInputEvents || super.onInterceptTouchEvent(event);
  }

  @Override public void setCardVisible(boolean visible, boolean animate, TraversalCallback callback) {
    throw new UnsupportedOperationException("This simple view has no card layout.");
  }

  @Override
  public void setFullSheetVisible(boolean visible, boolean animate, TraversalCallback callback) {
    throw new UnsupportedOperationException("This simple view has no full sheet layout.");
  }

  @Override
  public void setCardOverSheetVisible(boolean visible, boolean animate, TraversalCallback callback) {
    throw new UnsupportedOperationException("This simple view has no card over sheet layout.");
  }

  @Override public ViewGroup getCardLayout() {
    return null;
  }

  @Nullable @Override public ViewGroup getCardOverSheetLayout() {
    return null;
  }

  /**
   * The content layout is this view itself, so screens are added to it directly.
   */
  @Override public ViewGroup getContentLayout() {
    return this;
  }

  @Nullable @Override public ViewGroup getFullSheetLayout() {
    return null;
  }

  @Nullable @Override public ViewGroup getMasterLayout() {
    return null;
  }
}
