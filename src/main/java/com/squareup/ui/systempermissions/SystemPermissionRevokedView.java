/*
 * Looks up its title, body and button in onFinishInflate after the constructor has injected the
 * presenter and name formatter. The presenter takes the view on attach and fills it through
 * setPermission; the button tap and the back key both go to the presenter.
 */
package com.squareup.ui.systempermissions;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.StringRes;

import com.squareup.dagger.Components;
import com.squareup.debounce.DebouncedOnClickListener;
import com.squareup.sdk.reader.api.R;
import com.squareup.systempermissions.SystemPermission;
import com.squareup.util.AppNameFormatter;
import com.squareup.util.Views;
import com.squareup.widgets.MessageView;

import javax.inject.Inject;

import shadow.com.squareup.workflow.ui.HandlesBack;

/**
 * Explains the missing permission the presenter names, with a button that asks for it (or opens
 * the settings). Back does not leave it.
 */
public class SystemPermissionRevokedView extends LinearLayout implements HandlesBack {
  @Inject SystemPermissionRevokedPresenter presenter;
  @Inject AppNameFormatter appNameFormatter;

  /**
   * These three stay null until onFinishInflate, so setPermission works only after inflation.
   */
  private TextView title;
  private MessageView body;
  private Button button;

  public SystemPermissionRevokedView(Context context, AttributeSet attrs) {
    super(context, attrs);
    Components.component(context, SystemPermissionRevokedScreen.Component.class).inject(this);
  }

  @Override protected void onFinishInflate() {
    super.onFinishInflate();
    title = Views.findById(this, R.id.system_permission_revoked_title);
    body = Views.findById(this, R.id.system_permission_revoked_body);
    button = Views.findById(this, R.id.system_permission_revoked_button);
    // Debounced, so a quick double tap sends one request.
    button.setOnClickListener(new DebouncedOnClickListener() {
      @Override public void doClick(android.view.View view) {
        presenter.onRequestPermission();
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

  /**
   * Returns whatever the presenter answers, so the presenter alone decides whether back is
   * consumed.
   */
  @Override public boolean onBackPressed() {
    return presenter.onBackPressed();
  }

  /** Shows {@code permission}'s explanation, with {@code buttonText} on the button. */
  void setPermission(SystemPermission permission, @StringRes int buttonText) {
    title.setText(PermissionMessages.getExplanationTitle(permission));
    body.setText(
        appNameFormatter.getStringWithAppName(PermissionMessages.getExplanationBody(permission)));
    // Set from the caller's resource id, so the presenter picks between asking for the permission
    // and opening the settings.
    button.setText(buttonText);
  }
}
