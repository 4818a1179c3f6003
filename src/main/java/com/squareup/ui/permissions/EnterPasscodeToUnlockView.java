/*
 * Draws the passcode lock screen and forwards every tap to EnterPasscodeToUnlockScreen.Presenter,
 * which pushes state back through the package-private setters. It injects itself from the
 * context's screen component when constructed and binds its children after inflation. It hands
 * itself to the presenter on attach and takes itself back on detach. The layout holds a legacy and
 * a new header, each with its own clock in/out and guest buttons wired to the same presenter
 * calls. The merchant background image fades in once it has loaded.
 */
package com.squareup.ui.permissions;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.dagger.Components;
import com.squareup.debounce.DebouncedOnClickListener;
import com.squareup.glyph.SquareGlyphView;
import com.squareup.marketfont.MarketButton;
import com.squareup.marketfont.MarketFont;
import com.squareup.marketfont.MarketTypeface;
import com.squareup.merchantimages.CuratedImage;
import com.squareup.padlock.Padlock;
import com.squareup.sdk.reader.api.R;
import com.squareup.ui.StarGroup;
import com.squareup.util.Views;

import javax.inject.Inject;

import shadow.com.squareup.picasso.Callback;
import shadow.com.squareup.picasso.RequestCreator;
import shadow.com.squareup.workflow.ui.HandlesBack;

public class EnterPasscodeToUnlockView extends FrameLayout implements HandlesBack {

  MarketButton clockInOutButton;
  MarketButton legacyClockInOutButton;
  MarketButton legacyGuestUnlockButton;
  Padlock padlock;
  SquareGlyphView guestUnlockButton;
  ImageView merchantImage;
  StarGroup starGroup;
  TextView title;
  private FrameLayout header;
  private FrameLayout legacyHeader;

  @Inject CuratedImage curatedImage;
  @Inject EnterPasscodeToUnlockScreen.Presenter presenter;

  /**
   * View-side gate on digit taps, set together with the pad's digit state. Clear taps are not
   * gated here; the presenter checks its own flag instead.
   */
  private boolean passcodeEnabled = true;

  public EnterPasscodeToUnlockView(Context context, AttributeSet attrs) {
    super(context, attrs);
    // Requires the context to provide EnterPasscodeToUnlockScreen.Component, so presenter and
    // curatedImage are set before onFinishInflate runs.
    Components.component(context, EnterPasscodeToUnlockScreen.Component.class).inject(this);
  }

  @Override protected void onFinishInflate() {
    super.onFinishInflate();

    merchantImage = Views.findById(this, R.id.passcode_unlock_merchant_image);

    legacyHeader = Views.findById(this, R.id.legacy_enter_passcode_to_unlock_header);
    // The legacy and new buttons call the same presenter methods, so either header behaves the
    // same.
    legacyClockInOutButton = Views.findById(this, R.id.legacy_clock_in_out_button);
    legacyClockInOutButton.setOnClickListener(new DebouncedOnClickListener() {
      @Override public void doClick(View view) {
        presenter.onClockInOutClicked();
      }
    });
    legacyGuestUnlockButton = Views.findById(this, R.id.legacy_guest_unlock);
    legacyGuestUnlockButton.setOnClickListener(new DebouncedOnClickListener() {
      @Override public void doClick(View view) {
        presenter.onGuestUnlockClicked();
      }
    });

    header = Views.findById(this, R.id.enter_passcode_to_unlock_header);
    clockInOutButton = Views.findById(this, R.id.clock_in_out_button);
    clockInOutButton.setOnClickListener(new DebouncedOnClickListener() {
      @Override public void doClick(View view) {
        presenter.onClockInOutClicked();
      }
    });
    guestUnlockButton = Views.findById(this, R.id.guest_unlock);
    guestUnlockButton.setOnClickListener(new DebouncedOnClickListener() {
      @Override public void doClick(View view) {
        presenter.onGuestUnlockClicked();
      }
    });

    title = Views.findById(this, R.id.passcode_title);

    padlock = Views.findById(this, R.id.passcode_unlock_pad);
    padlock.setTypeface(
        MarketTypeface.getTypeface(getContext(), MarketFont.Weight.LIGHT, false, false));
    // Clear starts disabled; the presenter enables it once digits are typed.
    padlock.setClearEnabled(false);

    padlock.setOnKeyPressListener(new Padlock.OnKeyPressListenerAdapter() {
      @Override public void onDigitClicked(int digit) {
        if (!passcodeEnabled) {
          return;
        }
        // Turns the digit into its character for the presenter's buffer, e.g. 7 becomes '7'.
        presenter.onKeyPressed(Integer.toString(digit).charAt(0));
      }

      // A tap and a long press on clear both empty the whole buffer.
      @Override public void onClearClicked() {
        presenter.onClearPressed();
      }

      @Override public void onClearLongpressed() {
        presenter.onClearPressed();
      }
    });
    starGroup = Views.findById(this, R.id.star_group);
  }

