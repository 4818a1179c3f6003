/*
 * Outcome of a permission check: success with an optional employee token, or failure.
 */
package com.squareup.permissions

sealed class PermissionAccessResult {
  data class Success(val employeeToken: String?) : PermissionAccessResult()
  object Failure : PermissionAccessResult()
}
