/*
 * Provides one app-scoped setting holding a map of saved card readers keyed by string, persisted
 * with Gson in the device SharedPreferences under "saved-cardreaders".
 */
package com.squareup.cardreader.dagger;

import android.content.SharedPreferences;

import com.squareup.cardreader.SavedCardReader;
import com.squareup.dagger.AppScope;
import com.squareup.dagger.SingleIn;
import com.squareup.settings.DeviceSettings;
import com.squareup.settings.GsonLocalSetting;
import com.squareup.settings.LocalSetting;

import dagger.Module;
import dagger.Provides;

import java.lang.reflect.Type;
import java.util.Map;

import shadow.com.google.gson.Gson;
import shadow.com.google.gson.reflect.TypeToken;

/** Stores data on the global device store. */
@Module public class CardReaderStoreModule {
  /**
   * The app scope makes every injection site share one setting instance.
   */
  @Provides @SavedCardReader.SavedCardReaderStore @SingleIn(AppScope.class)

  LocalSetting<Map<String, SavedCardReader>> providePairedReaderNames(
      @DeviceSettings SharedPreferences preferences, Gson gson) {
    // The anonymous TypeToken subclass keeps the generic Map type that erasure would drop from a
    // class literal, so Gson can restore SavedCardReader values.
    Type savedReadersType = new TypeToken<Map<String, SavedCardReader>>() {}.getType();
    return GsonLocalSetting.forType(preferences, "saved-cardreaders", gson, savedReadersType);
  }
}
