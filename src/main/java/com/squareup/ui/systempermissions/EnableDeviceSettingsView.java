/*
 * Builds one explanation and one button per permission in SHOWN into the inflated rows container,
 * and keeps each button by permission so the presenter can later turn it off. Taps and the
 * learn-more link go to the presenter; the presenter holds the view only while it is attached.
 */
package com.squareup.ui.systempermissions;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;
import android.widget.LinearLayout;

import com.squareup.dagger.Components;
import com.squareup.debounce.DebouncedOnClickListener;
import com.squareup.sdk.reader.api.R;
import com.squareup.systempermissions.SystemPermission;
import com.squareup.util.AppNameFormatter;
import com.squareup.util.Views;
import com.squareup.widgets.MessageView;

import java.util.EnumMap;
import java.util.Map;

import javax.inject.Inject;

/**
 * Asks for the location, storage and phone permissions, one button each; a granted permission's
 * button is turned off. Back does not leave it.
 */
public class EnableDeviceSettingsView extends LinearLayout {
  /**
   * Rows appear in this order.
   */
  private static final SystemPermission[] SHOWN = {
      SystemPermission.LOCATION, SystemPermission.STORAGE, SystemPermission.PHONE
  };

  @Inject EnableDeviceSettingsPresenter presenter;
  @Inject AppNameFormatter appNameFormatter;

  /**
   * Filled in onFinishInflate; before that, markPermissionGranted finds no button.
   */
  private final Map<SystemPermission, Button> buttons = new EnumMap<>(SystemPermission.class);

  public EnableDeviceSettingsView(Context context, AttributeSet attrs) {
    super(context, attrs);
    Components.component(context, EnableDeviceSettingsScreen.Component.class).inject(this);
  }

  @Override protected void onFinishInflate() {
    super.onFinishInflate();
    LinearLayout rows = Views.findById(this, R.id.enable_device_settings_rows);
    for (final SystemPermission permission : SHOWN) {
      MessageView body = new MessageView(getContext(), null);
      body.setText(
          appNameFormatter.getStringWithAppName(PermissionMessages.getExplanationBody(permission)));
      rows.addView(body);
      Button button = new Button(getContext());
      button.setText(PermissionMessages.buttonText(permission));
      // The debounced listener keeps quick repeated taps from sending the request more than once.
      button.setOnClickListener(new DebouncedOnClickListener() {
        @Override public void doClick(android.view.View view) {
          // Each listener keeps the permission of its own loop pass, so every button asks for its
          // own permission.
          presenter.onRequestPermission(permission);
        }
      });
      rows.addView(button);
      buttons.put(permission, button);
    }
    Views.findById(this, R.id.enable_device_settings_learn_more).setOnClickListener(
        new DebouncedOnClickListener() {
          @Override public void doClick(android.view.View view) {
            presenter.onLearnMoreClicked();
          }
        });
  }

  @Override protected void onAttachedToWindow() {
    super.onAttachedToWindow();
    presenter.takeView(this);
  }

  @Override protected void onDetachedFromWindow() {
    presenter.dropView(this);
    super.onDetachedFromWindow();
  }

  /** The permission's button no longer asks for it. */
  void markPermissionGranted(SystemPermission permission) {
    Button button = buttons.get(permission);
    // A permission with no button here, not in SHOWN, is ignored.
    if (button != null) button.setEnabled(false);
  }
}
