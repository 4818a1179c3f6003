package com.squareup.android.activity;

import com.squareup.util.AndroidConfigurationChangeMonitor;

import dagger.Binds;
import dagger.Module;

/** The app's {@link AndroidConfigurationChangeMonitor}: the real, app-scoped one. */
@Module
public abstract class AndroidConfigurationChangeMonitorModule {
  @Binds abstract AndroidConfigurationChangeMonitor bindConfigurationChangeMonitor(
      RealAndroidConfigurationChangeMonitor monitor);
}
