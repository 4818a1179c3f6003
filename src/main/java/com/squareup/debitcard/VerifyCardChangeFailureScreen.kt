/*
 * Immutable screen data: a failure title and message, plus a callback for when done.
 */
package com.squareup.debitcard

import shadow.com.squareup.workflow.legacy.V2Screen

data class VerifyCardChangeFailureScreen(
  val title: String,
  val message: String,
  val onDone: () -> Unit
): V2Screen
