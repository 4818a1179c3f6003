/*
 * Drives a dialog that unlinks a card on file from a customer and then shows how it went. When the
 * scope is entered the unlink request starts, its result is held back until at least
 * MIN_LATENCY_SECONDS have passed, and it lands in a BehaviorRelay that outlives any one view.
 * Each view that loads replays that stored result, shows a success or warning glyph with matching
 * text, and restarts a watchdog. When the watchdog times out, the runner closes the screen.
 */
package com.squareup.ui.crm.cards;

import android.os.Bundle;

import com.jakewharton.rxrelay2.BehaviorRelay;
import com.squareup.crm.RolodexServiceHelper;
import com.squareup.dagger.SingleIn;
import com.squareup.glyph.GlyphTypeface;
import com.squareup.protos.client.rolodex.UnlinkInstrumentOnFileResponse;
import com.squareup.receiving.StandardReceiver;
import com.squareup.sdk.reader.api.R;
import com.squareup.thread.Main;
import com.squareup.thread.enforcer.ThreadEnforcer;
import com.squareup.util.Res;
import com.squareup.util.RxWatchdog;
import com.squareup.util.rx2.Rx2Views;

import io.reactivex.Scheduler;
import io.reactivex.Single;

import java.util.concurrent.TimeUnit;

import javax.inject.Inject;

import kotlin.Unit;

import shadow.com.squareup.mortar.MortarScopes;
import shadow.mortar.MortarScope;
import shadow.mortar.Presenter;
import shadow.mortar.bundler.BundleService;

@SingleIn(RemovingCardOnFileScreen.class)
class RemovingCardOnFilePresenter extends Presenter<RemovingCardOnFileDialog> {

  /** Minimum time to display the progress indicator. */
  static final long MIN_LATENCY_SECONDS = 1;

  /** Time the result stays visible before the screen closes. */
  static final long AUTO_CLOSE_SECONDS = 3;

  /**
   * Supplies the contact and instrument tokens for the request and receives the success and close
   * callbacks.
   */
  private final RemovingCardOnFileScreen.Runner runner;
  private final Res res;
  /**
   * Fires once AUTO_CLOSE_SECONDS pass after its latest restart; built on the main scheduler in
   * the constructor.
   */
  private final RxWatchdog<Unit> autoClose;
  /**
   * Keeps the latest unlink result and replays it to each new subscriber, so a view that loads
   * after the request has finished still renders the outcome.
   */
  private final BehaviorRelay<StandardReceiver.SuccessOrFailure<UnlinkInstrumentOnFileResponse>> response =
      BehaviorRelay.create();
  private final RolodexServiceHelper rolodex;
  private final Scheduler mainScheduler;

  @Inject
  RemovingCardOnFilePresenter(RemovingCardOnFileScreen.Runner runner, Res res,
      RolodexServiceHelper rolodex, @Main Scheduler mainScheduler, @Main ThreadEnforcer enforcer) {
    this.runner = runner;
    this.res = res;
    this.rolodex = rolodex;
    this.mainScheduler = mainScheduler;
    autoClose = new RxWatchdog<>(mainScheduler, enforcer);
  }

  @Override protected BundleService extractBundleService(RemovingCardOnFileDialog dialog) {
    return BundleService.getBundleService(dialog.getContext());
  }

  /**
   * The request is tied to the scope, not the view, and is disposed when the scope exits. Example:
   * a reply at 0.2 s is delivered at 1 s, while a reply at 2.5 s is delivered at 2.5 s.
   */
  @Override protected void onEnterScope(MortarScope scope) {
    super.onEnterScope(scope);

    // Treat a call that completes in less than MIN_LATENCY_SECONDS like it took exactly that long.
    MortarScopes.disposeOnExit(scope, rolodex.unlinkInstrumentOnFile(
        runner.getContactTokenForUnlinkInstrumentDialog(),
        runner.getInstrumentTokenForUnlinkInstrumentDialog())
        .zipWith(Single.timer(MIN_LATENCY_SECONDS, TimeUnit.SECONDS, mainScheduler),
            (resp, ms) -> resp)
        .subscribe(response));
  }

  @Override protected void onLoad(Bundle savedInstanceState) {
    super.onLoad(savedInstanceState);

    RemovingCardOnFileDialog view = getView();
    // Only the loading text is set here; the progress indicator is hidden just when a result
    // arrives.
    view.showText(res.getString(R.string.crm_cardonfile_unlink_loading));

    // handle runs the first lambda for a success and the second for a failure. Both branches
    // restart the watchdog, so the dialog closes AUTO_CLOSE_SECONDS after the result is shown. The
    // subscription ends when the view detaches.
    Rx2Views.disposeOnDetach(view.getView(), () -> response.subscribe(resp -> resp.handle(unused -> {
          view.hideProgress();
          view.showGlyph(GlyphTypeface.Glyph.CIRCLE_CHECK);
          view.showText(res.getString(R.string.crm_cardonfile_unlink_success));
          // Only the success path notifies the runner, before the close timer starts.
          runner.successRemoveCardOnFile();
          autoClose.restart(Unit.INSTANCE, AUTO_CLOSE_SECONDS, TimeUnit.SECONDS);
        }, failure -> {
          view.hideProgress();
          view.showGlyph(GlyphTypeface.Glyph.CIRCLE_WARNING);
          view.showText(res.getString(R.string.crm_cardonfile_unlink_failed));
          autoClose.restart(Unit.INSTANCE, AUTO_CLOSE_SECONDS, TimeUnit.SECONDS);
        })
    ));

    // If the view detaches before the timeout, this subscription is disposed and no close is
    // triggered from it.
    Rx2Views.disposeOnDetach(view.getView(), () ->
        autoClose.timeout().subscribe(unused -> runner.closeRemovingCardOnFileScreen()));
  }
}
