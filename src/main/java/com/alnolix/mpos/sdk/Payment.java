/*
 * Exposes the app's payment operations and passes each request, with the caller's callback,
 * straight to a static NativeHelper method, so most methods are one-line delegations that touch no
 * state in this instance. A separate path keeps two per-instance maps keyed by transaction
 * reference: registered callbacks, and results that arrived when no callback was registered. The
 * inner CallbackDispatcher sends progress and results to the callback stored under
 * transactionReference, the reference most recently passed to registerCallback. When done finds no
 * such callback it saves the result, and a later registerCallback with that reference delivers it,
 * so registration and completion may happen in either order.
 */
package com.alnolix.mpos.sdk;

import android.Manifest;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresPermission;
import android.util.Log;

import com.alnolix.mpos.sdk.callbacks.ApplicationSelectionCallback;
import com.alnolix.mpos.sdk.callbacks.GetPendingTransactionsCallback;
import com.alnolix.mpos.sdk.callbacks.ReversePendingTransactionCallback;
import com.alnolix.mpos.sdk.callbacks.TransactionCallback;
import com.alnolix.mpos.sdk.jni.NativeHelper;
import com.alnolix.mpos.sdk.request.CashRefundTransactionRequest;
import com.alnolix.mpos.sdk.request.CashSaleTransactionRequest;
import com.alnolix.mpos.sdk.request.CreditAuthCompleteTransactionRequest;
import com.alnolix.mpos.sdk.request.CreditAuthCompleteVoidTransactionRequest;
import com.alnolix.mpos.sdk.request.CreditAuthTransactionRequest;
import com.alnolix.mpos.sdk.request.CreditAuthVoidTransactionRequest;
import com.alnolix.mpos.sdk.request.CreditBalanceInquiryTransactionRequest;
import com.alnolix.mpos.sdk.request.CreditCardRefundTransactionRequest;
import com.alnolix.mpos.sdk.request.CreditForceSaleTransactionRequest;
import com.alnolix.mpos.sdk.request.CreditRefundTransactionRequest;
import com.alnolix.mpos.sdk.request.CreditSaleAdjustTransactionRequest;
import com.alnolix.mpos.sdk.request.CreditSaleTransactionRequest;
import com.alnolix.mpos.sdk.request.CreditSaleVoidTransactionRequest;
import com.alnolix.mpos.sdk.request.DebitCardRefundTransactionRequest;
import com.alnolix.mpos.sdk.request.DebitSaleTransactionRequest;
import com.alnolix.mpos.sdk.request.DebitSaleVoidTransactionRequest;
import com.alnolix.mpos.sdk.request.KeyedCardSaleTransactionRequest;
import com.alnolix.mpos.sdk.request.KeyedCardSaleTransactionWithCardReaderRequest;
import com.alnolix.mpos.sdk.request.KeyedCreditAuthTransactionRequest;
import com.alnolix.mpos.sdk.request.KeyedCreditForceSaleTransactionRequest;
import com.alnolix.mpos.sdk.request.KeyedTokenEnrollmentTransactionRequest;
import com.alnolix.mpos.sdk.request.TokenEnrollmentTransactionRequest;
import com.alnolix.mpos.sdk.request.TokenSaleTransactionRequest;
import com.alnolix.mpos.sdk.request.VoidTransactionRequest;
import com.alnolix.mpos.sdk.response.TransactionResponse;
import com.roam.roamreaderunifiedapi.data.ApplicationIdentifier;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Payment class holds all type of Payment/Transaction operations.
 * <p>
 * Methods which are defined in this class require a {@link TransactionCallback}
 * or a specific callback interface for processing the response messages.
 */
public class Payment {

    /**
     * Holds one callback per transaction reference, filled by registerCallback and emptied once a
     * result is delivered by either done or registerCallback. It also serves as the lock for every
     * read and write of the map, including the dispatcher's calls into user callbacks.
     */
    private final Map<String, TransactionCallback> callbacks = new HashMap<>();
    // Responses that arrived before a callback was registered, keyed by transaction reference
    private final Map<String, Object> savedResponses = new HashMap<>();

