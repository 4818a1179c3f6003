/*
 * Provides a function object that builds a NohoTimePickerDialogFactory from a stream of legacy
 * screens.
 */
package com.squareup.register.widgets

import io.reactivex.Observable
import shadow.com.squareup.workflow.legacy.Screen

internal object NohoTimePickerDialogFactoryConstructor :
    (Observable<Screen<*, *>>) -> NohoTimePickerDialogFactory {
  override fun invoke(screens: Observable<Screen<*, *>>): NohoTimePickerDialogFactory =
      NohoTimePickerDialogFactory(screens)
}
