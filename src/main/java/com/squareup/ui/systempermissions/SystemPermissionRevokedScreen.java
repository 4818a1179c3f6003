package com.squareup.ui.systempermissions;

import android.os.Parcelable;
import com.squareup.container.ContainerTreeKey;
import com.squareup.ui.main.InMainActivityScope;

/**
 * The screen shown when a system permission the app needs was revoked. Singleton: CREATOR returns INSTANCE.
 */
public final class SystemPermissionRevokedScreen extends InMainActivityScope {
  public static final SystemPermissionRevokedScreen INSTANCE = new SystemPermissionRevokedScreen();

  public static final Parcelable.Creator<SystemPermissionRevokedScreen> CREATOR =
      ContainerTreeKey.PathCreator.forSingleton(INSTANCE);

  private SystemPermissionRevokedScreen() {
  }

  /** Implemented by the component of the scope that shows it. */
  public interface ParentComponent {
  }
}
