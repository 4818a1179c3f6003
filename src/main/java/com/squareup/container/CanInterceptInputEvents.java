package com.squareup.container;

/** A view that can take all input (touches and keys) away from its children for a while. */
public interface CanInterceptInputEvents {
  void interceptInputEvents(boolean intercept);

  boolean isInterceptingInputEvents();
}
