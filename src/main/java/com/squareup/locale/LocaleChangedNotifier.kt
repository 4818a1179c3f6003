package com.squareup.locale

import io.reactivex.Observable
import java.util.Locale

/**
 * Notifies of changes to the system locale.
 */
interface LocaleChangedNotifier {
  /**
   * Stream of the system locale; a value is emitted for each change.
   */
  val locale: Observable<Locale>
}
