/*
 * Lets Dagger supply the shared NoOpCameraHelper object wherever a CameraHelper is injected.
 */
package com.squareup.camerahelper

import dagger.Module
import dagger.Provides
import kotlin.PublishedApi
import kotlin.jvm.JvmStatic

@Module
object NoOpCameraHelperModule {
  @Provides
  @JvmStatic
  @PublishedApi
  internal fun provideNoOpCameraHelper(): CameraHelper = NoOpCameraHelper
}
