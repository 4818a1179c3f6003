package com.squareup.ui.systempermissions;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.Settings;

import com.squareup.systempermissions.SystemPermission;

import java.util.EnumSet;
import java.util.LinkedHashSet;
import java.util.Set;

import com.squareup.dagger.SingleInMainActivity;

import javax.inject.Inject;

import shadow.mortar.Presenter;
import shadow.mortar.bundler.BundleService;

/**
 * Asks the activity for system permissions and hands the answers, one permission at a time, to
 * the listeners added here. One per main activity: the activity gives it its view, and the
 * container asks it.
 */
@SingleInMainActivity
public class SystemPermissionsPresenter extends Presenter<Activity> {
  public interface PermissionListener {
    void onGranted(int requestCode, SystemPermission permission);

    void onDenied(int requestCode, SystemPermission permission);
  }

  /** Where a permission stands. */
  public enum Status {
    GRANTED,
    /** Not granted, and not asked for since the app started. */
    NEVER_ASKED,
    /** Denied; asking again shows the system prompt. */
    DENIED,
    /** Denied for good; only the app's system settings can grant it. */
    ALWAYS_DENIED
  }

  private final Set<PermissionListener> listeners = new LinkedHashSet<>();
  private final Set<SystemPermission> asked = EnumSet.noneOf(SystemPermission.class);

  @Inject public SystemPermissionsPresenter() {
  }

  @Override protected BundleService extractBundleService(Activity view) {
    return BundleService.getBundleService(view);
  }

  public void addPermissionListener(PermissionListener listener) {
    listeners.add(listener);
  }

  public void removePermissionListener(PermissionListener listener) {
    listeners.remove(listener);
  }

  public Status getStatus(SystemPermission permission) {
    Activity activity = getView();
    if (permission.hasPermission(activity)) return Status.GRANTED;
    if (!asked.contains(permission)) return Status.NEVER_ASKED;
    return permission.hasSelectivelyDenied(activity) ? Status.DENIED : Status.ALWAYS_DENIED;
  }

  /** True when every one of {@code permissions} is granted. */
  public boolean hasAll(SystemPermission... permissions) {
    for (SystemPermission permission : permissions) {
      if (getStatus(permission) != Status.GRANTED) return false;
    }
    return true;
  }

  /** True when one of {@code permissions} is not granted and was never asked for. */
  public boolean hasNeverAsked(SystemPermission... permissions) {
    for (SystemPermission permission : permissions) {
      if (getStatus(permission) == Status.NEVER_ASKED) return true;
    }
    return false;
  }

  /** The first of {@code permissions}, in the order given, that is not granted; null if none. */
  public SystemPermission getFirstDenied(SystemPermission... permissions) {
    for (SystemPermission permission : permissions) {
      if (getStatus(permission) != Status.GRANTED) return permission;
    }
    return null;
  }

  /** False once the permission is denied for good: only the app's system settings can grant it. */
  public boolean canAskDirectly(SystemPermission permission) {
    return getStatus(permission) != Status.ALWAYS_DENIED;
  }

  /**
   * Asks for the permission: with the system prompt while it can still be shown, else by opening
   * the app's system settings page.
   */
  public void requestPermission(SystemPermission permission) {
    if (canAskDirectly(permission)) {
      requestPermission(permission.ordinal(), permission);
    } else {
      Activity activity = getView();
      activity.startActivity(new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
          Uri.fromParts("package", activity.getPackageName(), null)));
    }
  }

  /** Shows the system prompt; the answer comes to the listeners under {@code requestCode}. */
  public void requestPermission(int requestCode, SystemPermission permission) {
    asked.add(permission);
    permission.requestPermission(getView(), requestCode);
  }

  public void onRequestPermissionsResult(int requestCode, String[] permissions,
      int[] grantResults) {
    for (int i = 0; i < permissions.length && i < grantResults.length; i++) {
      SystemPermission permission;
      try {
        permission = SystemPermission.fromPermissionName(permissions[i]);
      } catch (IllegalArgumentException notOurs) {
        continue;
      }
      boolean granted = grantResults[i] == PackageManager.PERMISSION_GRANTED;
      for (PermissionListener listener : listeners.toArray(new PermissionListener[0])) {
        if (granted) {
          listener.onGranted(requestCode, permission);
        } else {
          listener.onDenied(requestCode, permission);
        }
      }
    }
  }
}
