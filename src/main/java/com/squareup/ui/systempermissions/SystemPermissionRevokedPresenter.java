/*
 * Drives the screen shown when a core permission is missing. It finds the first denied permission
 * among location, phone and storage, shows it with the right button label, and resets the main
 * container's history once none is missing. The check reruns on load and on every grant or denial
 * reported through the listener, which is registered for the scope's lifetime.
 */
package com.squareup.ui.systempermissions;

import android.os.Bundle;

import com.squareup.dagger.SingleIn;
import com.squareup.sdk.reader.api.R;
import com.squareup.systempermissions.SystemPermission;
import com.squareup.ui.main.PosContainer;

import javax.inject.Inject;

import shadow.mortar.MortarScope;
import shadow.mortar.ViewPresenter;

@SingleIn(SystemPermissionRevokedScreen.class)
public class SystemPermissionRevokedPresenter extends ViewPresenter<SystemPermissionRevokedView>
implements SystemPermissionsPresenter.PermissionListener {
  private final PosContainer mainContainer;
  private final SystemPermissionsPresenter permissionsPresenter;

  /**
   * Set only by lookForMissingPermission; null means none of the three is currently denied.
   */
  private SystemPermission missingPermission;

  @Inject SystemPermissionRevokedPresenter(SystemPermissionsPresenter permissionsPresenter,
      PosContainer mainContainer) {
    this.permissionsPresenter = permissionsPresenter;
    this.mainContainer = mainContainer;
  }

  @Override protected void onEnterScope(MortarScope scope) {
    super.onEnterScope(scope);
    permissionsPresenter.addPermissionListener(this);
  }

  @Override protected void onExitScope() {
    permissionsPresenter.removePermissionListener(this);
    super.onExitScope();
  }

  @Override protected void onLoad(Bundle savedInstanceState) {
    super.onLoad(savedInstanceState);
    lookForMissingPermission();
  }

  @Override public void onGranted(int requestCode, SystemPermission permission) {
    // Any result, granted or denied, re-runs the check, so the screen moves on to the next missing
    // permission.
    lookForMissingPermission();
  }

  @Override public void onDenied(int requestCode, SystemPermission permission) {
    lookForMissingPermission();
  }

  void onRequestPermission() {
    // Any non-granted status triggers a system request for the shown permission. GRANTED just
    // re-runs the check, and any other status throws.
    SystemPermissionsPresenter.Status status = permissionsPresenter.getStatus(missingPermission);

    switch (status) {
      case DENIED:
      case NEVER_ASKED:
      case ALWAYS_DENIED:
        // No request code is passed here, unlike EnableDeviceSettingsPresenter.
        permissionsPresenter.requestPermission(missingPermission);
        break;
      case GRANTED:
        lookForMissingPermission();
        break;
      default:
        throw new IllegalStateException("Unknown permission status: " + status.name());
    }
  }

  boolean onBackPressed() {
    // Always reports true to its caller.
    return true;
  }

  private int getButtonText(SystemPermission permission) {
    // Same rule as the microphone card: a specific label while the system can still prompt, the
    // settings label otherwise.
    return permissionsPresenter.canAskDirectly(permission)
        ? PermissionMessages.buttonText(permission)
        : R.string.system_permission_settings_button;
  }

  private void lookForMissingPermission() {
    // The permissions are passed in the order location, phone, storage, and the result decides
    // which one the view shows.
    missingPermission = permissionsPresenter.getFirstDenied(SystemPermission.LOCATION,
        SystemPermission.PHONE, SystemPermission.STORAGE);

    if (missingPermission != null) {
      // The view gets both the permission to explain and the label computed for it.
      getView().setPermission(missingPermission, getButtonText(missingPermission));
    } else {
      // Nothing is missing, so the screen is left by resetting the container's history.
      mainContainer.resetHistory();
    }
  }
}
