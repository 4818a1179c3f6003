package com.squareup.accountstatus;

import com.squareup.receiving.StandardReceiver;
import com.squareup.server.account.protos.Preferences;
import com.squareup.server.account.protos.PreferencesRequest;
import io.reactivex.Single;

/** Sends preference changes to the server without announcing them to the whole app. */
public interface QuietServerPreferences {
  Single<StandardReceiver.SuccessOrFailure<Preferences>> setPreferencesQuietly(
      PreferencesRequest request);
}
