/*
 * Renders the body of the permission denied dialog and passes passcode pad input to
 * PermissionDeniedScreen.Presenter. After inflation the view finds its message, stars and pad, and
 * wires the pad's keys. On attach it registers with the presenter, picks the message from what the
 * presenter allows, and shows the pad only when a passcode may be asked for. The presenter then
 * sets star counts and turns digits and clear on or off through the package-private setters. Two
 * flags, set by those setters, decide which key presses the listener passes on.
 */
package com.squareup.ui.permissions;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.squareup.debounce.DebouncedOnClickListener;
import com.squareup.padlock.Padlock;
import com.squareup.sdk.reader.api.R;
import com.squareup.ui.StarGroup;
import com.squareup.util.Views;

import javax.inject.Inject;

/**
 * Content of the permission denied dialog: says who may grant the access and, when the employee
 * may ask for it with a passcode, shows a pad to type one. The presenter drives the pad.
 */
public class PermissionDeniedView extends LinearLayout {
  /**
   * Nothing in this class sets the presenter. It must be set before the view attaches, because
   * onAttachedToWindow and the key listeners call it without a null check.
   */
  @Inject PermissionDeniedScreen.Presenter presenter;

  private TextView message;
  private StarGroup starGroup;
  private Padlock padlock;
  /**
   * Starts true, so digits reach the presenter until it turns the pad off. setPasscodePadEnabled
   * keeps this flag in step with the pad's own digit state.
   */
  private boolean passcodeEnabled = true;
  /**
   * Starts false, so clear presses are dropped until the presenter calls setClearEnabled(true).
   */
  private boolean clearEnabled;

  public PermissionDeniedView(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  @Override protected void onFinishInflate() {
    super.onFinishInflate();
    message = Views.findById(this, R.id.permission_denied_message);
    starGroup = Views.findById(this, R.id.permission_denied_stars);
    padlock = Views.findById(this, R.id.permission_denied_pad);
    // Of the pad's keys, only digits, clear and cancel do anything here. Submit, backspace,
    // decimal and skip are ignored by the listener below.
    padlock.setPinPadLeftButtonState(Padlock.PinPadLeftButtonState.CLEAR);
    padlock.setPinPadRightButtonState(Padlock.PinPadRightButtonState.CHECK_INVALID);
    padlock.setOnKeyPressListener(new Padlock.OnKeyPressListener() {
      @Override public void onDigitClicked(int digit) {
        if (passcodeEnabled) {
          // The pad's digit becomes its character before it is passed on, e.g. 7 becomes '7'.
          // Digits are dropped while the pad is off.
          presenter.onKeyPressed(Character.forDigit(digit, 10));
        }
      }

      @Override public void onPinDigitEntered(float x, float y) {
      }

      @Override public void onSubmitClicked() {
      }

      @Override public void onBackspaceClicked() {
      }

      @Override public void onDecimalClicked() {
      }

      @Override public void onClearClicked() {
        if (clearEnabled) {
          presenter.onClearPressed();
        }
      }

      // A long press on clear acts like a tap, including the clearEnabled check.
      @Override public void onClearLongpressed() {
        onClearClicked();
      }

      @Override public void onSkipClicked() {
      }

      @Override public void onCancelClicked() {
        presenter.cancel();
      }
    });
    // The separate cancel button ends in presenter.cancel(), as the pad's cancel key does. This
    // listener is debounced, so rapid repeat taps are not all passed on.
    Views.findById(this, R.id.permission_denied_cancel).setOnClickListener(
        new DebouncedOnClickListener() {
          @Override public void doClick(View view) {
            presenter.cancel();
          }
        });
  }

  @Override protected void onAttachedToWindow() {
    super.onAttachedToWindow();
    // takeView runs before the presenter is queried, so the presenter already holds this view when
    // initPasscodePad runs.
    presenter.takeView(this);
    boolean askForPasscode = presenter.shouldAskForPasscode();
    int messageId;
    // With no passcode asked for, the plain message shows. Otherwise the owner-only check wins
    // over owner-or-admin, and the general passcode text is the fallback.
    if (!askForPasscode) {
      messageId = R.string.permission_denied_message;
    } else if (presenter.allowAccountOwnerPasscodeOnly()) {
      messageId = R.string.permission_denied_owner_passcode;
    } else if (presenter.allowAccountOwnerOrAdminPasscodeOnly()) {
      messageId = R.string.permission_denied_owner_or_admin_passcode;
    } else {
      messageId = R.string.permission_denied_passcode;
    }
    message.setText(messageId);
    // Stars and pad are visible only when a passcode is asked for. Otherwise they are gone and
    // take no space.
    Views.setVisibleOrGone(starGroup, askForPasscode);
    Views.setVisibleOrGone(padlock, askForPasscode);
    if (askForPasscode) {
      presenter.initPasscodePad();
    }
  }

  @Override protected void onDetachedFromWindow() {
    // dropView runs before super, so the presenter lets go of this view as it leaves the window.
    presenter.dropView(this);
    super.onDetachedFromWindow();
  }

  void setExpectedStars(int passcodeLength) {
    starGroup.setExpectedStarCount(passcodeLength);
  }

  void setStarCount(int digitsCount) {
    starGroup.setStarCount(digitsCount);
  }

  void setPasscodePadEnabled(boolean enabled) {
    passcodeEnabled = enabled;
    padlock.setDigitsEnabled(enabled);
  }

  void setClearEnabled(boolean enabled) {
    clearEnabled = enabled;
  }

  /** Empties the stars with a wiggle and lets the employee type again. */
  void incorrectPasscode() {
    // Turning digits back on also sets passcodeEnabled, so the listener passes digits on again.
    setPasscodePadEnabled(true);
    starGroup.wiggleClear();
  }
}
