/*
 * Lets callers ask whether a SystemPermission is granted in a context.
 */
package com.squareup.systempermissions

import android.content.Context

interface SystemPermissionsChecker {
  fun hasPermission(
    permission: SystemPermission,
    context: Context
  ): Boolean
}
