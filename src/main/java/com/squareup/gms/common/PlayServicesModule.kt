/*
 * Supplies Dagger with the GoogleApiAvailability singleton, so dependents receive it by injection
 * rather than calling getInstance.
 */
package com.squareup.gms.common

import com.google.android.gms.common.GoogleApiAvailability
import dagger.Module
import dagger.Provides
import kotlin.jvm.JvmStatic

@Module
object PlayServicesModule {
  @Provides
  @JvmStatic
  fun provideGoogleApiAvailability(): GoogleApiAvailability {
    return GoogleApiAvailability.getInstance()
  }
}
