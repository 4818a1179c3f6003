/*
 * Holds the current WarningScreenData in a BehaviorSubject that the screen observes. register ties
 * the payment input handler's events to onEvent for the life of the scope and destroys the handler
 * when the scope exits. Dip and tap events pass their reader info or smart payment result on to
 * navigation. A card failure rebuilds the latest data with a new title and message and emits it.
 * Back reads cancellable from that latest data, so it follows whatever was emitted last.
 */
package com.squareup.ui.main.errors;

import com.squareup.sdk.reader.api.R;
import com.squareup.ui.main.SmartPaymentFlowStarter;
import com.squareup.ui.tender.TenderStarter;

import rx.Observable;
import rx.subjects.BehaviorSubject;
import shadow.com.squareup.mortar.MortarScopes;
import shadow.mortar.MortarScope;
import shadow.mortar.Scoped;

/**
 * A warning that keeps taking payments while it shows: a dip or tap on it starts the card-present
 * payment, a swipe goes back to the payment prompt, a reader issue shows its own screen, and a
 * rejected card says why on this warning. Buttons, back and timeout go to the
 * {@link ButtonFlowStarter}.
 */
public class PaymentTakingWarningWorkflow implements WarningWorkflow {
  private final ButtonFlowStarter buttonFlowStarter;
  private final PaymentInputHandler paymentInputHandler;
  private final TenderStarter tenderStarter;
  private final SmartPaymentFlowStarter smartPaymentFlowStarter;
  /**
   * It is created with the initial data, so getValue() in showCardFailed and onBackPressed has a
   * value from the start.
   */
  private final BehaviorSubject<WarningScreenData> screenData;

  public PaymentTakingWarningWorkflow(ButtonFlowStarter buttonFlowStarter,
      WarningScreenData initialData, PaymentInputHandler paymentInputHandler,
      TenderStarter tenderStarter, SmartPaymentFlowStarter smartPaymentFlowStarter) {
    this.buttonFlowStarter = buttonFlowStarter;
    this.paymentInputHandler = paymentInputHandler;
    this.tenderStarter = tenderStarter;
    this.smartPaymentFlowStarter = smartPaymentFlowStarter;
    this.screenData = BehaviorSubject.create(initialData);
  }

  @Override public void register(MortarScope scope) {
    // The subscription is disposed when the scope exits, so no event reaches onEvent after that.
    MortarScopes.disposeOnExit(scope, paymentInputHandler.getEvents().subscribe(this::onEvent));
    paymentInputHandler.initializeWithNfcFieldAutoRestart(0L);
    // This Scoped exists only to destroy the handler on exit. onEnterScope is empty because setup
    // already ran above.
    scope.register(new Scoped() {
      @Override public void onEnterScope(MortarScope scope) {
      }

      @Override public void onExitScope() {
        paymentInputHandler.destroy();
      }
    });
  }

  /**
   * Each recognized event leads to a single call. Any other PaymentEvent subtype is ignored.
   */
  private void onEvent(PaymentEvent event) {
    if (event instanceof TakeDipPayment) {
      paymentInputHandler.navigateForEmvPayment(((TakeDipPayment) event).getCardReaderInfo());
    } else if (event instanceof TakeTapPayment) {
      smartPaymentFlowStarter.navigateForSmartPaymentResult(
          ((TakeTapPayment) event).getSmartPaymentResult());
    } else if (event instanceof TakeSwipePayment) {
      tenderStarter.startTenderFlow();
    } else if (event instanceof ReportReaderIssue) {
      paymentInputHandler.navigateForReaderIssueScreen(((ReportReaderIssue) event).getIssue());
    } else if (event instanceof CardFailed) {
      showCardFailed(((CardFailed) event).getFailureReason());
    }
  }

  /**
   * It builds on the latest emitted data, not the initial data, so each failure replaces the text
   * of the one before it. For example, TryAgain after SwipeStraight swaps the swipe-straight text
   * for the try-again text. Any reason that is neither SwipeStraight nor TryAgain gets the
   * out-of-range text.
   */
  private void showCardFailed(PaymentError reason) {
    WarningScreenData.Builder data = screenData.getValue().buildUpon();
    if (reason instanceof SwipeStraight) {
      data.title(R.string.warning_swipe_straight_title).message(R.string.warning_swipe_straight_message);
    } else if (reason instanceof TryAgain) {
      data.title(R.string.warning_try_again_title).message(R.string.warning_try_again_message);
    } else {
      // PaymentOutOfRange and PaymentOutOfRangeGiftCard.
      data.title(R.string.smart_payment_out_of_range_title)
          .message(R.string.smart_payment_out_of_range_message);
    }
    // The new value reaches the screen's subscribers and becomes what onBackPressed reads next.
    screenData.onNext(data.build());
  }

  /**
   * A subscriber gets the current data at once, then every later emission.
   */
  @Override public Observable<WarningScreenData> screenData() {
    return screenData;
  }

  /** Back leaves the warning only when its 'x' could; it is handled either way. */
  @Override public boolean onBackPressed() {
    if (screenData.getValue().cancellable) {
      buttonFlowStarter.startFlow(WarningScreenButtonConfig.ButtonBehaviorType.DISMISS);
    }
    return true;
  }

  /**
   * Unlike back, the 'x' dismisses without checking cancellable.
   */
  @Override public void onCancelPressed() {
    buttonFlowStarter.startFlow(WarningScreenButtonConfig.ButtonBehaviorType.DISMISS);
  }

  /**
   * The default button, the top alternative button and the timeout all pass their configured
   * behavior straight to ButtonFlowStarter.
   */
  @Override
  public void onDefaultButtonPressed(WarningScreenButtonConfig.ButtonBehaviorType behavior) {
    buttonFlowStarter.startFlow(behavior);
  }

  @Override
  public void onTopAlternativeButtonPressed(WarningScreenButtonConfig.ButtonBehaviorType behavior) {
    buttonFlowStarter.startFlow(behavior);
  }

  @Override public void onTimeout(WarningScreenButtonConfig.ButtonBehaviorType behavior) {
    buttonFlowStarter.startFlow(behavior);
  }
}
