package com.squareup.permissions;

import androidx.annotation.Nullable;

import com.squareup.analytics.RegisterActionName;
import com.squareup.analytics.event.v1.ActionEvent;

/** A step of a passcode authorization, with the permissions asked for. */
class PasscodeAuthorizationEvent extends ActionEvent {
  @Nullable public final String permissions;

  PasscodeAuthorizationEvent(RegisterActionName action, @Nullable String permissions) {
    super(action);
    this.permissions = permissions;
  }
}
