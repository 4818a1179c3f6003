/*
 * Supplies the fixed text reporting that a selectUnit call succeeded.
 */
package com.squareup.ui.login

private object SelectUnitSuccessMessage : () -> String {
  override fun invoke(): String {
    return "selectUnit: success"
  }
}