    /**
     * Reference set by the latest registerCallback and read by the dispatcher and saveResponse
     * instead of any reference carried by an event, so each registration redirects every later
     * event. It is null until registerCallback first runs.
     */
    private String transactionReference;

    /**
     * Payment processing for CashSale request.
     *
     * @param object   Cash sale request. {@link CashSaleTransactionRequest}
     * @param callback {@link TransactionCallback}
     */
    @RequiresPermission(Manifest.permission.INTERNET)
    public void processCashTransaction(@NonNull CashSaleTransactionRequest object, @NonNull TransactionCallback callback) {
        // The callback given here goes directly to NativeHelper and is never put in the callbacks
        // map, so the dispatcher below plays no part unless registerCallback is also used.
        NativeHelper.processCashTransaction(object, callback);
    }

    @RequiresPermission(Manifest.permission.INTERNET)
    public void processCreditAuthCompleteTransaction(@NonNull CreditAuthCompleteTransactionRequest object, @NonNull TransactionCallback callback) {
        NativeHelper.processCreditAuthCompleteTransaction(object, callback);
    }

    @RequiresPermission(Manifest.permission.INTERNET)
    public void processCreditSaleAdjustTransaction(@NonNull CreditSaleAdjustTransactionRequest object, @NonNull TransactionCallback callback) {
        NativeHelper.processCreditSaleAdjustTransaction(object, callback);
    }

    @RequiresPermission(Manifest.permission.INTERNET)
    public void processCreditSaleTransactionWithCardReader(@NonNull CreditSaleTransactionRequest object, @NonNull TransactionCallback callback) {
        NativeHelper.processCreditSaleTransactionWithCardReader(object, callback);
    }

    @RequiresPermission(Manifest.permission.INTERNET)
    public void processDebitSaleTransactionWithCardReader(@NonNull DebitSaleTransactionRequest object, @NonNull TransactionCallback callback) {
        NativeHelper.processDebitSaleTransactionWithCardReader(object, callback);
    }

    @RequiresPermission(Manifest.permission.INTERNET)
    public void processCreditAuthTransactionWithCardReader(@NonNull CreditAuthTransactionRequest object, @NonNull TransactionCallback callback) {
        // The request is passed as is. The NativeHelper method called here is named without the
        // Credit prefix that the public method carries.
        NativeHelper.processAuthTransactionWithCardReader(object, callback);
    }

    @RequiresPermission(Manifest.permission.INTERNET)
    public void processKeyedCreditAuthTransaction(@NonNull KeyedCreditAuthTransactionRequest object, @NonNull TransactionCallback callback) {
        NativeHelper.processKeyedCreditAuthTransaction(object, callback);
    }

    @RequiresPermission(Manifest.permission.INTERNET)
    public void processKeyedTransaction(@NonNull KeyedCardSaleTransactionRequest object, @NonNull TransactionCallback callback) {
        NativeHelper.processKeyedTransaction(object, callback);
    }

    @RequiresPermission(Manifest.permission.INTERNET)
    public void processKeyedTransactionWithCardReader(@NonNull KeyedCardSaleTransactionWithCardReaderRequest object, @NonNull TransactionCallback callback) {
        NativeHelper.processKeyedTransactionWithCardReader(object, callback);
    }

    @RequiresPermission(Manifest.permission.INTERNET)
    public void processCreditRefundTransaction(@NonNull CreditRefundTransactionRequest object, @NonNull TransactionCallback callback) {
        NativeHelper.processCreditRefundTransaction(object, callback);
    }

    @RequiresPermission(Manifest.permission.INTERNET)
    public void processCashRefundTransaction(@NonNull CashRefundTransactionRequest object, @NonNull TransactionCallback callback) {
        NativeHelper.processCashRefundTransaction(object, callback);
    }

