/*
 * Dagger module that binds PrintErrorPopupViewBinder to the no-op implementation, so any injected
 * binder shows no popup.
 */
package com.squareup.print.popup.error

import com.squareup.ui.main.PrintErrorPopupViewBinder
import dagger.Binds
import dagger.Module
import kotlin.PublishedApi

@Module
internal abstract class NoOpPrintErrorPopupModule {
  @Binds @PublishedApi internal abstract fun bindPrintErrorPopup(
    printErrorPopup: NoOpPrintErrorPopupViewBinder
  ): PrintErrorPopupViewBinder
}
