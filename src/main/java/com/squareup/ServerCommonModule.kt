/*
 * Dagger module binding ApiUrlSelector as the RedirectUrlSelector.
 */
package com.squareup

import com.squareup.dagger.AppScope
import com.squareup.dagger.SingleIn
import com.squareup.http.RedirectUrlSelector
import dagger.Binds
import dagger.Module

@Module
abstract class ServerCommonModule {

  /**
   * Scoped to AppScope, so one selector instance is shared app-wide.
   */
  @Binds
  @SingleIn(AppScope::class)
  abstract fun provideRedirectUrlSelector(apiUrlSelector: ApiUrlSelector): RedirectUrlSelector
}
