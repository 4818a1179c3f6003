/*
 * Drives the EMV PIN keypad from the buyer's taps without ever seeing digit values. It counts
 * entries, forwards each key's id and each action to a PinListener, and redraws the view from a
 * small state machine. onEnterScope picks the starting state from the screen's Params, and onLoad
 * subscribes to the Res stream and redraws on every emission. Each user action updates state and
 * starCount before calling updateKeypadStatus, which sets the title, message, star group and the
 * left, right and digit buttons. Factory builds the secure, non-cancelable dialog that hosts
 * PinView.
 */
package com.squareup.ui.buyer.emv.pinpad;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;

import androidx.annotation.Nullable;

import com.squareup.cardreader.CardInfo;
import com.squareup.glyph.GlyphTypeface;
import com.squareup.padlock.Padlock;
import com.squareup.sdk.reader.api.R;
import com.squareup.ui.main.RegisterTreeKey;
import com.squareup.util.Preconditions;
import com.squareup.util.Res;
import com.squareup.util.rx2.Rx2Views;
import com.squareup.widgets.dialog.ThemedAlertDialog;

import io.reactivex.Observable;
import io.reactivex.Single;

import shadow.com.squareup.workflow.DialogFactory;
import shadow.mortar.MortarScope;
import shadow.mortar.ViewPresenter;

public class PinPresenter extends ViewPresenter<PinView> {

  /**
   * Shortest count at which the right button becomes CHECK_VALID, and the count at which digits
   * become disabled; see updateKeypadStatus.
   */
  public static final int MIN_PIN_LENGTH = 4;
  public static final int MAX_PIN_LENGTH = 12;

  public static interface PinListener {
    void onPinEntered(int buttonId);
    void onSubmit();
    void onClear();
    void onCancel();
    void onSkip();
    void onFocusLost();
  }

  public interface PinScreen {
    Params params();
  }

  public static class Params {
    final @Nullable CardInfo cardInfo;
    final boolean canSkip;
    final boolean isFinalRetry;
    final boolean isRetry;

    public Params(@Nullable CardInfo cardInfo, boolean canSkip, boolean isFinalRetry,
        boolean isRetry) {
      this.cardInfo = cardInfo;
      this.canSkip = canSkip;
      this.isFinalRetry = isFinalRetry;
      this.isRetry = isRetry;
    }
  }

  public interface Component extends StarGroupMessageView.Component {
    void inject(PinView view);
  }

  /**
   * INCORRECT and INCORRECT_FINAL come only from retry Params and are left on the next digit or a
   * clear. SUBMITTED is set by submit, cancel and skip.
   */
  enum State {
    AWAITING_INPUT,
    SUBMITTED,
    INCORRECT,
    INCORRECT_FINAL,
  }
  private final StarGroupMessagePresenter starPresenter;
  private final Observable<Res> resStream;
  private PinListener listener;
  private Res res;
  /** Number of stars shown in the star group. */
  private int starCount;

  private State state;

  private @Nullable CardInfo cardInfo;
  private boolean canSkip;

  public PinPresenter(StarGroupMessagePresenter starPresenter, Observable<Res> resStream,
      PinListener listener) {
    this.starPresenter = starPresenter;
    this.resStream = resStream;
    this.listener = listener;
  }

  @Override protected void onEnterScope(MortarScope scope) {
    PinScreen screen = (PinScreen) RegisterTreeKey.get(scope);
    cardInfo = screen.params().cardInfo;
    canSkip = screen.params().canSkip;

    // A final retry wins over a plain retry when both flags are set.
    if (screen.params().isFinalRetry) {
      state = State.INCORRECT_FINAL;
    } else if (screen.params().isRetry) {
      state = State.INCORRECT;
    } else {
      state = State.AWAITING_INPUT;
    }
  }

  @Override protected void onLoad(Bundle savedInstanceState) {
    super.onLoad(savedInstanceState);
    // The subscription is disposed when the view detaches, so each newly loaded view subscribes
    // again.
    Rx2Views.disposeOnDetach(getView(), () ->
        resStream.subscribe(res -> {
          this.res = res;
          updateKeypadStatus();
        })
    );


    if (state == State.INCORRECT || state == State.INCORRECT_FINAL) {
      starPresenter.showErrorMessage(true);
    }
  }

  void windowFocusLost() {
    // Focus lost after submit, cancel or skip is not reported, so only a loss during input reaches
    // the listener.
    if (state != State.SUBMITTED) {
      listener.onFocusLost();
    }
  }

