/*
 * Builds an alert dialog for one SystemPermission, which the subclass fixes. Its title, body and
 * button text come from PermissionMessages. The positive button opens this app's details page in
 * system settings, and the negative button only dismisses the dialog.
 */
package com.squareup.ui.permissions;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

import com.squareup.systempermissions.SystemPermission;
import com.squareup.ui.systempermissions.PermissionMessages;
import com.squareup.widgets.dialog.ThemedAlertDialog;

import io.reactivex.Single;

import shadow.com.squareup.workflow.DialogFactory;

/**
 * Dialog explaining why the app needs a system permission that was denied. Its button opens the
 * app's page in the system settings, where the permission can be granted.
 */
public abstract class SystemPermissionDialog implements DialogFactory {
  private final SystemPermission permission;

  protected SystemPermissionDialog(SystemPermission permission) {
    this.permission = permission;
  }

  @Override public Single<Dialog> create(Context context) {
    // The dialog is built at once and wrapped in a Single that emits it. Back or an outside tap
    // can cancel it.
    return Single.just(new ThemedAlertDialog.Builder(context)
        .setTitle(PermissionMessages.getExplanationTitle(permission))
        .setMessage(PermissionMessages.getExplanationBody(permission))
        .setPositiveButton(PermissionMessages.buttonText(permission),
            (dialog, which) -> openAppSettings(context))
        .setNegativeButton(android.R.string.cancel)
        .setCancelable(true)
        .create());
  }

  private static void openAppSettings(Context context) {
    // The package URI names this app, so settings opens this app's own page.
    Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
        Uri.fromParts("package", context.getPackageName(), null));
    // NEW_TASK lets the settings activity start from a context that is not an activity.
    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    context.startActivity(intent);
  }
}
