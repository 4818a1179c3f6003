package com.squareup.permissionworkflow

import com.squareup.permissions.Permission

/**
 * This class is used as the input of a [PermissionWorkflow].
 * It indicates which permission that should be requested.
 */
sealed class PermissionRequestInput {
  /**
   * Both variants carry one permission and differ only by their type, so callers tell them apart
   * with a type check.
   */
  abstract val permission: Permission

  data class ExplicitAccess(override val permission: Permission) : PermissionRequestInput()
  data class ImplicitAccess(override val permission: Permission) : PermissionRequestInput()
}