    @RequiresPermission(Manifest.permission.INTERNET)
    public void processVoidTransaction(@NonNull VoidTransactionRequest object, @NonNull TransactionCallback callback) {
        NativeHelper.processVoidTransaction(object, callback);
    }

    @RequiresPermission(Manifest.permission.INTERNET)
    public void processCreditBalanceInquiryWithCardReader(@NonNull CreditBalanceInquiryTransactionRequest object, @NonNull TransactionCallback callback) {
        NativeHelper.processCreditBalanceInquiryWithCardReader(object, callback);
    }

    @RequiresPermission(Manifest.permission.INTERNET)
    public void processCreditForceSaleTransactionWithCardReader(@NonNull CreditForceSaleTransactionRequest object, @NonNull TransactionCallback callback) {
        NativeHelper.processCreditForceTransactionWithCardReader(object, callback);
    }

    @RequiresPermission(Manifest.permission.INTERNET)
    public void processKeyedCreditForceSaleTransaction(@NonNull KeyedCreditForceSaleTransactionRequest object, @NonNull TransactionCallback callback) {
        NativeHelper.processKeyedCreditForceTransaction(object, callback);
    }

    /**
     * The four deprecated void methods each take a request type tied to one kind of transaction,
     * while processVoidTransaction takes a single VoidTransactionRequest. All of them delegate in
     * the same way.
     */
    @Deprecated
    @RequiresPermission(Manifest.permission.INTERNET)
    public void processCreditAuthVoidTransaction(@NonNull CreditAuthVoidTransactionRequest object, @NonNull TransactionCallback callback) {
        NativeHelper.processCreditAuthVoidTransaction(object, callback);
    }

    @Deprecated
    @RequiresPermission(Manifest.permission.INTERNET)
    public void processCreditAuthCompleteVoidTransaction(@NonNull CreditAuthCompleteVoidTransactionRequest object, @NonNull TransactionCallback callback) {
        NativeHelper.processCreditAuthCompleteVoidTransaction(object, callback);
    }

    @Deprecated
    @RequiresPermission(Manifest.permission.INTERNET)
    public void processCreditVoidTransaction(@NonNull CreditSaleVoidTransactionRequest object, @NonNull TransactionCallback callback) {
        NativeHelper.processCreditVoidTransaction(object, callback);
    }

    @Deprecated
    @RequiresPermission(Manifest.permission.INTERNET)
    public void processDebitVoidTransaction(@NonNull DebitSaleVoidTransactionRequest object, @NonNull TransactionCallback callback) {
        NativeHelper.processDebitVoidTransaction(object, callback);
    }

    @RequiresPermission(Manifest.permission.INTERNET)
    public void processCreditRefundWithCardReader(@NonNull CreditCardRefundTransactionRequest object, @NonNull TransactionCallback callback) {
        NativeHelper.processCreditRefundWithCardReader(object, callback);
    }

    @RequiresPermission(Manifest.permission.INTERNET)
    public void processDebitRefundWithCardReader(@NonNull DebitCardRefundTransactionRequest object, @NonNull TransactionCallback callback) {
        NativeHelper.processDebitRefundWithCardReader(object, callback);
    }

    @RequiresPermission(Manifest.permission.INTERNET)
    public void processTokenEnrollmentWithCardReader(@NonNull TokenEnrollmentTransactionRequest object, @NonNull TransactionCallback callback) {
        NativeHelper.processTokenEnrollmentWithCardReader(object, callback);
    }

    @RequiresPermission(Manifest.permission.INTERNET)
    public void processKeyedTokenEnrollment(@NonNull KeyedTokenEnrollmentTransactionRequest object, @NonNull TransactionCallback callback) {
        NativeHelper.processKeyedTokenEnrollment(object, callback);
    }

    /**
     * Checks to see if there are any pending transactions.
     *
     * @return Returns true if there are any pending transactions, false otherwise.
     */
    @RequiresPermission(Manifest.permission.INTERNET)
    public boolean hasPendingTransactions() {
        // The answer comes wholly from NativeHelper, so responses saved in this instance's maps do
        // not count as pending here.
        return NativeHelper.hasPendingTransactions();
    }

