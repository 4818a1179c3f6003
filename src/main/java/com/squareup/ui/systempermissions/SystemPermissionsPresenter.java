package com.squareup.ui.systempermissions;

import android.app.Activity;

import java.util.LinkedHashSet;
import java.util.Set;

import javax.inject.Inject;

import shadow.mortar.Presenter;
import shadow.mortar.bundler.BundleService;

/** Hands the activity's permission results to the listeners added here. */
public class SystemPermissionsPresenter extends Presenter<Activity> {
  public interface PermissionListener {
    void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults);
  }

  private final Set<PermissionListener> listeners = new LinkedHashSet<>();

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

  public void onRequestPermissionsResult(int requestCode, String[] permissions,
      int[] grantResults) {
    for (PermissionListener listener : listeners.toArray(new PermissionListener[0])) {
      listener.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }
  }
}
