/*
 * Maps a fixed set of app permissions to Android manifest permission strings and wraps the compat
 * helpers for them. Checks go through isGranted, which compares ContextCompat's answer with
 * PERMISSION_GRANTED. The rationale check and the permission request use ActivityCompat with the
 * entry's permissionName.
 */
package com.squareup.systempermissions

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.pm.PackageManager
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import kotlin.jvm.JvmField
import kotlin.jvm.JvmStatic

enum class SystemPermission(@JvmField val permissionName: String) {
  CONTACTS(Manifest.permission.READ_CONTACTS),
  LOCATION(Manifest.permission.ACCESS_FINE_LOCATION),
  MICROPHONE(Manifest.permission.RECORD_AUDIO),
  PHONE(Manifest.permission.READ_PHONE_STATE),
  STORAGE(Manifest.permission.WRITE_EXTERNAL_STORAGE),
  ;

  companion object {
    /**
     * Built once from every entry and keyed by manifest string, so fromPermissionName can find an
     * entry in one lookup.
     */
    private val permissions = values()
        .associateBy { it.permissionName }

    /**
     * @throws IllegalArgumentException if no enum value corresponds to the permission name.
     */
    @JvmStatic
    fun fromPermissionName(permissionName: String): SystemPermission =
        requireNotNull(permissions[permissionName]) { "Unknown permission: $permissionName" }

    @JvmStatic
    fun isGranted(
      context: Context,
      permissionName: String
    ): Boolean =
      ContextCompat.checkSelfPermission(
          context,
          permissionName
      ) == PackageManager.PERMISSION_GRANTED

    /**
     * Returns enum names such as "CONTACTS", not manifest strings, so these cannot be passed back
     * to fromPermissionName.
     */
    @JvmStatic
    fun allGrantedNames(context: Context): List<String> =
      values().filter { it.hasPermission(context) }.map { it.name }
  }

  fun hasPermission(context: Context) = isGranted(
      context,
      permissionName
  )

  /**
   * Returns true if the caller should inform the user why they need a permission.
   */
  fun hasSelectivelyDenied(activity: Activity): Boolean =
    ActivityCompat.shouldShowRequestPermissionRationale(
        activity,
        permissionName
    )

  fun requestPermission(
    activity: Activity,
    requestCode: Int
  ) {
    // Asks for this single permission; Android reports the outcome to the activity's
    // onRequestPermissionsResult with the same requestCode.
    ActivityCompat.requestPermissions(
        activity,
        arrayOf(permissionName),
        requestCode
    )
  }
}
