/*
 * A Dagger module that provides three qualified booleans telling whether an installed app can
 * handle mailto, tel and geo URIs. Each is computed through Intents.hasLinkableAppToUri with the
 * application. The methods carry no scope annotation, so each injection runs the check again.
 */
package com.squareup.ui.crm.v2.profile;

import android.app.Application;
import android.net.Uri;

import com.squareup.ui.crm.annotations.EmailAppAvailable;
import com.squareup.ui.crm.annotations.MapAppAvailable;
import com.squareup.ui.crm.annotations.PhoneAppAvailable;
import com.squareup.util.Intents;

import dagger.Provides;

@dagger.Module
public class PersonalInformationSectionModuleV2 {
  @Provides @EmailAppAvailable public static boolean providesEmailAppAvailable(
      Application application) {
    return Intents.hasLinkableAppToUri(application, Uri.parse("mailto:"));
  }

  @Provides @PhoneAppAvailable public static boolean providesPhoneAppAvailable(
      Application application) {
    return Intents.hasLinkableAppToUri(application, Uri.parse("tel:"));
  }

  @Provides @MapAppAvailable public static boolean providesMapAppAvailable(
      Application application) {
    // A geo URI with an empty query serves as the probe for map apps.
    return Intents.hasLinkableAppToUri(application, Uri.parse("geo:0,0?q="));
  }
}
