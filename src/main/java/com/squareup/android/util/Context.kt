/*
 * Adds Context extension properties that read device identifiers from system settings or the
 * build, and the locale of the current resource configuration.
 */
package com.squareup.android.util

import android.Manifest
import android.annotation.SuppressLint
import android.content.Context
import android.os.Build
import android.provider.Settings
import androidx.core.content.PermissionChecker
import java.util.Locale

val Context.androidId: String?
    get() {
        return Settings.Secure.getString(contentResolver, Settings.Secure.ANDROID_ID)
    }

@get:SuppressLint("HardwareIds")
val Context.androidSerial: String?
    get() {
        // From API 26 the serial needs READ_PHONE_STATE; without it the fixed text NO-PHONE-ACCESS
        // is returned instead of calling getSerial.
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            if (PermissionChecker.checkSelfPermission(this, Manifest.permission.READ_PHONE_STATE) ==
                PermissionChecker.PERMISSION_GRANTED
            ) {
                // READ_PHONE_STATE is indeed granted
                Build.getSerial()
            } else {
                "NO-PHONE-ACCESS"
            }
        } else {
            @Suppress("DEPRECATION")
            Build.SERIAL
        }
    }

val Context.locale: Locale get() = resources.configuration.locale
