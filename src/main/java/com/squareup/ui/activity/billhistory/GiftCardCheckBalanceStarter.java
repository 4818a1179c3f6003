/*
 * A popup presenter that looks up a gift card by its server token and, when the response holds a
 * card, sets the flow to the check-balance key built for that card and the tapped view's tree key;
 * otherwise it shows a warning popup. requestGiftCardBalance records the view and token, cancels
 * any pending lookup and subscribes to a new one whose result reaches onResult on the main
 * scheduler. The popup's answer comes back through onPopupResult, which repeats the last request
 * when it is true. The pending request is disposed when the presenter's scope exits.
 */
package com.squareup.ui.activity.billhistory;

import android.view.View;

import com.squareup.giftcardactivation.GiftCardActivationFlow;
import com.squareup.protos.client.giftcards.GetGiftCardByServerTokenRequest;
import com.squareup.protos.client.giftcards.GetGiftCardByServerTokenResponse;
import com.squareup.receiving.StandardReceiver.SuccessOrFailure;
import com.squareup.sdk.reader.api.R;
import com.squareup.server.payment.GiftCardService;
import com.squareup.thread.Main;
import com.squareup.ui.main.RegisterTreeKey;
import com.squareup.util.Res;
import com.squareup.widgets.warning.Warning;
import com.squareup.widgets.warning.WarningStrings;

import io.reactivex.Scheduler;
import io.reactivex.disposables.Disposable;
import io.reactivex.disposables.Disposables;

import javax.inject.Inject;

import shadow.flow.Flow;

/**
 * Checks the balance of a gift card a bill sold: looks the card up by its server token and shows
 * its balance screen over the screen of the view tapped. A failed lookup shows the failure, whose
 * retry looks it up again.
 */
public class GiftCardCheckBalanceStarter
    extends shadow.com.squareup.mortar.PopupPresenter<Warning, Boolean> {
  private final GiftCardService giftCardService;
  private final GiftCardActivationFlow giftCardActivationFlow;
  private final Flow flow;
  private final Res res;
  private final Scheduler mainScheduler;
  /**
   * Starts as an empty disposable, so the first request and an early scope exit can dispose it
   * without a null check.
   */
  private Disposable request = Disposables.empty();
  /**
   * Null until the first request; onPopupResult checks it to tell whether there is anything to
   * retry.
   */
  private View lastView;
  private String lastToken;

  @Inject public GiftCardCheckBalanceStarter(GiftCardService giftCardService,
      GiftCardActivationFlow giftCardActivationFlow, Flow flow, Res res,
      @Main Scheduler mainScheduler) {
    this.giftCardService = giftCardService;
    this.giftCardActivationFlow = giftCardActivationFlow;
    this.flow = flow;
    this.res = res;
    this.mainScheduler = mainScheduler;
  }

  /** Looks up the card of {@code giftCardServerToken}, tapped in {@code view}. */
  public void requestGiftCardBalance(View view, String giftCardServerToken) {
    lastView = view;
    lastToken = giftCardServerToken;
    // Cancelling the previous lookup first means only the latest request's result reaches
    // onResult; an older response arriving late is dropped.
    request.dispose();
    request = giftCardService.getGiftCardByServerToken(new GetGiftCardByServerTokenRequest.Builder()
        .gift_card_server_token(giftCardServerToken)
        .build())
        .successOrFailure()
        .observeOn(mainScheduler)
        .subscribe(result -> onResult(view, result));
  }

  private void onResult(View view, SuccessOrFailure<GetGiftCardByServerTokenResponse> result) {
    if (result instanceof SuccessOrFailure.HandleSuccess) {
      GetGiftCardByServerTokenResponse response =
          ((SuccessOrFailure.HandleSuccess<GetGiftCardByServerTokenResponse>) result).getResponse();
      // A success whose response has no gift_card falls through to the same warning as a failed
      // call.
      if (response.gift_card != null) {
        flow.set(giftCardActivationFlow.checkBalanceFor(response.gift_card,
            RegisterTreeKey.get(view.getContext())));
        return;
      }
    }
    show(new WarningStrings(res.getString(R.string.gift_card_check_balance_failed_title),
        res.getString(R.string.gift_card_check_balance_failed_message)));
  }

  @Override protected void onPopupResult(Boolean retry) {
    // Boolean.TRUE.equals treats a null result as no retry.
    if (Boolean.TRUE.equals(retry) && lastView != null) {
      requestGiftCardBalance(lastView, lastToken);
    }
  }

  @Override protected void onExitScope() {
    // Disposed before the scope goes, so a response arriving afterwards never calls flow.set or
    // show.
    request.dispose();
    super.onExitScope();
  }
}
