/*
 * Drives a screen listing the location, storage and phone permissions. On entering scope it
 * registers for pause and resume and for permission results. Loading, resuming and grants all mark
 * granted permissions on the view. Button taps go through onRequestPermission, which either asks
 * the system or treats an existing grant the same way. Once every primary permission is held, the
 * main container's history is reset.
 */
package com.squareup.ui.systempermissions;

import android.os.Bundle;

import androidx.annotation.VisibleForTesting;

import com.squareup.dagger.SingleIn;
import com.squareup.pauses.PauseAndResumeRegistrar;
import com.squareup.pauses.PausesAndResumes;
import com.squareup.systempermissions.SystemPermission;
import com.squareup.ui.main.MainActivityPrimaryPermissions;
import com.squareup.ui.main.PosContainer;

import javax.inject.Inject;

import shadow.flow.Flow;
import shadow.mortar.MortarScope;
import shadow.mortar.ViewPresenter;

@SingleIn(EnableDeviceSettingsScreen.class)
public class EnableDeviceSettingsPresenter extends ViewPresenter<EnableDeviceSettingsView>
    implements SystemPermissionsPresenter.PermissionListener, PausesAndResumes {

  /**
   * Passed with every request this presenter makes; onGranted does not check it, so grants from
   * other requests also reach this screen.
   */
  private static final int REQUEST_CODE = 100;

  private final Flow flow;
  private final PauseAndResumeRegistrar pauseAndResumeRegistrar;
  private final PosContainer mainContainer;
  private final SystemPermissionsPresenter permissionsPresenter;

  @Inject EnableDeviceSettingsPresenter(PauseAndResumeRegistrar pauseAndResumeRegistrar,
      Flow flow,
      PosContainer mainContainer,
      SystemPermissionsPresenter permissionsPresenter) {
    this.pauseAndResumeRegistrar = pauseAndResumeRegistrar;
    this.flow = flow;
    this.permissionsPresenter = permissionsPresenter;
    this.mainContainer = mainContainer;
  }

  @Override protected void onEnterScope(MortarScope scope) {
    super.onEnterScope(scope);
    // The registrar ties pause and resume callbacks to the scope, so a return to the app re-checks
    // statuses.
    pauseAndResumeRegistrar.register(scope, this);
    // Added here and removed in onExitScope, so results stop arriving once the screen's scope
    // ends.
    permissionsPresenter.addPermissionListener(this);
  }

  @Override protected void onExitScope() {
    permissionsPresenter.removePermissionListener(this);
    super.onExitScope();
  }

  @Override protected void onLoad(Bundle savedInstanceState) {
    super.onLoad(savedInstanceState);
    updatePermissionsState();
  }

  @Override public void onGranted(int requestCode, SystemPermission permission) {
    if (getView() == null) {
      // The view isn't attached yet; onLoad picks up the state when it attaches.
      return;
    }
    // Only the three permissions this screen shows are marked; others are ignored.
    if (permission == SystemPermission.LOCATION || permission == SystemPermission.STORAGE
        || permission == SystemPermission.PHONE) {
      permissionGranted(permission);
    }
  }

  @Override public void onDenied(int requestCode, SystemPermission permission) {

  }

  @Override public void onPause() {
    // nothing needed
  }

  @Override public void onResume() {
    if (getView() == null) {
      // The view isn't attached yet.
      return;
    }
    updatePermissionsState();
  }

  void onRequestPermission(SystemPermission permission) {
    // Any non-granted status triggers a system request. An already granted one is marked, and
    // history is reset if all primary permissions are now held. Any other status throws.
    SystemPermissionsPresenter.Status status = permissionsPresenter.getStatus(permission);

    switch (status) {
      case DENIED:
      case NEVER_ASKED:
      case ALWAYS_DENIED:
        permissionsPresenter.requestPermission(REQUEST_CODE, permission);
        break;
      case GRANTED:
        permissionGranted(permission);
        if (hasAllCorePermissions()) {
          mainContainer.resetHistory();
        }
        break;
      default:
        throw new IllegalStateException("Unknown permission status: " + status.name());
    }
  }

  /**
   * Only marks a permission as granted; it never unmarks one.
   */
  @VisibleForTesting void checkPermission(SystemPermission permission) {
    if (permissionsPresenter.getStatus(permission).equals(SystemPermissionsPresenter.Status.GRANTED)) {
      permissionGranted(permission);
    }
  }

  private void permissionGranted(SystemPermission permission) {
    getView().markPermissionGranted(permission);
  }

  void onLearnMoreClicked() {
    flow.set(new AboutDeviceSettingsScreen());
  }

  boolean onBackPressed() {
    // Always reports true to its caller.
    return true;
  }

  private boolean hasAllCorePermissions() {
    // Checks the whole primary list, which may cover more than the three shown here.
    return permissionsPresenter.hasAll(MainActivityPrimaryPermissions.PRIMARY_SYSTEM_PERMISSIONS);
  }

  /**
   * Marks the three in order, then resets history only if every primary permission is held. For
   * example, with location and phone granted but storage not, two rows are marked and no reset
   * happens.
   */
  private void updatePermissionsState() {
    checkPermission(SystemPermission.LOCATION);
    checkPermission(SystemPermission.STORAGE);
    checkPermission(SystemPermission.PHONE);
    if (hasAllCorePermissions()) {
      mainContainer.resetHistory();
    }
  }
}