    /**
     * Reverses all pending transactions using a default timeout of 10.
     *
     * @param callback The interface the app will implement to receive the result
     *                 of reversing all pending transactions.
     */
    @RequiresPermission(Manifest.permission.INTERNET)
    public void reverseAllPendingTransactions(@NonNull ReversePendingTransactionCallback callback) {
        // This overload fixes the timeout at 10 seconds and calls the two-argument overload, so
        // both reach NativeHelper through the same call.
        reverseAllPendingTransactions(10, callback);
    }

    /**
     * Reverses all pending transactions with a timeout set by the app.
     *
     * @param seconds  The timeout for reversal of all pending transactions.
     * @param callback The interface the app will implement to receive the result
     *                 of reversing all pending transactions.
     */
    @RequiresPermission(Manifest.permission.INTERNET)
    public void reverseAllPendingTransactions(int seconds, @NonNull ReversePendingTransactionCallback callback) {
        // The seconds value is not checked here, so zero or negative values reach NativeHelper
        // unchanged.
        NativeHelper.reverseAllPendingTransactions(seconds, callback);
    }

    @RequiresPermission(Manifest.permission.INTERNET)
    public void abortTransaction() {
        // Aborting does not touch callbacks or savedResponses, so a registered callback stays in
        // the map until a done event removes it.
        NativeHelper.abortTransaction();
    }

    @Nullable
    @RequiresPermission(Manifest.permission.INTERNET)
    public String getReferenceForTransactionWithPendingSignature() {
        // The result may be null, as the annotation declares, and it is returned without change. A
        // non-null value is the kind of reference taken by the two methods below.
        return NativeHelper.getReferenceForTransactionWithPendingSignature();
    }

    @RequiresPermission(Manifest.permission.INTERNET)
    public void signatureCapturedElseWhere(@NonNull String reference) {
        // The reference goes to NativeHelper without any lookup in this instance's maps.
        NativeHelper.signatureCapturedElseWhere(reference);
    }

    @RequiresPermission(Manifest.permission.INTERNET)
    public void ignorePendingTransaction(@NonNull String reference) {
        // Like the method above, this is only delegation; saved responses for the reference stay
        // where they are.
        NativeHelper.ignorePendingTransaction(reference);
    }

    @RequiresPermission(Manifest.permission.INTERNET)
    public void getPendingTransactions(@NonNull GetPendingTransactionsCallback callback) {
        // The callback type differs from TransactionCallback, so results for this query never pass
        // through the dispatcher.
        NativeHelper.getPendingTransactions(callback);
    }

    /**
     * This is the only operation here without the INTERNET permission annotation. It takes no
     * arguments and returns nothing.
     */
    public void ignorePendingReversalsBeforeNextTransaction() {
        NativeHelper.ignorePendingReversalsBeforeNextTransaction();
    }

    @RequiresPermission(Manifest.permission.INTERNET)
    public void processTokenSaleTransaction(@NonNull TokenSaleTransactionRequest object, @NonNull TransactionCallback callback) {
        // A token sale is forwarded like the card-based sales, with no local registration of the
        // callback.
        NativeHelper.processTokenSaleTransaction(object, callback);
    }

