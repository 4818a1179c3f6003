/*
 * No-op DeepLinkHelper. The lifecycle calls do nothing, and every stream is Observable.never(),
 * which never emits, completes or errors, so subscribers simply wait.
 */
package com.squareup.analytics;

import android.app.Activity;

import com.squareup.dagger.AppScope;
import com.squareup.dagger.SingleIn;

import javax.inject.Inject;

import rx.Observable;

@SingleIn(AppScope.class)
public class NoDeepLinkHelper implements DeepLinkHelper {
  /**
   * An empty injectable constructor lets Dagger build the app-scoped instance.
   */
  @Inject NoDeepLinkHelper() {
  }

  @Override public void onActivityCreate(Activity activity) {
  }

  @Override public void init() {
  }

  @Override public Observable<String> encryptedEmail() {
    return Observable.never();
  }

  @Override public Observable<String> anonymousVisitorToken() {
    return Observable.never();
  }

  @Override public Observable<String> deepLinkPath() {
    return Observable.never();
  }
}
