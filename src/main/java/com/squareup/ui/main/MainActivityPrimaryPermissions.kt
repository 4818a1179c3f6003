package com.squareup.ui.main

import com.squareup.systempermissions.SystemPermission
import kotlin.jvm.JvmField

/**
 * JvmField makes the array a plain static field for Java callers.
 */
object MainActivityPrimaryPermissions {
  /**
   * The primary system permissions of the main activity.
   */
  @JvmField val PRIMARY_SYSTEM_PERMISSIONS = arrayOf(
      SystemPermission.LOCATION,
      SystemPermission.STORAGE,
      SystemPermission.PHONE
  )
}