  @Override protected void onAttachedToWindow() {
    super.onAttachedToWindow();
    // Handing this view to the presenter triggers its onLoad, which redraws the saved digits and
    // flags.
    presenter.takeView(this);
  }

  @Override protected void onDetachedFromWindow() {
    presenter.dropView(this);
    // Cancels any image load still aimed at merchantImage, so it does not complete into a detached
    // view.
    curatedImage.cancelRequest(merchantImage);
    super.onDetachedFromWindow();
  }

  /**
   * Called on a wrong passcode: it re-enables the digits and clears the stars with a wiggle.
   */
  void incorrectPasscode() {
    setPasscodePadEnabled(true);
    starGroup.wiggleClear();
  }

  void setPasscodePadEnabled(boolean passcodeEnabled) {
    this.passcodeEnabled = passcodeEnabled;

    padlock.setDigitsEnabled(this.passcodeEnabled);
  }

  void setGuestButtonVisible(boolean visible) {
    Views.setVisibleOrGone(legacyGuestUnlockButton, visible);
    Views.setVisibleOrGone(guestUnlockButton, visible);
  }

  void setClockInOutButtonVisible(boolean visible) {
    Views.setVisibleOrGone(legacyClockInOutButton, visible);
    Views.setVisibleOrGone(clockInOutButton, visible);
  }

  /**
   * Shows one header and hides the other; true shows the legacy one.
   */
  void setLegacyHeaderVisible(boolean visible) {
    Views.setVisibleOrGone(legacyHeader, visible);
    Views.setVisibleOrGone(header, !visible);
  }

  void setExpectedStars(int passcodeLength) {
    starGroup.setExpectedStarCount(passcodeLength);
  }

  void setStarCount(int digitsCount) {
    starGroup.setStarCount(digitsCount);
  }

  void setClearEnabled(boolean enabled) {
    padlock.setClearEnabled(enabled);
  }

  void setTitleText(String businessName) {
    title.setText(businessName);
  }

  void setBackgroundImage(final RequestCreator imageCreator) {
    // Waits until merchantImage has been measured before starting the load into it.
    Views.waitForMeasure(merchantImage, (view, width, height) ->
        imageCreator.into(merchantImage, new Callback() {
          @Override public void onSuccess() {
            // Fades the loaded image from fully transparent to opaque over the platform's short
            // animation time.
            ObjectAnimator fade = ObjectAnimator.ofFloat(merchantImage, View.ALPHA, 0f, 1f);
            fade.setDuration(getResources().getInteger(android.R.integer.config_shortAnimTime));
            fade.start();
          }

          @Override public void onError() {
            // On failure the image view is left empty.
            merchantImage.setImageDrawable(null);
          }
        }));
  }

  /**
   * Reports back as handled, so the back button does not leave the lock screen.
   */
  @Override public boolean onBackPressed() {
    return true;
  }
}
