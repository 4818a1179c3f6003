/*
 * Presenter for the about-device-settings screen. On load it gives the card action bar a fixed
 * English title and an up button that pops the Flow back stack. It also exposes device orientation
 * and form factor to its view.
 */
package com.squareup.ui.systempermissions;

import android.os.Bundle;

import com.squareup.dagger.SingleIn;
import com.squareup.glyph.GlyphTypeface;
import com.squareup.marin.widgets.MarinActionBar;
import com.squareup.marin.widgets.MarinCardActionBar;
import com.squareup.util.Device;

import javax.inject.Inject;

import shadow.flow.Flow;
import shadow.mortar.ViewPresenter;

@SingleIn(AboutDeviceSettingsScreen.class)
public class AboutDeviceSettingsPresenter extends ViewPresenter<AboutDeviceSettingsView> {
  private final Device device;
  private final MarinCardActionBar actionBar;
  private final Flow flow;

  /**
   * The card action bar comes from the screen's scoped component, so it is the same bar the view
   * shows.
   */
  @Inject AboutDeviceSettingsPresenter(Device device,
      MarinCardActionBar actionBar,
      Flow flow) {
    this.device = device;
    this.actionBar = actionBar;
    this.flow = flow;
  }

  /**
   * The config is rebuilt on each load, so the up button always calls goBack on the current Flow.
   */
  @Override protected void onLoad(Bundle savedInstanceState) {
    super.onLoad(savedInstanceState);

    // ActionBar title is hardcoded, not translated.
    MarinActionBar.Config config = new MarinActionBar.Config.Builder()
        .setUpButtonGlyphAndText(GlyphTypeface.Glyph.X, "About Device Settings")
        .showUpButton(flow::goBack)
        .build();

    actionBar.setConfig(config);
  }

  /**
   * Each call asks Device again, so the answer follows the current orientation.
   */
  boolean isPortrait() {
    return device.isPortrait();
  }

  boolean isPhone() {
    return device.isPhone();
  }
}
