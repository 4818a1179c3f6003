/*
 * Supplies two Dagger bindings for passcode settings, each a boolean kept in the logged-in
 * SharedPreferences under its own key, with the qualifier annotation telling the two apart.
 */
package com.squareup.permissions;

import android.content.SharedPreferences;

import com.squareup.settings.BooleanLocalSetting;
import com.squareup.settings.LocalSetting;
import com.squareup.settings.LoggedInSettings;

import dagger.Module;
import dagger.Provides;

@Module
public class PasscodesSettingsModule {
  private static final String AFTER_LOG_OUT = "require_passcode_after_log_out";
  private static final String BACKING_OUT_SALE = "require_passcode_when_backing_out_of_sale";

  @Provides @PasscodesSettings.BackingOutOfSaleSetting static LocalSetting<Boolean>
  provideBackingOutOfSaleSetting(@LoggedInSettings SharedPreferences preferences) {
    // Defaults to true, so backing out of a sale asks for a passcode until a false value is
    // stored.
    return new BooleanLocalSetting(preferences, BACKING_OUT_SALE, true);
  }

  @Provides @PasscodesSettings.AfterLogOutSetting static LocalSetting<Boolean>
  provideAfterLogOutSetting(@LoggedInSettings SharedPreferences preferences) {
    // Defaults to false, the opposite of the backing-out setting.
    return new BooleanLocalSetting(preferences, AFTER_LOG_OUT, false);
  }
}
