/*
 * Looks up a gift card by server token, then either opens the balance check for an active card or
 * shows a failure alert popup. Requests from fetch enter loadCardRelay, and from construction on
 * every request is also copied into lastRequest so a retry can send it again. While the Mortar
 * scope is entered, each request becomes a balance call wrapped by the glass spinner, and its
 * outcome either moves the Flow or calls show(...). The alert's Boolean answer returns through
 * onPopupResult, while onLoad and dropView tie the spinner display to the attached view.
 */
package com.squareup.ui.activity;

import android.os.Bundle;

import com.jakewharton.rxrelay.BehaviorRelay;
import com.jakewharton.rxrelay.PublishRelay;
import com.squareup.giftcard.GiftCardServiceHelper;
import com.squareup.giftcardactivation.GiftCardActivationFlow;
import com.squareup.protos.client.giftcards.GetGiftCardByServerTokenRequest;
import com.squareup.protos.client.giftcards.GiftCard;
import com.squareup.register.widgets.FailureAlertDialogFactory;
import com.squareup.register.widgets.GlassSpinner;
import com.squareup.util.MortarScopesRx1;
import com.squareup.util.Res;

import hu.akarnokd.rxjava.interop.RxJavaInterop;

import io.reactivex.BackpressureStrategy;

import javax.inject.Inject;

import rx.Subscription;

import shadow.com.squareup.mortar.Popup;
import shadow.com.squareup.mortar.PopupPresenter;
import shadow.flow.Flow;
import shadow.mortar.MortarScope;

/**
 * Presents a popup for fetching a GiftCard given a GetGiftCardByServerTokenRequest
 */
public class GiftCardByTokenCallPresenter extends
    PopupPresenter<FailureAlertDialogFactory, Boolean> {

  /**
   * Requests reach the balance call only while the onEnterScope subscription is live, because a
   * PublishRelay keeps no backlog for later subscribers.
   */
  private final PublishRelay<GetGiftCardByServerTokenRequest> loadCardRelay = PublishRelay.create();
  /**
   * Keeps the latest request, which a BehaviorRelay replays to each new subscriber, so
   * onPopupResult can resend it.
   */
  private final BehaviorRelay<GetGiftCardByServerTokenRequest> lastRequest = BehaviorRelay.create();

  private final Flow flow;
  private final Res res;
  private final GiftCardServiceHelper giftCardServiceHelper;
  private final GlassSpinner glassSpinner;
  private final GiftCardActivationFlow giftCardActivationFlow;
  private Subscription progressSpinnerSubscription;

  @Inject GiftCardByTokenCallPresenter(
      Flow flow,
      Res res,
      GiftCardServiceHelper giftCardServiceHelper,
      GlassSpinner glassSpinner,
      GiftCardActivationFlow giftCardActivationFlow) {
    this.flow = flow;
    this.res = res;
    this.giftCardServiceHelper = giftCardServiceHelper;
    this.glassSpinner = glassSpinner;
    this.giftCardActivationFlow = giftCardActivationFlow;

    // Subscribed in the constructor rather than on scope entry, so lastRequest sees every request
    // whatever the scope state.
    loadCardRelay.subscribe(lastRequest);
  }

  public void fetch(GetGiftCardByServerTokenRequest request) {
    loadCardRelay.call(request);
  }

  @Override protected void onPopupResult(Boolean result) {
    // A true answer replays the one latest request into loadCardRelay and starts a new lookup;
    // take(1) stops this subscription after that single replay, and a false answer does nothing.
    if (result) {
      lastRequest.take(1).subscribe(loadCardRelay);
    }
  }

  @Override protected void onEnterScope(MortarScope scope) {
    // flatMap lets lookups overlap; each RxJava 2 call becomes an RxJava 1 observable with ERROR
    // backpressure, is wrapped in the spinner transform with the gift_card_checking text, and the
    // whole chain is unsubscribed when the scope exits.
    MortarScopesRx1.unsubscribeOnExit(scope, loadCardRelay
        .flatMap(request -> RxJavaInterop.toV1Observable(
                giftCardServiceHelper.checkBalanceByServerToken(request.gift_card_server_token)
                    .toObservable(),
                BackpressureStrategy.ERROR)
                    .compose(glassSpinner.spinnerTransform(
                        com.squareup.sdk.reader.api.R.string.gift_card_checking,
                        800L,
                        GlassSpinner.MIN_SPINNER_TIME_UNIT)))
        .subscribe(
            result -> result.handle(response -> {
              // Only an ACTIVE card goes on; any other state gets a dismiss-only alert.
              if (response.gift_card.state == GiftCard.State.ACTIVE) {
                // Replaces the Flow history with the balance-check screen for this card under the
                // Activity applet scope.
                flow.set(
                    giftCardActivationFlow.checkBalanceFor(response.gift_card,
                        ActivityAppletScope.INSTANCE));
              } else {
                show(FailureAlertDialogFactory.noRetry(
                    res.getString(
                        com.squareup.sdk.reader.api.R.string.gift_card_checking_failure_not_active_title),
                    res.getString(
                        com.squareup.sdk.reader.api.R.string.gift_card_checking_failure_not_active_desc),
                    res.getString(com.squareup.sdk.reader.api.R.string.dismiss)
                ));
              }
            }, failureResult -> {
              // Retryable failures show a dialog with a retry button whose answer comes back to
              // onPopupResult; other failures get a dismiss-only server error.
              if (failureResult.getRetryable()) {
                show(FailureAlertDialogFactory.retry(
                    res.getString(com.squareup.sdk.reader.api.R.string.network_error_title),
                    res.getString(com.squareup.sdk.reader.api.R.string.network_error_message),
                    res.getString(com.squareup.sdk.reader.api.R.string.dismiss),
                    res.getString(com.squareup.sdk.reader.api.R.string.retry)
                ));
              } else {
                show(FailureAlertDialogFactory.noRetry(
                    res.getString(com.squareup.sdk.reader.api.R.string.gift_card_checking_failure),
                    res.getString(com.squareup.sdk.reader.api.R.string.server_error_message),
                    res.getString(com.squareup.sdk.reader.api.R.string.dismiss)
                ));
              }
            })));
  }

  @Override public void onLoad(Bundle savedInstanceState) {
    super.onLoad(savedInstanceState);
    // Keeps the subscription so dropView can stop the spinner display for this view's context.
    progressSpinnerSubscription = this.glassSpinner.showOrHideSpinner(getView().getContext());
  }

  @Override public void dropView(Popup<FailureAlertDialogFactory, Boolean> view) {
    // Only dropping the current view cancels the spinner; the null check covers a drop that
    // happens before onLoad has run.
    if (view == getView()) {
      if (progressSpinnerSubscription != null) {
        progressSpinnerSubscription.unsubscribe();
        progressSpinnerSubscription = null;
      }
    }
    super.dropView(view);
  }
}