    // Registers the callback for a transaction and delivers a response saved before registration, if any
    final void registerCallback(String transactionReference, @NonNull TransactionCallback callback) {
        // The shared reference is set first, so the dispatcher routes any event from this point to
        // the callback stored under it. This assignment is made outside any lock.
        this.transactionReference = transactionReference;
        // The dispatcher reads the map while holding this same lock, so the put cannot interleave
        // with a lookup or a delivery.
        synchronized (callbacks) {
            Log.i("SecureCardEntry", "Saving callback");
            callbacks.put(transactionReference, callback);
        }
        // Example: registerCallback("T1", cb) and then done(0, r) delivers to cb and removes it. A
        // second done(0, r2) finds nothing and saves {0, r2} under "T1". A later
        // registerCallback("T1", cb2) reaches this branch and hands 0 and r2 to cb2.
        if (savedResponses.containsKey(transactionReference)) {
            Log.i("SecureCardEntry", "Saved response found");
            Log.i("SecureCardEntry", "Posting saved response");
            // The locks are taken as callbacks, then savedResponses, the same order as done
            // followed by saveResponse, so the two paths cannot each hold one lock while waiting
            // for the other.
            synchronized (callbacks) {
                synchronized (savedResponses) {
                    // The raw map is the one built by saveResponse, holding the code and the
                    // response under the two string keys read below.
                    HashMap paymentResponse = (HashMap) savedResponses.get(transactionReference);
                    // The saved result goes to the callback just stored, unless done has already
                    // delivered to it. Both entries are then dropped so that neither the
                    // dispatcher nor a later registration delivers it again.
                    TransactionCallback registered = callbacks.remove(transactionReference);
                    if (registered != null) {
                        registered.done((Integer) paymentResponse.get("PAYMENT_RESPONSE_CODE"), (TransactionResponse) paymentResponse.get("PAYMENT_RESPONSE"));
                    }
                    savedResponses.remove(transactionReference);
                }
            }
        } else Log.i("SecureCardEntry", "No saved response found");
    }

    /**
     * Only one saved result is kept per reference, so a second unmatched done for the same
     * reference replaces the first. The key is the current transactionReference, which is null if
     * registerCallback has never run.
     */
    private void saveResponse(Integer responseCode, TransactionResponse response) {
        Log.i("SecureCardEntry", "Saving transaction response");
        synchronized (savedResponses) {
            // Code and response are boxed together in a new map, so registerCallback can later
            // take both out with the same string keys.
            HashMap<String, Object> paymentResponse = new HashMap<>();
            paymentResponse.put("PAYMENT_RESPONSE_CODE", responseCode);
            paymentResponse.put("PAYMENT_RESPONSE", response);
            savedResponses.put(transactionReference, paymentResponse);
        }
    }

    // Forwards events to the callback registered for the current transaction reference
    final class CallbackDispatcher implements TransactionCallback {

        /**
         * Progress is only forwarded, never saved. With no callback under the current reference
         * the message is logged and lost, unlike the result in done.
         */
        @Override
        public final void updateProgress(Integer integer, String str) {
            synchronized (callbacks) {
                if (callbacks.size() > 0 && callbacks.containsKey(transactionReference)) {
                    Log.i("SecureCardEntry", "Callback found");
                    // The user callback runs while the callbacks lock is held, so a
                    // registerCallback on another thread waits until this call returns.
                    callbacks.get(transactionReference).updateProgress(integer, str);
                } else
                    Log.i("SecureCardEntry", "No callback available to post progress message");
            }
        }

        /**
         * The empty body means a registered callback never receives the identifier list or the
         * selection object through this dispatcher.
         */
        @Override
        public final void applicationSelection(List<ApplicationIdentifier> list, ApplicationSelectionCallback selection) {
        }

        /**
         * Each result goes to at most one callback: it is either delivered and the entry removed,
         * or it is saved for the next registration under the current reference.
         */
        @Override
        public final void done(Integer responseCode, TransactionResponse response) {
            synchronized (callbacks) {
                if (callbacks.size() > 0 && callbacks.containsKey(transactionReference)) {
                    Log.i("SecureCardEntry", "Callback found");
                    // Delivery comes before removal, and both happen under the lock, so no other
                    // thread can see the callback between the two steps or call it a second time.
                    callbacks.get(transactionReference).done(responseCode, response);
                    callbacks.remove(transactionReference);
                } else {
                    Log.i("SecureCardEntry", "No callback available to post response");
                    // saveResponse takes the savedResponses lock while callbacks is still held.
                    // This keeps the lock order used by registerCallback, and no registration can
                    // run between this check and the save.
                    saveResponse(responseCode, response);
                }
            }
        }
    }
}
