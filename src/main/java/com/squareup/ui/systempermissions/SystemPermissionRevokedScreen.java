package com.squareup.ui.systempermissions;

import android.os.Parcelable;
import com.squareup.container.ContainerTreeKey;
import com.squareup.container.LayoutScreen;
import com.squareup.dagger.SingleIn;
import com.squareup.sdk.reader.api.R;
import com.squareup.ui.WithComponent;
import com.squareup.ui.main.InMainActivityScope;

import dagger.Subcomponent;

/**
 * The screen shown when a system permission the app needs was revoked. Singleton: CREATOR returns INSTANCE.
 */
@WithComponent(SystemPermissionRevokedScreen.Component.class)
public final class SystemPermissionRevokedScreen extends InMainActivityScope implements LayoutScreen {
  public static final SystemPermissionRevokedScreen INSTANCE = new SystemPermissionRevokedScreen();

  public static final Parcelable.Creator<SystemPermissionRevokedScreen> CREATOR =
      ContainerTreeKey.PathCreator.forSingleton(INSTANCE);

  private SystemPermissionRevokedScreen() {
  }

  @Override public int screenLayout() {
    return R.layout.system_permission_revoked_view;
  }

  /** Implemented by the component of the scope that shows it. */
  public interface ParentComponent {
    Component systemPermissionRevoked();
  }

  @Subcomponent @SingleIn(SystemPermissionRevokedScreen.class)
  public interface Component {
    void inject(SystemPermissionRevokedView view);
  }
}
