/*
 * Streams the Variant through RxJava 1's Observable, unlike BankAccountSettings' RxJava 2 types.
 */
package com.squareup.banklinking

import rx.Observable
import shadow.mortar.Scoped

interface BankLinkingStarter : Scoped {
  fun variant(): Observable<Variant>

  fun maybeStartBankLinking()

  enum class Variant {
    NONE,
    NATIVE,
    WEB
  }
}
