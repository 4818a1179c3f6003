/*
 * App-level component that also serves as card reader context parent and exception handler
 * component, and exposes the logged-in component.
 */
package com.squareup

import com.squareup.cardreader.CardReaderContextParent
import com.squareup.log.RegisterExceptionHandler

interface RegisterAppDelegateAppComponent : CardReaderContextParent, RegisterExceptionHandler.Component {
  fun loggedInComponent(): RegisterAppDelegateLoggedInComponent
}
