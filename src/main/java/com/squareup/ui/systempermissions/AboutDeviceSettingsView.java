/*
 * Injected from the screen's component in the constructor, then filled in onFinishInflate with one
 * title-and-body block per primary system permission. The alignment is decided once there from the
 * presenter's phone and portrait answers. The presenter holds the view only while it is attached.
 */
package com.squareup.ui.systempermissions;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;

import com.squareup.dagger.Components;
import com.squareup.sdk.reader.api.R;
import com.squareup.util.AppNameFormatter;
import com.squareup.util.Views;

import javax.inject.Inject;

/**
 * Explains, one block per permission, why the app needs each of the main activity's system
 * permissions.
 */
public class AboutDeviceSettingsView extends LinearLayout {
  @Inject AboutDeviceSettingsPresenter presenter;
  @Inject AppNameFormatter appNameFormatter;

  public AboutDeviceSettingsView(Context context, AttributeSet attrs) {
    super(context, attrs);
    // Injecting in the constructor makes presenter and appNameFormatter available in
    // onFinishInflate, which runs before attach.
    Components.component(context, AboutDeviceSettingsScreen.Component.class).inject(this);
  }

  @Override protected void onFinishInflate() {
    super.onFinishInflate();
    LinearLayout settings = Views.findById(this, R.id.about_device_settings);
    // Centered on a phone held upright, else aligned to the start.
    int gravity = presenter.isPhone() && presenter.isPortrait()
        ? Gravity.CENTER_HORIZONTAL : Gravity.START;
    // Blocks are added in the array's order, one per permission it lists.
    for (com.squareup.systempermissions.SystemPermission permission
        : com.squareup.ui.main.MainActivityPrimaryPermissions.PRIMARY_SYSTEM_PERMISSIONS) {
      AboutDeviceSettingLayout setting = new AboutDeviceSettingLayout(getContext());
      setting.setOrientation(VERTICAL);
      setting.setTitle(PermissionMessages.getExplanationTitle(permission));
      // The body text gets the app's name filled in before it is shown.
      setting.setSubtitle(
          appNameFormatter.getStringWithAppName(PermissionMessages.getExplanationBody(permission)));
      // Every block uses the same gravity computed above.
      setting.setAllGravities(gravity);
      settings.addView(setting);
    }
  }

  @Override protected void onAttachedToWindow() {
    super.onAttachedToWindow();
    presenter.takeView(this);
  }

  @Override protected void onDetachedFromWindow() {
    presenter.dropView(this);
    super.onDetachedFromWindow();
  }
}
