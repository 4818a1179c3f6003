/*
 * Keeps the payments that were forwarded for later processing in a persisted map keyed by unique
 * key, and polls the store-and-forward bill service for their status. Entering the scope starts a
 * task that polls right away and then every ten seconds. It also listens on the event bus for
 * OnPaymentsForwarded, which adds one extra poll five seconds later. Each response is merged into
 * a copy of the map. Payments that are no longer pending are dropped and published on the
 * processed relay, then the map is saved and the full collection is republished. The
 * requestingStatus flag allows one request at a time, and the destroyed flag ignores responses
 * that arrive after scope exit.
 */
package com.squareup.payment.offline;

import androidx.annotation.VisibleForTesting;

import com.jakewharton.rxrelay2.BehaviorRelay;
import com.jakewharton.rxrelay2.PublishRelay;
import com.squareup.badbus.BadBus;
import com.squareup.billhistory.Bills;
import com.squareup.billhistory.model.BillHistoryId;
import com.squareup.dagger.LoggedInScope;
import com.squareup.dagger.SingleIn;
import com.squareup.logging.RemoteLog;
import com.squareup.protos.client.store_and_forward.bills.BillProcessingResult;
import com.squareup.protos.client.store_and_forward.bills.GetBillsStatusRequest;
import com.squareup.protos.client.store_and_forward.bills.GetBillsStatusResponse;
import com.squareup.protos.queuebert.model.PaymentResult;
import com.squareup.server.bills.StoreAndForwardBillService;
import com.squareup.settings.LocalSetting;
import com.squareup.thread.Main;
import com.squareup.thread.executor.MainThread;
import com.squareup.user.UserId;
import com.squareup.util.Optional;
import com.squareup.util.RxJavaInteropExtensionsKt;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.Scheduler;
import io.reactivex.Single;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.exceptions.OnErrorNotImplementedException;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.inject.Inject;

import shadow.com.squareup.mortar.MortarScopes;
import shadow.mortar.MortarScope;
import shadow.mortar.Scoped;
import shadow.retrofit.RetrofitError;
import shadow.timber.log.Timber;

@SuppressWarnings("PMD.NPathComplexity")
@SingleIn(LoggedInScope.class)
public class ForwardedPaymentManager implements Scoped {
  /**
   * Marker event posted on the bus; receiving it schedules one status poll
   * FIRST_UPDATE_TIMEOUT_MILLIS later.
   */
  public static class OnPaymentsForwarded {}
  @VisibleForTesting
  static final long FIRST_UPDATE_TIMEOUT_MILLIS = 5_000L;
  @VisibleForTesting
  static final long UPDATE_INTERVAL_MILLIS = 10_000L;
  /**
   * Default value of the behavior relay, so subscribers get an empty collection before the first
   * poll has emitted anything.
   */
  @VisibleForTesting static final List<ForwardedPayment> EMPTY_FORWARDED_PAYMENTS =
      Collections.emptyList();

  private final Scheduler mainScheduler;
  private final MainThread mainThread;
  private final BadBus badBus;
  private final StoreAndForwardBillService storeAndForwardBillService;
  /**
   * Persisted source of truth keyed by unique key; both relays only mirror what was last written
   * here.
   */
  private final LocalSetting<Map<String, ForwardedPayment>> forwardedPayments;

  /**
   * Reschedules itself after each run, so polling continues every UPDATE_INTERVAL_MILLIS until
   * onExitScope cancels it; a tick that finds a request in flight still reschedules.
   */
  private final Runnable updateStatusTask = new Runnable() {
    @Override public void run() {
      updateStatus();
      mainThread.executeDelayed(this, UPDATE_INTERVAL_MILLIS);
    }
  };

  /**
   * True from the moment a request is subscribed until onComplete or onError, so overlapping timer
   * ticks and bus-triggered polls are skipped.
   */
  private boolean requestingStatus;
  /**
   * Set on scope exit; a response still in flight is ignored in onNext rather than written back.
   */
  private boolean destroyed;

