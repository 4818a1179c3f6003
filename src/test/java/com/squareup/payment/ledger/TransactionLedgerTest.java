/*
 * Tests the logged-in transaction ledger: what it stores without an encryptor, and how an upload
 * of a range is split into groups and reports failure. Each test uses the application's files
 * directory with its own user database. Both share a synchronous Runnable::run executor, a
 * Features proxy whose isEnabled answer each test chooses, and an uploader. The uploader's service
 * records each request's entry count into uploadSizes and answers with a chosen success and the
 * description "no".
 */
package com.squareup.payment.ledger;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Application;

import com.squareup.android.util.DefaultClock;
import com.squareup.protos.client.Status;
import com.squareup.protos.client.transaction_ledger.UploadLedgerRequest;
import com.squareup.protos.client.transaction_ledger.UploadLedgerResponse;
import com.squareup.server.transaction_ledger.TransactionLedgerService;
import com.squareup.settings.server.Features;

import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import shadow.com.google.gson.Gson;

@RunWith(RobolectricTestRunner.class)
public class TransactionLedgerTest {
  private final Application app = RuntimeEnvironment.getApplication();
  private final File dir = app.getFilesDir();
  private final List<Integer> uploadSizes = new ArrayList<>();

  /** The maker's certificate is not in the tree: the session's ledger has no encryptor. */
  @Test public void withoutTheLedgerCertificateNothingIsStored() {
    // This constructor takes the directory and user and builds its own storage. The assertion
    // opens the same user's database afterwards.
    TransactionLedgerManager ledger = new LoggedInTransactionLedgerManager(app, new Gson(), dir,
        "user-1", DefaultClock.INSTANCE, Runnable::run, features(false), uploader(true));
    ledger.logShowScreen("Checkout");
    ledger.logVoidDanglingAuthorization("bill-1", "timeout");

    // Zero entries after two log calls shows that neither call stored an entry.
    assertEquals(0, TransactionLedgerDbHelper.createDbHelper(app, DefaultClock.INSTANCE, dir,
        "user-1").getAllTransactionLedgerEntries().size());
  }

  /** A range goes up in groups of 500 entries; a failed group makes the upload fail. */
  @Test public void aRangeIsUploadedInGroupsAndAFailedGroupFailsTheUpload() {
    TransactionLedgerDbHelper helper =
        TransactionLedgerDbHelper.createDbHelper(app, DefaultClock.INSTANCE, dir, "user-2");
    // 501 one-byte entries: one full group of 500 plus one.
    for (int i = 0; i < 501; i++) helper.addEntry(new byte[] {(byte) i});
    LoggedInTransactionLedgerManager ledger = new LoggedInTransactionLedgerManager(app,
        new Gson(), "user-2", DefaultClock.INSTANCE, Runnable::run, helper, null, features(true),
        uploader(false));

    // blockingGet waits for the single result; the trampoline scheduler runs the upload on the
    // calling thread.
    TransactionLedgerManager.DiagnosticsResponse response =
        ledger.uploadLedger(0, Long.MAX_VALUE).blockingGet();

    // The first group of 500 gets success false, so the response fails and carries the service's
    // "no". The helper splits the whole range into two iterators, 500 entries and 1.
    assertFalse(response.success);
    assertEquals("no", response.message);
    assertEquals(500, (int) uploadSizes.get(0));
    assertEquals(2, helper.transactionLedgerEntriesIterators(0, Long.MAX_VALUE).size());
  }

  private TransactionLedgerUploader uploader(boolean success) {
    // Built as a lambda, so the service's single abstract method records the entry count and
    // answers with the chosen status.
    TransactionLedgerService service = request -> {
      uploadSizes.add(request.entry.size());
      return new UploadLedgerResponse.Builder()
          .status(new Status.Builder().success(success).localized_description("no").build())
          .build();
    };
    return new TransactionLedgerUploader(service, Schedulers.trampoline());
  }

  private static Features features(boolean stream) {
    // Only isEnabled answers with the flag; every other method returns null.
    return (Features) Proxy.newProxyInstance(Features.class.getClassLoader(),
        new Class<?>[] {Features.class}, (proxy, method, args) ->
            method.getName().equals("isEnabled") ? stream : null);
  }
}
