/*
 * Maps each system permission to its explanation title, body and button label string resources.
 * Each method has one switch over the same five permissions, and any other permission throws
 * IllegalArgumentException.
 */
package com.squareup.ui.systempermissions;

import androidx.annotation.StringRes;

import com.squareup.sdk.reader.api.R;
import com.squareup.systempermissions.SystemPermission;

public class PermissionMessages {
  public static @StringRes int getExplanationTitle(SystemPermission permission) {
    // A null permission throws NullPointerException at the switch, before any case is reached.
    switch (permission) {
      case STORAGE:
        return R.string.system_permission_storage_title;
      case PHONE:
        return R.string.system_permission_phone_title;
      case CONTACTS:
        return R.string.system_permission_contacts_title;
      case LOCATION:
        return R.string.system_permission_location_title;
      case MICROPHONE:
        return R.string.system_permission_mic_title;
    }

    // Reached only for an enum constant with no case above; the exception names it.
    throw new IllegalArgumentException("Unknown permission: " + permission.name());
  }

  public static @StringRes int getExplanationBody(SystemPermission permission) {
    // Same five cases as getExplanationTitle; adding a permission means adding a case to all three
    // methods.
    switch (permission) {
      case STORAGE:
        return R.string.system_permission_storage_body;
      case PHONE:
        return R.string.system_permission_phone_body;
      case CONTACTS:
        return R.string.system_permission_contacts_body;
      case LOCATION:
        return R.string.system_permission_location_body;
      case MICROPHONE:
        return R.string.system_permission_mic_body;
    }

    throw new IllegalArgumentException("Unknown permission: " + permission.name());
  }

  public static @StringRes int buttonText(SystemPermission permission) {
    // Used by the presenters when the system can still show its own prompt; otherwise they fall
    // back to the settings label.
    switch (permission) {
      case STORAGE:
        return R.string.system_permission_storage_button;
      case PHONE:
        return R.string.system_permission_phone_button;
      case CONTACTS:
        return R.string.system_permission_contacts_button;
      case LOCATION:
        return R.string.system_permission_location_button;
      case MICROPHONE:
        return R.string.system_permission_mic_button;
    }

    throw new IllegalArgumentException("Unknown permission: " + permission.name());
  }
}
