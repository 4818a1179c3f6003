/*
 * Hooks for deep-link handling: lifecycle calls plus streams of an encrypted email, an anonymous
 * visitor token and a deep-link path.
 */
package com.squareup.analytics;

import android.app.Activity;

import rx.Observable;

public interface DeepLinkHelper {
  void onActivityCreate(Activity activity);

  void init();

  Observable<String> encryptedEmail();

  Observable<String> anonymousVisitorToken();

  Observable<String> deepLinkPath();
}
