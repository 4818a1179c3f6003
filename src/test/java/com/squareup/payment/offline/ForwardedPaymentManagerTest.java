/*
 * Tests how one status poll reconciles the locally kept forwarded payments with the server's
 * results. The stored map backs a LocalSetting whose get returns a copy and whose set replaces the
 * contents, so stored changes only through what the manager writes back. Each test seeds stored
 * and builds a service whose getBillsStatus emits one canned response and whose enqueue throws. It
 * then runs updateStatus once with a trampoline scheduler and an immediate main thread, and checks
 * the map, the processed-payments stream and the bus.
 */
package com.squareup.payment.offline;

import com.squareup.badbus.BadBus;
import com.squareup.billhistory.Bills;
import com.squareup.protos.client.IdPair;
import com.squareup.protos.client.store_and_forward.bills.BillProcessingResult;
import com.squareup.protos.client.store_and_forward.bills.GetBillsStatusRequest;
import com.squareup.protos.client.store_and_forward.bills.GetBillsStatusResponse;
import com.squareup.protos.client.store_and_forward.bills.ProcessingStatus;
import com.squareup.protos.client.store_and_forward.bills.QueueRequest;
import com.squareup.protos.client.store_and_forward.bills.QueueResponse;
import com.squareup.server.bills.StoreAndForwardBillService;
import com.squareup.settings.LocalSetting;
import com.squareup.thread.executor.MainThread;

import io.reactivex.observers.TestObserver;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class ForwardedPaymentManagerTest {
  /**
   * Insertion order is kept, so comparing the key list after a poll gives a fixed order.
   */
  private final Map<String, ForwardedPayment> stored = new LinkedHashMap<>();
  private final LocalSetting<Map<String, ForwardedPayment>> setting =
      new LocalSetting<Map<String, ForwardedPayment>>() {
        @Override public Map<String, ForwardedPayment> get() {
          // A copy, so edits the manager makes to the map it reads are not seen until it calls
          // set.
          return new LinkedHashMap<>(stored);
        }

        @Override public void set(Map<String, ForwardedPayment> value) {
          // Replaces all entries, so keys missing from the written map are dropped.
          stored.clear();
          stored.putAll(value);
        }

        @Override public void remove() {
          stored.clear();
        }
      };

  /** A processed bill leaves the store, is announced once, and its new server id is posted. */
  @Test public void processedResultRemovesPaymentAndPostsItsNewBillId() {
    // Both payments are seeded as pending, keyed by their unique key.
    stored.put("a", new ForwardedPayment("a", "a", null, true));
    stored.put("b", new ForwardedPayment("b", "b", null, true));
    // Bill a succeeded and now has server id server-a; bill b is still pending without one.
    GetBillsStatusResponse response = new GetBillsStatusResponse.Builder()
        .bill_processing_result(Arrays.asList(
            result("a", "server-a", ProcessingStatus.SUCCEEDED),
            result("b", null, ProcessingStatus.PENDING)))
        .build();
    BadBus bus = new BadBus();
    // Subscribed before updateStatus so the BillIdChanged posted during the poll is captured.
    TestObserver<Bills.BillIdChanged> idChanges = bus.events(Bills.BillIdChanged.class).test();
    ForwardedPaymentManager manager = new ForwardedPaymentManager(Schedulers.trampoline(),
        new ImmediateMainThread(), bus, new StoreAndForwardBillService() {
          @Override public rx.Observable<GetBillsStatusResponse> getBillsStatus(
              GetBillsStatusRequest request) {
            return rx.Observable.just(response);
          }

          @Override public rx.Observable<QueueResponse> enqueue(QueueRequest request) {
            // Throws so that any enqueue during polling fails the test.
            throw new UnsupportedOperationException();
          }
        }, setting);
    TestObserver<Collection<ForwardedPayment>> processed =
        manager.onProcessedForwardedPayments().test();

    // Everything runs on the calling thread, so all effects are visible when this returns.
    manager.updateStatus();

    // Only b remains, still pending. The processed stream emitted once, with a first, and the bus
    // carried one id change with server id server-a.
    assertEquals(Arrays.asList("b"), new ArrayList<>(stored.keySet()));
    assertTrue(stored.get("b").isPending());
    processed.assertValueCount(1);
    assertEquals("a", processed.values().get(0).iterator().next().getUniqueKey());
    idChanges.assertValueCount(1);
    assertEquals("server-a", idChanges.values().get(0).newBillId.getId().server_id);
  }

  /** A stored payment that is no longer pending is cleared out before the next one is polled. */
  @Test public void nonPendingStoredPaymentIsRemovedWhenPolling() {
    // a is stored as no longer pending. The response mentions only b, yet a is gone after the
    // poll.
    stored.put("a", new ForwardedPayment("a", "a", null, false));
    stored.put("b", new ForwardedPayment("b", "b", null, true));
    GetBillsStatusResponse response = new GetBillsStatusResponse.Builder()
        .bill_processing_result(Arrays.asList(result("b", null, ProcessingStatus.PENDING)))
        .build();
    ForwardedPaymentManager manager = new ForwardedPaymentManager(Schedulers.trampoline(),
        new ImmediateMainThread(), new BadBus(), new StoreAndForwardBillService() {
          @Override public rx.Observable<GetBillsStatusResponse> getBillsStatus(
              GetBillsStatusRequest request) {
            return rx.Observable.just(response);
          }

          @Override public rx.Observable<QueueResponse> enqueue(QueueRequest request) {
            throw new UnsupportedOperationException();
          }
        }, setting);

    manager.updateStatus();

    assertEquals(Arrays.asList("b"), new ArrayList<>(stored.keySet()));
  }

  private static BillProcessingResult result(String clientId, String serverId,
      ProcessingStatus status) {
    // A result keyed by an id pair with the given client and server ids and status; serverId may
    // be null.
    return new BillProcessingResult.Builder()
        .bill_or_payment_id(new IdPair.Builder().client_id(clientId).server_id(serverId).build())
        .status(status)
        .build();
  }

  /**
   * execute and post run the runnable at once on the calling thread. Delayed runnables are only
   * kept in a list, and cancel removes them, so no delayed work runs.
   */
  private static class ImmediateMainThread implements MainThread {
    private final List<Runnable> delayed = new ArrayList<>();

    @Override public void execute(Runnable runnable) {
      runnable.run();
    }

    @Override public void post(Runnable runnable) {
      runnable.run();
    }

    @Override public void executeDelayed(Runnable runnable, long delayMs) {
      delayed.add(runnable);
    }

    @Override public void cancel(Runnable runnable) {
      delayed.remove(runnable);
    }
  }
}