  /**
   * Receives the key's ordinal, not its digit. The listener is told first, then the count changes.
   * After a wrong PIN or a submit, the first new digit restarts the count: INCORRECT with 0 stars
   * becomes AWAITING_INPUT with 1 star, and the title returns to the enter prompt.
   */
  void pinDigitEntered(int buttonId) {
    listener.onPinEntered(buttonId);
    if (state == State.INCORRECT ||
        state == State.INCORRECT_FINAL ||
        state == State.SUBMITTED) {
      state = State.AWAITING_INPUT;
      starCount = 0;
    }
    starCount++;
    updateKeypadStatus();
  }

  void clearPinSelected() {
    listener.onClear();
    state = State.AWAITING_INPUT;
    starCount = 0;
    updateKeypadStatus();
  }

  void onSubmit() {
    state = State.SUBMITTED;
    // Buttons are disabled before the listener is notified, so no further taps arrive after
    // submit. A later digit entry still resets the count from SUBMITTED.
    getView().setAllButtonsEnabled(false);
    listener.onSubmit();
  }

  private void setCardInformation() {
    if (!hasView()) {
      return;
    }

    if (cardInfo == null) {
      getView().hideCardInfo();
    } else {
      // The phrase fills card_brand with the brand's human name and last_four with the card's last
      // four digits.
      GlyphTypeface.Glyph glyph = GlyphTypeface.Glyph.pinCard(cardInfo.getBrand());
      getView().showCardInfo();
      getView().setCardInfo(glyph, res.phrase(R.string.emv_pin_card_info)
          .put("card_brand", cardInfo.getBrand().getHumanName())
          .put("last_four", cardInfo.getLast4())
          .format()
          .toString());
    }
  }

  void pinCancelClicked() {
    state = State.SUBMITTED;
    listener.onCancel();
  }

  void pinSkipClicked() {
    state = State.SUBMITTED;
    listener.onSkip();
  }

  /**
   * Updates button enabled / disabled states depending on the number of pins selected
   */
  private void updateKeypadStatus() {
    // Returns without a view. The next redraw restores everything, since every value set below
    // comes from fields.
    final PinView view = getView();
    if (view == null) {
      return;
    }
    view.updatePadlock(res);
    starPresenter.setStarCount(starCount);
    // AWAITING_INPUT and SUBMITTED both count as correct here.
    final boolean isCorrectPin = !(state == State.INCORRECT || state == State.INCORRECT_FINAL);
    if (isCorrectPin) {
      starPresenter.showStarGroup();
      starPresenter.setStarGroupCorrect(true);
      view.setTitle(R.string.enter_your_pin, res);
    } else {
      starPresenter.setStarGroupCorrect(false);
      view.setTitle(R.string.incorrect_pin, res);

      if (state == State.INCORRECT) {
        view.setMessage(R.string.please_try_again, res);
      } else {
        Preconditions.checkState(state == State.INCORRECT_FINAL,
            "PinPresenter::updateKeypadStatus state is not incorrect final");
        view.setMessage(R.string.emv_pin_final_retry, res);
      }
    }

    // For an empty or wrong entry, left is cancel, digits are on, and right is skip when allowed.
    // Otherwise 3 stars give CLEAR, digits on and CHECK_INVALID; 4 give CHECK_VALID; and 12
    // disable the digits.
    if (starCount == 0 || !isCorrectPin) {
      view.setPinPadLeftButtonState(Padlock.PinPadLeftButtonState.CANCEL);

      view.setDigitsEnabled(true);

      view.setPinPadRightButtonState(canSkip
          ? Padlock.PinPadRightButtonState.SKIP_ENABLED
          : Padlock.PinPadRightButtonState.CHECK_INVALID);
    } else {
      // Left button clears the entered digits
      view.setPinPadLeftButtonState(Padlock.PinPadLeftButtonState.CLEAR);

      // Digits stay enabled until the maximum PIN length is reached
      view.setDigitsEnabled(starCount < MAX_PIN_LENGTH);

      // Right button becomes valid once the minimum PIN length is reached
      view.setPinPadRightButtonState(
          starCount < MIN_PIN_LENGTH
              ? Padlock.PinPadRightButtonState.CHECK_INVALID
              : Padlock.PinPadRightButtonState.CHECK_VALID);
    }
    setCardInformation();
  }

  public static class Factory implements DialogFactory {

    @Override public Single<Dialog> create(Context context) {
      PinView pinPadView = (PinView) View.inflate(context, R.layout.pinpad, null);
      AlertDialog alertDialog = new ThemedAlertDialog.Builder(context).setTitle(
          null)
          .setCancelable(false)
          .setView(pinPadView)
          .clearWindowBackground()
          .create();
      // FLAG_SECURE keeps the window out of screenshots and non-secure displays.
      // setCancelable(false) stops back presses and outside taps from dismissing the dialog.
      alertDialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);
      return Single.just(alertDialog);
    }
  }
}
