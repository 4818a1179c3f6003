/*
 * Builds one settle request from the tenders' current tips, sends it on the rpc scheduler and
 * handles the outcome on the main thread. Only a successful response reaches TenderStatusManager,
 * which caches the tenders as settled before the callback hears of success. A server failure or a
 * stream error reaches the callback as a title and a message.
 */
package com.squareup.papersignature;

import com.squareup.billhistory.model.TenderHistory;
import com.squareup.protos.client.IdPair;
import com.squareup.protos.client.bills.SettleTipsRequest;
import com.squareup.protos.client.bills.SettleTipsResponse;
import com.squareup.receiving.StandardReceiver.SuccessOrFailure;
import com.squareup.sdk.reader.api.R;
import com.squareup.server.papersignature.PaperSignatureBatchService;
import com.squareup.thread.Main;
import com.squareup.thread.Rpc;
import com.squareup.util.Res;

import io.reactivex.Scheduler;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

/** Settles the tips of paper-signature tenders with the server, each with the tip it now has. */
public class TenderTipSettler {
  private final PaperSignatureBatchService service;
  private final TenderStatusManager tenderStatusManager;
  private final Scheduler rpcScheduler;
  private final Scheduler mainScheduler;
  private final Res res;

  @Inject TenderTipSettler(PaperSignatureBatchService service,
      TenderStatusManager tenderStatusManager, @Rpc Scheduler rpcScheduler,
      @Main Scheduler mainScheduler, Res res) {
    this.service = service;
    this.tenderStatusManager = tenderStatusManager;
    this.rpcScheduler = rpcScheduler;
    this.mainScheduler = mainScheduler;
    this.res = res;
  }

  /** Once the server settled them, the tenders are cached as settled and the callback told. */
  public void settleTips(List<TenderHistory> tenders,
      PaperSignatureBatchRetryingService.PaperSignatureCallback<Void> callback) {
    // Builds one TenderTip per tender, in list order; an empty list still sends a request with no
    // tips.
    List<SettleTipsRequest.TenderTip> tips = new ArrayList<>();
    for (TenderHistory tender : tenders) {
      // The tender id fills both the server and client id of the pair, and tip_money is the tip
      // the tender holds now.
      tips.add(new SettleTipsRequest.TenderTip.Builder()
          .bill_id_pair(tender.billId)
          .tender_id_pair(new IdPair.Builder().server_id(tender.id).client_id(tender.id).build())
          .tip_money(tender.tip())
          .build());
    }
    // The call runs on the rpc scheduler and its result is handled on main, so the cache write and
    // the callback both happen on the main thread.
    service.settleTips(new SettleTipsRequest.Builder().tender_tip(tips).build())
        .successOrFailure()
        .subscribeOn(rpcScheduler)
        .observeOn(mainScheduler)
        .subscribe(result -> {
          if (result instanceof SuccessOrFailure.HandleSuccess) {
            // Because caching comes first, whatever reacts to onSuccess already sees these tenders
            // as settled.
            tenderStatusManager.cacheAsSettledAndScheduleNextUpdateIfNecessary(tenders);
            callback.onSuccess(null);
          } else {
            // A received failure gives the settle-failed title with the server error message; an
            // error thrown in the stream gives the network error strings instead, and neither case
            // touches the cache.
            callback.onFailure(res.getString(R.string.paper_signature_settle_failed_title),
                res.getString(R.string.server_error_message));
          }
        }, error -> callback.onFailure(res.getString(R.string.network_error_title),
            res.getString(R.string.network_error_message)));
  }
}
