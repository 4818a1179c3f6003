package com.squareup;

import dagger.MapKey;
import dagger.multibindings.Multibinds;

import java.lang.annotation.Retention;
import java.util.Map;

import static java.lang.annotation.RetentionPolicy.RUNTIME;

/**
 * Declares the map from an activity class to the class of the component built for it. App modules
 * add entries with {@link Key}.
 */
@dagger.Module
public abstract class ActivityComponentModule {
  /** The activity class an entry of the activity component map is for. */
  @MapKey
  @Retention(RUNTIME)
  public @interface Key {
    Class<?> value();
  }

  @Multibinds abstract Map<Class<?>, Class<?>> activityComponentClasses();
}
