/*
 * Provides app-scoped singletons for native library loading. A RealCrashnado is built from the
 * application and crash reporter, and a RelinkerLibraryLoader is built from a Crashnado, the
 * application and a native library logger. Each binding is marked SingleIn(AppScope), so one
 * instance is shared within that scope.
 */
package com.squareup.cardreader.loader

import android.app.Application
import com.squareup.crashnado.Crashnado
import com.squareup.crashnado.CrashnadoReporter
import com.squareup.crashnado.RealCrashnado
import com.squareup.dagger.AppScope
import com.squareup.dagger.SingleIn
import dagger.Module
import dagger.Provides
import kotlin.PublishedApi
import kotlin.jvm.JvmStatic

@Module object RelinkerLibraryLoaderModule {
  @SingleIn(AppScope::class) @Provides @JvmStatic @PublishedApi internal fun bindRelinkerLoader(
    application: Application,
    crashnado: Crashnado,
    libraryLogger: LibraryLoader.NativeLibraryLogger
  ): LibraryLoader = RelinkerLibraryLoader(application, crashnado, libraryLogger)

  @SingleIn(AppScope::class) @Provides @JvmStatic @PublishedApi internal fun provideCrashnado(
    application: Application,
    crashReporter: CrashnadoReporter
  ): Crashnado =
    RealCrashnado(application, crashReporter)
}
