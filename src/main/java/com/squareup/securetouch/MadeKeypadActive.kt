/*
 * Secure-touch result that carries a single SecureTouchKeypadActive value.
 */
package com.squareup.securetouch

data class MadeKeypadActive(
  val keypadActive: SecureTouchKeypadActive
) : SecureTouchResult()
