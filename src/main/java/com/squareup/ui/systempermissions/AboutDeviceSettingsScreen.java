/*
 * Card screen for the about-device-settings view. It names the layout, reports an analytics view
 * name, and declares a subcomponent scoped to the screen that adds the card action bar module and
 * injects the view. The screen carries no state, so unparceling just builds a new instance.
 */
package com.squareup.ui.systempermissions;

import android.os.Parcelable;

import com.squareup.analytics.RegisterViewName;
import com.squareup.container.ContainerTreeKey;
import com.squareup.container.LayoutScreen;
import com.squareup.container.layer.CardScreen;
import com.squareup.dagger.SingleIn;
import com.squareup.marin.widgets.MarinCardActionBarModule;
import com.squareup.marin.widgets.MarinCardActionBarView;
import com.squareup.sdk.reader.api.R;
import com.squareup.ui.WithComponent;
import com.squareup.ui.main.InMainActivityScope;

import dagger.Subcomponent;

@CardScreen @WithComponent(AboutDeviceSettingsScreen.Component.class)
public final class AboutDeviceSettingsScreen extends InMainActivityScope implements LayoutScreen {
  /**
   * Reads nothing from the parcel, because the screen has no fields to restore.
   */
  public static final Parcelable.Creator<AboutDeviceSettingsScreen> CREATOR =
      ContainerTreeKey.PathCreator.fromParcel(in -> new AboutDeviceSettingsScreen());

  /**
   * Reported as the system-permissions enable-settings view.
   */
  @Override public RegisterViewName getAnalyticsName() {
    return RegisterViewName.SYSTEM_PERMISSIONS_ENABLE_SETTINGS;
  }

  @Override public int screenLayout() {
    return R.layout.about_device_settings_view;
  }

  /**
   * The scope matches the presenter's SingleIn, so one presenter lives per screen scope, and it
   * shares a scoped action bar with MarinCardActionBarView.
   */
  @SingleIn(AboutDeviceSettingsScreen.class)
  @MarinCardActionBarModule.SharedScope
  @Subcomponent(modules = MarinCardActionBarModule.class)
  public interface Component extends MarinCardActionBarView.Component {
    /**
     * Fills the view's injected fields, the presenter and the app name formatter.
     */
    void inject(AboutDeviceSettingsView view);
  }

  /**
   * An enclosing graph implements this to create the screen's component.
   */
  public interface ParentComponent {
    Component aboutDeviceSettingsScreenComponent();
  }
}
