/*
 * Voids the runner's coupons once per scope, shows the outcome in the dialog and then closes the
 * screen. onEnterScope starts the request, held back by a one-second timer, and feeds the result
 * into a relay that outlives the view. onLoad subscribes the dialog to that relay and starts a
 * watchdog whose timeout asks the runner to close the screen.
 */
package com.squareup.ui.crm.cards.loyalty;

import android.os.Bundle;

import com.jakewharton.rxrelay2.BehaviorRelay;
import com.squareup.dagger.SingleIn;
import com.squareup.glyph.GlyphTypeface;
import com.squareup.loyalty.LoyaltyServiceHelper;
import com.squareup.protos.client.loyalty.VoidCouponsResponse;
import com.squareup.receiving.StandardReceiver;
import com.squareup.sdk.reader.api.R;
import com.squareup.thread.Main;
import com.squareup.thread.enforcer.ThreadEnforcer;
import com.squareup.util.Res;
import com.squareup.util.RxWatchdog;
import com.squareup.util.rx2.Rx2Views;

import io.reactivex.Observable;
import io.reactivex.Scheduler;

import java.util.concurrent.TimeUnit;

import javax.inject.Inject;

import kotlin.Unit;

import shadow.com.squareup.mortar.MortarScopes;
import shadow.mortar.MortarScope;
import shadow.mortar.Presenter;
import shadow.mortar.bundler.BundleService;

@SingleIn(VoidingCouponsScreen.class)
class VoidingCouponsPresenter extends Presenter<VoidingCouponsDialog> {
  // Don't make user stare at a blank screen for under one second
  static final long MIN_LATENCY_SECONDS = 1;

  // After this many seconds, automatically dismiss the success/failure message
  static final long AUTO_CLOSE_SECONDS = 3;

  private final VoidingCouponsScreen.Runner runner;
  private final Res res;
  private final LoyaltyServiceHelper loyaltyService;
  private final Scheduler mainScheduler;

  /**
   * Keeps the latest void result and replays it, so a dialog that loads after the request has
   * finished still shows the outcome without a second request.
   */
  private final BehaviorRelay<StandardReceiver.SuccessOrFailure<VoidCouponsResponse>> received =
      BehaviorRelay.create();

  private final RxWatchdog<Unit> autoClose;

  @Inject VoidingCouponsPresenter(VoidingCouponsScreen.Runner runner, Res res,
      LoyaltyServiceHelper loyaltyService, @Main Scheduler mainScheduler,
      @Main ThreadEnforcer mainThreadEnforcer) {

    this.runner = runner;
    this.res = res;
    this.loyaltyService = loyaltyService;
    this.mainScheduler = mainScheduler;
    this.autoClose = new RxWatchdog<>(mainScheduler, mainThreadEnforcer);
  }

  @Override protected BundleService extractBundleService(VoidingCouponsDialog dialog) {
    return BundleService.getBundleService(dialog.getContext());
  }

  @Override protected void onEnterScope(MortarScope scope) {
    super.onEnterScope(scope);

    // The zip emits only after both the response and the timer have fired, so a result is never
    // shown sooner than MIN_LATENCY_SECONDS; for example, a 200 ms reply is held until 1 s, while
    // a 2 s reply passes at 2 s.
    MortarScopes.disposeOnExit(scope,
        loyaltyService.voidCoupons(runner.getCouponsToBeVoided())
            .toObservable()
            .zipWith(Observable.timer(MIN_LATENCY_SECONDS, TimeUnit.SECONDS, mainScheduler),
                (failure, _dummy) -> failure)
            .subscribe(received));
  }

  @Override protected void onLoad(Bundle savedInstanceState) {
    super.onLoad(savedInstanceState);
    final VoidingCouponsDialog dialog = getView();

    dialog.showText(res.getString(R.string.crm_coupons_and_rewards_void_voiding));

    // Also runs for the replayed latest result, so a reloaded dialog goes straight to the outcome.
    Rx2Views.disposeOnDetach(dialog.getView(), () -> received.subscribe(
        success -> {
          dialog.hideProgress();
          success.handle(response -> {
                dialog.showGlyph(GlyphTypeface.Glyph.CIRCLE_CHECK);
                dialog.showText(formatDoneTitle(runner.getCouponsToBeVoided().size()));
                runner.success();
              }, error -> {
                String message;

                // A failure can still carry a response, and its status title is preferred over the
                // generic error text.
                VoidCouponsResponse response = success.getOkayResponse();
                if (response != null) {
                  message = response.status.localized_title;
                } else {
                  message = null;
                }

                // Covers both a missing response and a status that has no localized title.
                if (message == null) {
                  message = res.getString(R.string.crm_coupons_and_rewards_void_error);
                }

                dialog.showGlyph(GlyphTypeface.Glyph.CIRCLE_WARNING);
                dialog.showText(message);
              }
          );
          // Sits outside both branches, so the AUTO_CLOSE_SECONDS countdown starts after success
          // and after failure.
          autoClose.restart(Unit.INSTANCE, AUTO_CLOSE_SECONDS, TimeUnit.SECONDS);
        }));

    // Disposed with the view, so the close is only requested while this dialog is attached.
    Rx2Views.disposeOnDetach(dialog.getView(), () -> autoClose.timeout()
        .subscribe(unit -> runner.closeVoidingCouponsScreen()));
  }

  /**
   * Exactly one coupon uses the singular string; any other count, zero included, fills the
   * phrase's number key, so 3 gives 3.
   */
  private String formatDoneTitle(int size) {

    if (size == 1) {
      return res.getString(R.string.crm_coupons_and_rewards_void_result_single);
    } else {
      return res.phrase(R.string.crm_coupons_and_rewards_void_result_plural)
          .put("number", size)
          .format()
          .toString();
    }
  }
}