  private final BehaviorRelay<Collection<ForwardedPayment>> forwardedPaymentsRelay =
      BehaviorRelay.createDefault(EMPTY_FORWARDED_PAYMENTS);
  /**
   * Publish relay, so only current subscribers see processed batches; onNext emits even empty
   * batches, which onProcessedForwardedPayments filters out.
   */
  private final PublishRelay<Collection<ForwardedPayment>> onProcessedForwardedPaymentsRelay =
      PublishRelay.create();

  /**
   * Holds the request subscriptions; tied to the scope in onEnterScope so they are disposed on
   * exit.
   */
  private final CompositeDisposable disposables = new CompositeDisposable();

  @VisibleForTesting public ForwardedPaymentManager(Scheduler mainScheduler, MainThread mainThread,
      BadBus badBus, StoreAndForwardBillService storeAndForwardBillService,
      LocalSetting<Map<String, ForwardedPayment>> forwardedPayments) {
    this.mainScheduler = mainScheduler;
    this.mainThread = mainThread;
    this.badBus = badBus;
    this.storeAndForwardBillService = storeAndForwardBillService;
    this.forwardedPayments = forwardedPayments;
  }

  /**
   * Resolves the persisted map for the logged-in user and delegates to the testing constructor.
   */
  @Inject public ForwardedPaymentManager(@Main Scheduler mainScheduler, MainThread mainThread,
      BadBus badBus, StoreAndForwardBillService storeAndForwardBillService,
      ForwardedPaymentsProvider provider, @UserId String userId) {
    this(mainScheduler, mainThread, badBus, storeAndForwardBillService,
        provider.getForwardedPayments(userId));
  }

  public Observable<Integer> forwardedPaymentsCount() {
    // distinctUntilChanged means a poll that updates payments but leaves, say, three pending emits
    // no new count.
    return forwardedPaymentsRelay.subscribeOn(mainScheduler).map(Collection::size)
        .distinctUntilChanged();
  }

  public Observable<Collection<ForwardedPayment>> allForwardedPayments() {
    return forwardedPaymentsRelay.subscribeOn(mainScheduler);
  }

  public Observable<Collection<String>> allForwardedPaymentIds() {
    // Each emitted collection becomes one list of unique keys, because toList over the finite
    // collection emits once.
    return allForwardedPayments()
        .flatMap(v -> Observable.fromIterable(v).map(ForwardedPayment::getUniqueKey).toList()
            .toObservable());
  }

  public Observable<Collection<ForwardedPayment>> onProcessedForwardedPayments() {
    return onProcessedForwardedPaymentsRelay.subscribeOn(mainScheduler).filter(v -> !v.isEmpty());
  }

  public Observable<Collection<String>> onProcessedForwardedPaymentIds() {
    return onProcessedForwardedPayments()
        .flatMap(v -> Observable.fromIterable(v).map(ForwardedPayment::getUniqueKey).toList()
            .toObservable());
  }

  /**
   * take(1) reads the relay's current value, which always exists because of the default, so the
   * Single completes at once; the lookup by key is delegated.
   */
  public Single<Optional<ForwardedPayment>> forwardedPaymentWithId(String uniqueKey) {
    return allForwardedPayments().take(1).singleOrError().to(
        forwardedPayments -> ForwardedPaymentsKt.maybeForwardedPaymentWithId(forwardedPayments,
            uniqueKey));
  }

  @Override public void onEnterScope(MortarScope scope) {
    MortarScopes.disposeOnExit(scope, badBus.events(OnPaymentsForwarded.class) //
        .subscribe(event -> onPaymentsForwarded()));
    MortarScopes.disposeOnExit(scope, disposables);
    // Runs the first poll immediately; the task then reschedules itself.
    updateStatusTask.run();
  }

