package com.squareup.api;

import com.squareup.dagger.AppScope;
import com.squareup.dagger.SingleIn;

import javax.inject.Inject;

import shadow.timber.log.Timber;

/** Tags the app's log with the sequence UUID of the API request in progress. */
@SingleIn(AppScope.class)
public class ApiSessionLogger {
  private String apiLogProperty;

  @Inject ApiSessionLogger() {
  }

  public void setApiLogProperty(String sequenceUuid) {
    apiLogProperty = sequenceUuid;
    Timber.d("API session %s", apiLogProperty);
  }

  public void clearApiLogProperty() {
    Timber.d("API session %s ended", apiLogProperty);
    apiLogProperty = null;
  }
}
