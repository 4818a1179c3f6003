/*
 * Both providers are single within the logged-in scope, and the Rx wrapper wraps that same
 * SharedPreferences instance, so plain readers and observers of the logged-in settings share one
 * file.
 */
package com.squareup.settings;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;

import com.f2prateek.rx.preferences2.RxSharedPreferences;
import com.squareup.dagger.LoggedInScope;
import com.squareup.dagger.SingleIn;
import com.squareup.user.UserId;

import dagger.Provides;

/** The logged-in user's own preferences file: one per user id, read by one scope at a time. */
@dagger.Module
public abstract class LoggedInSettingsPreferenceModule {
  @Provides @SingleIn(LoggedInScope.class) @LoggedInSettings
  static SharedPreferences provideLoggedInPreferences(Application application,
      @UserId String userId) {
    // The file is named "user-" plus the user id, for example "user-42" for id 42, so users with
    // different ids on one device keep separate files.
    return application.getSharedPreferences("user-" + userId, Context.MODE_PRIVATE);
  }

  @Provides @SingleIn(LoggedInScope.class) @LoggedInSettings
  static RxSharedPreferences provideRxLoggedInPreferences(
      @LoggedInSettings SharedPreferences preferences) {
    return RxSharedPreferences.create(preferences);
  }
}
