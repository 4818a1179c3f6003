/*
 * Describes a pending operation: an optional loading-text resource, its type and a spinner flag.
 */
package com.squareup.ui.login

import androidx.annotation.StringRes

data class Operation(
  @StringRes val loadingTextId: Int?,
  val type: OperationType,
  val showSpinner: Boolean = true
) {
  companion object {
    val NONE = Operation(null, OperationType.None)
  }
}
