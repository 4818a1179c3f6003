/*
 * Builds a by-server-token gift card request, sends it through GiftCardService, and hands back the
 * reply wrapped as a SuccessOrFailure, delivered on the injected main-thread scheduler.
 */
package com.squareup.giftcard;

import com.squareup.protos.client.giftcards.GetGiftCardByServerTokenRequest;
import com.squareup.protos.client.giftcards.GetGiftCardByServerTokenResponse;
import com.squareup.receiving.StandardReceiver.SuccessOrFailure;
import com.squareup.server.payment.GiftCardService;
import com.squareup.thread.Main;

import io.reactivex.Scheduler;
import io.reactivex.Single;

import javax.inject.Inject;

/** Wraps GiftCardService calls; each result is a SuccessOrFailure, on the main thread. */
public class GiftCardServiceHelper {
  private final GiftCardService giftCardService;
  private final Scheduler mainScheduler;

  @Inject public GiftCardServiceHelper(GiftCardService giftCardService,
      @Main Scheduler mainScheduler) {
    this.giftCardService = giftCardService;
    this.mainScheduler = mainScheduler;
  }

  /** The gift card of {@code giftCardServerToken}, with its state and balance. */
  public Single<SuccessOrFailure<GetGiftCardByServerTokenResponse>> checkBalanceByServerToken(
      String giftCardServerToken) {
    // observeOn comes last, so only the delivery of the wrapped result moves to the main
    // scheduler. The call itself runs wherever the service's Single runs.
    return giftCardService.getGiftCardByServerToken(new GetGiftCardByServerTokenRequest.Builder()
        .gift_card_server_token(giftCardServerToken)
        .build())
        .successOrFailure()
        .observeOn(mainScheduler);
  }
}
