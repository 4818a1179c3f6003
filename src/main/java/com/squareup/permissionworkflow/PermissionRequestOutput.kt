package com.squareup.permissionworkflow

import com.squareup.protos.client.Employee

/**
 * This class is used as the output of a [PermissionWorkflow].
 * It indicates whether the permission request succeeded or was cancelled.
 */
sealed class PermissionRequestOutput {
  /**
   * The employee may be null even on success, so callers must handle that case.
   */
  data class Success(val authorizedEmployee: Employee?) : PermissionRequestOutput()
  object Cancelled : PermissionRequestOutput()
}
