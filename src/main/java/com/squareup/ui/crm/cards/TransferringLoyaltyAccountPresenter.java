/*
 * Drives the dialog shown while a loyalty account moves to another contact. On entering scope it
 * starts the transfer once and holds the result for at least one second. It stores the result in a
 * behavior relay, so a view that attaches later still sees it. When the view loads, the result
 * replaces the spinner with a check or warning glyph and text, then a watchdog waits three seconds
 * and tells the runner to close, reporting whether the transfer succeeded.
 */
package com.squareup.ui.crm.cards;

import android.os.Bundle;

import com.jakewharton.rxrelay2.BehaviorRelay;
import com.squareup.dagger.SingleIn;
import com.squareup.glyph.GlyphTypeface;
import com.squareup.loyalty.LoyaltyServiceHelper;
import com.squareup.protos.client.loyalty.TransferLoyaltyAccountResponse;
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

@SingleIn(TransferringLoyaltyAccountScreen.class)
public class TransferringLoyaltyAccountPresenter
    extends Presenter<TransferringLoyaltyAccountDialog> {

  /**
   * How long the result glyph and text stay up before the dialog closes.
   */
  static final long AUTO_CLOSE_SECONDS = 3;
  /**
   * The minimum time the in-progress text shows, even when the response comes back sooner.
   */
  static final long MIN_LATENCY_SECONDS = 1;

  private final TransferringLoyaltyAccountScreen.Runner runner;
  private final Res res;
  private final LoyaltyServiceHelper loyalty;
  private final Scheduler mainScheduler;

  /**
   * Holds the single transfer result and replays it to each new subscriber, so a reattached view
   * renders it again.
   */
  private final BehaviorRelay<StandardReceiver.SuccessOrFailure<TransferLoyaltyAccountResponse>>
      received = BehaviorRelay.create();

  /**
   * Fires a timeout once the restarted delay passes. Each restart resets the countdown.
   */
  private final RxWatchdog<Unit> autoClose;

  @Inject public TransferringLoyaltyAccountPresenter(TransferringLoyaltyAccountScreen.Runner runner,
      Res res, LoyaltyServiceHelper loyalty, @Main Scheduler mainScheduler,
      @Main ThreadEnforcer enforcer) {
    this.runner = runner;
    this.res = res;
    this.loyalty = loyalty;
    this.mainScheduler = mainScheduler;

    autoClose = new RxWatchdog<>(mainScheduler, enforcer);
  }

  @Override protected BundleService extractBundleService(TransferringLoyaltyAccountDialog view) {
    return BundleService.getBundleService(view.getContext());
  }

  @Override protected void onEnterScope(MortarScope scope) {
    super.onEnterScope(scope);

    // zipWith pairs the response with one timer tick, so the result is delivered at the later of
    // the two. For example, a response at 0.2s is delivered at 1s, and a response at 2s is
    // delivered at 2s. The subscription ends with the scope, not the view.
    MortarScopes.disposeOnExit(scope,
        loyalty.transferLoyaltyAccount(runner.getSourceLoyaltyAccountToken(),
            runner.transferLoyaltyTargetContactToken())
            .toObservable()
            .zipWith(Observable.timer(MIN_LATENCY_SECONDS, TimeUnit.SECONDS, mainScheduler),
                (z, ignore) -> z)
            .subscribe(received)
    );
  }

  @Override protected void onLoad(Bundle savedInstanceState) {
    super.onLoad(savedInstanceState);

    TransferringLoyaltyAccountDialog view = getView();

    view.showText(res.getString(R.string.crm_loyalty_transferring_account));

    // Because the relay replays its value, each load renders the result and restarts the
    // three-second countdown.
    Rx2Views.disposeOnDetach(view.getView(), () -> received.subscribe(response -> {
      view.hideProgress();
      response.handle(
          success -> {
            view.showGlyph(GlyphTypeface.Glyph.CIRCLE_CHECK);
            view.showText(res.getString(R.string.crm_loyalty_transferring_success));
          },
          failure -> {
            view.showGlyph(GlyphTypeface.Glyph.CIRCLE_WARNING);
            view.showText(res.getString(R.string.crm_loyalty_transferring_failure));
          }
      );

      // Whether complete failure or success, keep this message up briefly.
      autoClose.restart(Unit.INSTANCE, AUTO_CLOSE_SECONDS, TimeUnit.SECONDS);
    }));

    // Success is decided at timeout by the type of the stored relay value; any other value reports
    // false.
    Rx2Views.disposeOnDetach(view.getView(),
        () -> autoClose.timeout().subscribe(
            unit -> runner.closeTransferringLoyaltyAccountScreen(
                received.getValue() instanceof StandardReceiver.SuccessOrFailure.HandleSuccess)));
  }
}
