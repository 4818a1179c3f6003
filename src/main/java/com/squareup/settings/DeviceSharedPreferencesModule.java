/*
 * Dagger module for app-wide device preferences: one private SharedPreferences file, an Rx wrapper
 * over that same instance, and LocalSettingFactory bound to RealLocalSettingFactory.
 */
package com.squareup.settings;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;

import com.f2prateek.rx.preferences2.RxSharedPreferences;
import com.squareup.dagger.AppScope;
import com.squareup.dagger.SingleIn;

import dagger.Binds;
import dagger.Provides;

@dagger.Module
public abstract class DeviceSharedPreferencesModule {
  @Provides
  @SingleIn(AppScope.class)
  @DeviceSettings
  static SharedPreferences provideDevicePreferences(Application application) {
    // App-scoped, so every @DeviceSettings consumer shares this one 'global-preferences' file.
    return application.getSharedPreferences("global-preferences", Context.MODE_PRIVATE);
  }

  @Provides
  @SingleIn(AppScope.class)
  @DeviceSettings
  static RxSharedPreferences provideRxDevicePreferences2(
      @DeviceSettings SharedPreferences preferences) {
    // Wraps the scoped instance, so Rx preferences see writes made through the plain
    // SharedPreferences.
    return RxSharedPreferences.create(preferences);
  }

  @Binds abstract LocalSettingFactory bindLocalSettingFactory(RealLocalSettingFactory impl);
}
