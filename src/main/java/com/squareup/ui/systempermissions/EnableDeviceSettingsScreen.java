/*
 * Singleton screen key for the device settings permission screen. It supplies the layout, an
 * analytics name and a hidden master pane, plus a scoped component that injects the view.
 */
package com.squareup.ui.systempermissions;

import android.os.Parcelable;

import com.squareup.analytics.RegisterViewName;
import com.squareup.container.ContainerTreeKey;
import com.squareup.container.LayoutScreen;
import com.squareup.container.spot.ModalBodyScreen;
import com.squareup.dagger.SingleIn;
import com.squareup.sdk.reader.api.R;
import com.squareup.ui.WithComponent;
import com.squareup.ui.main.InMainActivityScope;

import dagger.Subcomponent;

@WithComponent(EnableDeviceSettingsScreen.Component.class)
public final class EnableDeviceSettingsScreen extends InMainActivityScope
    implements LayoutScreen, ModalBodyScreen {

  /**
   * The only instance; CREATOR hands it back on unparcelling instead of building a new one.
   */
  public static final EnableDeviceSettingsScreen INSTANCE = new EnableDeviceSettingsScreen();

  public static final Parcelable.Creator<EnableDeviceSettingsScreen> CREATOR =
      ContainerTreeKey.PathCreator.forSingleton(INSTANCE);

  @Override public RegisterViewName getAnalyticsName() {
    // Name reported for analytics when this screen is shown.
    return RegisterViewName.SYSTEM_PERMISSIONS_ENABLE_SETTINGS;
  }

  @Override public int screenLayout() {
    return R.layout.enable_device_settings_view;
  }

  /**
   * Private, so INSTANCE is the sole instance.
   */
  private EnableDeviceSettingsScreen() {
  }

  @Override
  public boolean getHideMaster() {
    // Always true, so the master pane is hidden while this screen is shown.
    return true;
  }

  public interface ParentComponent {
    /**
     * Lets the parent graph create this screen's subcomponent.
     */
    EnableDeviceSettingsScreen.Component EnableDeviceSettingsScreenComponent();
  }

  @Subcomponent
  @SingleIn(EnableDeviceSettingsScreen.class)
  public interface Component {
    /**
     * Gives the view the presenter that is scoped to this screen.
     */
    void inject(EnableDeviceSettingsView view);
  }
}