  @Override public void onExitScope() {
    destroyed = true;
    // Only the pending delayed run is cancelled; a request already in flight can still deliver,
    // which onNext handles through destroyed.
    mainThread.cancel(updateStatusTask);
  }

  /** Update status for all forwarded payments. */
  @VisibleForTesting public void updateStatus() {
    if (requestingStatus) return;

    List<String> uniqueKeys = keysToQuery();
    // Null means there are no stored payments, so no request is made and requestingStatus stays
    // false.
    if (uniqueKeys == null) return;

    final GetBillsStatusRequest request = //
        new GetBillsStatusRequest.Builder().client_id(uniqueKeys).build();
    Observable<GetBillsStatusResponse> statusUpdateObservable =
        RxJavaInteropExtensionsKt.toV2Observable(storeAndForwardBillService.getBillsStatus(request));

    // Cleared only in onComplete or onError, so a response that never terminates would block
    // further polls.
    requestingStatus = true;

    statusUpdateObservable.observeOn(mainScheduler)
        .subscribe(new Observer<GetBillsStatusResponse>() {
          @Override public void onSubscribe(Disposable d) {
            disposables.add(d);
          }

          @Override public void onNext(GetBillsStatusResponse response) {
            if (destroyed) return;

            // Works on a copy so the stored map is only replaced by the set call below.
            Map<String, ForwardedPayment> forwardedPaymentsMap = getMutableMap();

            List<Result> results = new ArrayList<>();
            List<ForwardedPayment> processedPayments = new ArrayList<>();

            getResults(response, results);

            for (Result result : results) {
              update(forwardedPaymentsMap, result, processedPayments);
            }

            // Processed payments are published before the map is saved and the remaining
            // collection is republished.
            onProcessedForwardedPaymentsRelay.accept(processedPayments);
            forwardedPayments.set(forwardedPaymentsMap);
            forwardedPaymentsRelay.accept(forwardedPaymentsMap.values());
          }

          @Override public void onComplete() {
            requestingStatus = false;
            // Republishes the saved collection, so subscribers get an emission even when the
            // response changed nothing.
            forwardedPaymentsRelay.accept(forwardedPayments.get().values());
            Timber.d("Payment/Bill status update complete");
          }

          @Override public void onError(Throwable e) {
            requestingStatus = false;

            // Retrofit failures are absorbed and the next timer tick retries; any other error is
            // rethrown wrapped in OnErrorNotImplementedException after the flag is cleared.
            if (!(e instanceof RetrofitError)) {
              throw new OnErrorNotImplementedException(e);
            }

            forwardedPaymentsRelay.accept(forwardedPayments.get().values());
          }
        });
  }

  private void getResults(GetBillsStatusResponse response, List<Result> results) {
    // Only BillProcessingResults are added to this list.
    for (BillProcessingResult billProcessingResult : response.bill_processing_result) {
      // One Result per bill processing result, in response order.
      results.add(new Result(billProcessingResult));
    }
  }

  /**
   * Update a forwarded payment with a new result. It could be completing or failing a payment.
   */
  private void update(Map<String, ForwardedPayment> forwardedPayments, Result result,
      List<ForwardedPayment> processedPayments) {
    String uniqueKey = result.getUniqueKey();
    Timber.d("Payment/Bill status update for %s: %s", uniqueKey, result);
    ForwardedPayment originalPayment = forwardedPayments.get(uniqueKey);
    if (originalPayment == null) return; // Result is not for a pending payment.

    // withResult builds a new payment from the original and the result; the map entry is replaced
    // or removed below.
    ForwardedPayment payment = result.addTo(originalPayment);
    // A result can change the bill id; other components learn of it through the BillIdChanged bus
    // event.
    replaceBillIdIfChanged(originalPayment, payment);

    if (payment.isPending()) {
      forwardedPayments.put(uniqueKey, payment);
    } else {
      // If a response carries two final results for one key, the second finds the entry already
      // gone and is not reported again.
      payment = forwardedPayments.remove(uniqueKey);
      if (payment != null) processedPayments.add(payment); // Payment was processed for the first
                                                           // time.
    }
  }

