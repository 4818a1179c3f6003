/*
 * Answers permission checks by handing off to the SystemPermission value, which asks ContextCompat
 * about it for the given context.
 */
package com.squareup.systempermissions

import android.content.Context
import javax.inject.Inject

/**
 * Real implementation of [SystemPermissionsChecker].
 */
internal class RealSystemPermissionsChecker @Inject constructor() : SystemPermissionsChecker {

  override fun hasPermission(
    permission: SystemPermission,
    context: Context
  ) = permission.hasPermission(context)
}
