/*
 * Contract for a secure touch feature: initialize hands it the native listener, application events
 * are passed through, and reset ends it. The NoOp version accepts initialize and reset silently
 * but throws on any application event, so callers holding it must not forward events.
 */
package com.squareup.cardreader;

import androidx.annotation.NonNull;

import com.squareup.securetouch.SecureTouchApplicationEvent;
import com.squareup.securetouch.SecureTouchFeatureNativeListener;

public interface SecureTouchFeatureInterface {

  // Passes the listener that activates the secure touch feature.
  void initialize(@NonNull SecureTouchFeatureNativeListener secureTouchFeatureNativeListener);

  // Passes an application event to the feature.
  void onSecureTouchApplicationEvent(SecureTouchApplicationEvent activityEvent);

  /**
   * Implemented by NoOp as a silent no-op.
   */
  void reset();

  class NoOp implements SecureTouchFeatureInterface {

    @Override public void onSecureTouchApplicationEvent(SecureTouchApplicationEvent activityEvent) {
      // Throws on every call, even if initialize was called first.
      throw new IllegalStateException("Secure touch feature should not be used in POS");
    }

    @Override
    public void initialize(
        @NonNull SecureTouchFeatureNativeListener secureTouchFeatureNativeListener) {
      // Ignore
    }

    @Override public void reset() {
      // Ignore
    }
  }
}
