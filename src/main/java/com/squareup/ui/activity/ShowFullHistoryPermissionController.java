/*
 * Tracks whether the full sales history may be shown, and notifies listeners when access is
 * granted through the permission gatekeeper. isPermissionGranted holds when a grant was recorded
 * here (until unsetPermission) or the gatekeeper currently reports FULL_SALES_HISTORY.
 * requestPermission asks the gatekeeper and, on success, sets the flag and calls every registered
 * listener in registration order.
 */
package com.squareup.ui.activity;

import com.squareup.dagger.SingleInMainActivity;
import com.squareup.permissions.Permission;
import com.squareup.permissions.PermissionGatekeeper;

import java.util.LinkedHashSet;
import java.util.Set;

import javax.inject.Inject;

@SingleInMainActivity
public class ShowFullHistoryPermissionController {
  public interface OnFullHistoryPermissionGrantedListener {
    void onShowFullHistoryPermissionGranted();
  }

  /**
   * The limit returned by getMaxBillsWithoutPermission, for callers to apply without full history
   * permission.
   */
  private static final int MAX_BILLS_WITHOUT_PERMISSION = 5;

  private final PermissionGatekeeper permissionGatekeeper;
  /**
   * As a LinkedHashSet, the same listener is added only once, and listeners are called in the
   * order they were added.
   */
  private final Set<OnFullHistoryPermissionGrantedListener> onPermissionGrantedListeners;
  private boolean permissionGranted;

  @Inject public ShowFullHistoryPermissionController(PermissionGatekeeper permissionGatekeeper) {
    this.permissionGatekeeper = permissionGatekeeper;
    onPermissionGrantedListeners = new LinkedHashSet<>();
  }

  public void addOnPermissionGrantedListener(OnFullHistoryPermissionGrantedListener listener) {
    onPermissionGrantedListeners.add(listener);
  }

  public void removeOnPermissionGrantedListener(OnFullHistoryPermissionGrantedListener listener) {
    onPermissionGrantedListeners.remove(listener);
  }

  public int getMaxBillsWithoutPermission() {
    return MAX_BILLS_WITHOUT_PERMISSION;
  }

  public boolean isPermissionGranted() {
    // The flag covers a grant made through requestPermission. The gatekeeper check covers an
    // employee who already holds the permission.
    return permissionGranted || hasPermission();
  }

  public void unsetPermission() {
    permissionGranted = false;
  }

  /**
   * Only the local flag short-circuits. If only the gatekeeper reports the permission, the request
   * still goes through it.
   */
  public void requestPermission() {
    if (permissionGranted) {
      // Already got permission
      return;
    }

    permissionGatekeeper.runWhenAccessGranted(Permission.FULL_SALES_HISTORY,
        new PermissionGatekeeper.When() {
          @Override public void success() {
            // The flag is set before listeners run, so a listener calling isPermissionGranted sees
            // true.
            permissionGranted = true;
            fireOnPermissionGranted();
          }
        });
  }

  private boolean hasPermission() {
    return permissionGatekeeper.hasPermission(Permission.FULL_SALES_HISTORY);
  }

  private void fireOnPermissionGranted() {
    for (OnFullHistoryPermissionGrantedListener listener : onPermissionGrantedListeners) {
      listener.onShowFullHistoryPermissionGranted();
    }
  }
}
