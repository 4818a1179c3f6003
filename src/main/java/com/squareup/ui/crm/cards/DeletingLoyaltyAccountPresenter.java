/*
 * Shows a progress dialog while the loyalty account whose token the runner supplies is deleted,
 * then shows a success or failure glyph and text, and closes itself after a countdown. The delete
 * request starts once per scope in onEnterScope, and its result is kept in a BehaviorRelay.
 * Because onLoad can run again for each new view, it only renders the stored result and does not
 * repeat the call. Rendering a result restarts the auto-close watchdog, and a separate
 * subscription to its timeout asks the runner to close the screen.
 */
package com.squareup.ui.crm.cards;

import android.os.Bundle;

import com.jakewharton.rxrelay2.BehaviorRelay;
import com.squareup.dagger.SingleIn;
import com.squareup.glyph.GlyphTypeface;
import com.squareup.loyalty.LoyaltyServiceHelper;
import com.squareup.protos.client.loyalty.DeleteLoyaltyAccountResponse;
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

@SingleIn(DeletingLoyaltyAccountScreen.class)
public class DeletingLoyaltyAccountPresenter
    extends Presenter<DeletingLoyaltyAccountDialog> {

  private final DeletingLoyaltyAccountScreen.Runner runner;
  private final Res res;
  private final LoyaltyServiceHelper loyalty;
  private final Scheduler mainScheduler;

  static final long AUTO_CLOSE_SECONDS = 3;
  static final long MIN_LATENCY_SECONDS = 1;
  /**
   * Countdown that closes the dialog: the result handler in onLoad calls restart on it, and a
   * second onLoad subscription watches its timeout stream.
   */
  private final RxWatchdog<Unit> autoClose;

  /**
   * Holds the latest delete result, so a view that attaches after the request finished still
   * receives it as soon as it subscribes.
   */
  private final BehaviorRelay<StandardReceiver.SuccessOrFailure<DeleteLoyaltyAccountResponse>>
      received = BehaviorRelay.create();

  @Inject
  public DeletingLoyaltyAccountPresenter(DeletingLoyaltyAccountScreen.Runner runner,
      Res res,
      LoyaltyServiceHelper loyalty,
      @Main Scheduler mainScheduler,
      @Main ThreadEnforcer enforcer) {
    this.runner = runner;
    this.res = res;
    this.loyalty = loyalty;
    this.mainScheduler = mainScheduler;
    this.autoClose = new RxWatchdog<>(mainScheduler, enforcer);
  }

  @Override protected BundleService extractBundleService(DeletingLoyaltyAccountDialog view) {
    return BundleService.getBundleService(view.getContext());
  }

  @Override
  protected void onEnterScope(MortarScope scope) {
    // The delete is zipped with a one-shot timer, and zip waits for both. A response that arrives
    // after 0.2 s is released at 1 s, and one that arrives after 2 s is released at once. Since
    // the timer emits a single tick, at most one result reaches the relay. The subscription is
    // disposed when the scope exits.
    super.onEnterScope(scope);

    // Run the Deleting network call and enforce a minimum latency.
    MortarScopes.disposeOnExit(scope, loyalty.deleteLoyaltyAccount(runner.getLoyaltyAccountToken())
        .toObservable()
        .zipWith(
            Observable.timer(MIN_LATENCY_SECONDS, TimeUnit.SECONDS, mainScheduler),
            (failure, tick) -> failure)
        .subscribe(received)
    );
  }

  @Override
  protected void onLoad(Bundle savedInstanceState) {
    super.onLoad(savedInstanceState);
    DeletingLoyaltyAccountDialog view = getView();

    view.showText(res.getString(R.string.crm_loyalty_deleting_account));

    Rx2Views.disposeOnDetach(view.getView(), () ->
        received.subscribe(failure -> {
          // Clean up the transient spinner, and show a result.
          view.hideProgress();
          if (failure instanceof StandardReceiver.SuccessOrFailure.HandleSuccess) {
            view.showGlyph(GlyphTypeface.Glyph.CIRCLE_CHECK);
            view.showText(res.getString(R.string.crm_loyalty_deleting_success));
            runner.onDeletingLoyaltyAccountSuccess();
          } else {
            view.showGlyph(GlyphTypeface.Glyph.CIRCLE_WARNING);
            view.showText(res.getString(R.string.crm_loyalty_deleting_failure));
          }
          // Start the auto-close countdown whether the delete succeeded or failed.
          autoClose.restart(Unit.INSTANCE, AUTO_CLOSE_SECONDS, TimeUnit.SECONDS);
        })
    );

    Rx2Views.disposeOnDetach(view.getView(), () ->
        autoClose.timeout().subscribe(tick -> runner.closeDeletingLoyaltyAccountScreen())
    );
  }
}