  private void replaceBillIdIfChanged(ForwardedPayment originalPayment, ForwardedPayment payment) {
    BillHistoryId originalBillHistoryId = originalPayment.getBillId();
    BillHistoryId newBillHistoryId = payment.getBillId();

    if (!newBillHistoryId.equals(originalBillHistoryId)) {
      badBus.post(new Bills.BillIdChanged(originalBillHistoryId, newBillHistoryId));
    }
  }

  /**
   * Get unique keys for all forwarded payments.
   */
  private List<String> keysToQuery() {
    Map<String, ForwardedPayment> forwardedPaymentsMap = forwardedPayments.get();
    if (forwardedPaymentsMap == null || forwardedPaymentsMap.isEmpty()) return null;

    List<String> uniqueKeys = new ArrayList<>();
    // Iterates over a copy because the loop removes non-pending entries from the map.
    for (ForwardedPayment payment : new ArrayList<>(forwardedPaymentsMap.values())) {
      if (payment.getUniqueKey() == null) continue;
      if (!payment.isPending()) {
        // Processed payments can still be stored in the local settings. Remove them to clear
        // this state and log the failure case.
        RemoteLog.w(
            new IllegalStateException("Non-pending payment found in " + this.getClass().getName()));
        ForwardedPayment removedPayment = forwardedPaymentsMap.remove(payment.getUniqueKey());
        if (removedPayment != null) onProcessedForwardedPaymentsRelay.accept(
            Collections.singletonList(removedPayment));
        // Each removal saves the map and republishes the collection immediately.
        forwardedPayments.set(forwardedPaymentsMap);
        forwardedPaymentsRelay.accept(forwardedPaymentsMap.values());
      }

      uniqueKeys.add(payment.getUniqueKey());
    }

    return uniqueKeys;
  }

  /**
   * Copies the stored map, or returns an empty map when none is stored, so callers can mutate it
   * freely.
   */
  private Map<String, ForwardedPayment> getMutableMap() {
    Map<String, ForwardedPayment> map = this.forwardedPayments.get();
    if (map == null) {
      return new LinkedHashMap<>();
    } else {
      return new LinkedHashMap<>(map);
    }
  }

  @VisibleForTesting void onPaymentsForwarded() {
    // One-shot poll separate from the repeating task; if a request is in flight when it fires, it
    // is skipped.
    mainThread.executeDelayed(this::updateStatus, FIRST_UPDATE_TIMEOUT_MILLIS);
  }
  /**
   * getUniqueKey, addTo and toString use paymentResult when it is set and otherwise use the bill
   * processing result.
   */
  private static class Result {
    final PaymentResult paymentResult = null;
    final BillProcessingResult billProcessingResult;

    Result(BillProcessingResult billProcessingResult) {
      this.billProcessingResult = billProcessingResult;
    }

    String getUniqueKey() {
      // The bill key is the client id in bill_or_payment_id, matching the client_id list sent in
      // the status request.
      return paymentResult != null ? paymentResult.unique_key
          : billProcessingResult.bill_or_payment_id.client_id;
    }

    /**
     * Returns a new forwarded payment based on the current forwarded payment and this result.
     */
    ForwardedPayment addTo(ForwardedPayment forwardedPayment) {
      if (paymentResult != null) {
        return forwardedPayment.withResult(paymentResult);
      } else {
        return forwardedPayment.withResult(billProcessingResult);
      }
    }

    @Override public String toString() {
      if (paymentResult != null) {
        return "Result[paymentResult=" + paymentResult + ']';
      } else {
        return "Result[billProcessingResult=" + billProcessingResult + ']';
      }
    }
  }
}
