// Stand-in for the card-reader SDK's native core, which the SDK's Payment class forwards every call to.
// It runs a transaction against the simulated reader and host of the stand-in Ingenico facade: with the
// host unreachable it answers 1002 (connection error); without a logged-in user and a connected reader
// 4901; a request without an amount above zero 2005 (invalid request); a card read by the reader that
// fails the Luhn check 4940 (declined); otherwise 0 with a TransactionResponse. Nothing is left pending.
package com.alnolix.mpos.sdk.jni;

import com.alnolix.mpos.sdk.Ingenico;
import com.alnolix.mpos.sdk.callbacks.GetPendingTransactionsCallback;
import com.alnolix.mpos.sdk.callbacks.ReversePendingTransactionCallback;
import com.alnolix.mpos.sdk.callbacks.TransactionCallback;
import com.alnolix.mpos.sdk.data.Amount;
import com.alnolix.mpos.sdk.request.BaseTransactionRequest;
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

import java.util.ArrayList;

import gateway.GatewayRule;

/**
 * Every transaction type goes through the one local check chain in process, with no reader read
 * and no host call as in the SDK's native core; the pending-transaction methods report nothing
 * pending and accept any request.
 */
public class NativeHelper {

    private static final int INVALID_REQUEST = 2005;
    private static final int DECLINED = 4940;

    public static void processCashTransaction(CashSaleTransactionRequest request, TransactionCallback callback) {
        process(request, callback);
    }

    public static void processCreditAuthCompleteTransaction(CreditAuthCompleteTransactionRequest request, TransactionCallback callback) {
        process(request, callback);
    }

    public static void processCreditSaleAdjustTransaction(CreditSaleAdjustTransactionRequest request, TransactionCallback callback) {
        process(request, callback);
    }

    public static void processCreditSaleTransactionWithCardReader(CreditSaleTransactionRequest request, TransactionCallback callback) {
        process(request, callback);
    }

    public static void processDebitSaleTransactionWithCardReader(DebitSaleTransactionRequest request, TransactionCallback callback) {
        process(request, callback);
    }

    public static void processAuthTransactionWithCardReader(CreditAuthTransactionRequest request, TransactionCallback callback) {
        process(request, callback);
    }

    public static void processKeyedCreditAuthTransaction(KeyedCreditAuthTransactionRequest request, TransactionCallback callback) {
        process(request, callback);
    }

    public static void processKeyedTransaction(KeyedCardSaleTransactionRequest request, TransactionCallback callback) {
        process(request, callback);
    }

    public static void processKeyedTransactionWithCardReader(KeyedCardSaleTransactionWithCardReaderRequest request, TransactionCallback callback) {
        process(request, callback);
    }

    public static void processCreditRefundTransaction(CreditRefundTransactionRequest request, TransactionCallback callback) {
        process(request, callback);
    }

    public static void processCashRefundTransaction(CashRefundTransactionRequest request, TransactionCallback callback) {
        process(request, callback);
    }

    public static void processVoidTransaction(VoidTransactionRequest request, TransactionCallback callback) {
        process(request, callback);
    }

    public static void processCreditBalanceInquiryWithCardReader(CreditBalanceInquiryTransactionRequest request, TransactionCallback callback) {
        process(request, callback);
    }

    public static void processCreditForceTransactionWithCardReader(CreditForceSaleTransactionRequest request, TransactionCallback callback) {
        process(request, callback);
    }

    public static void processKeyedCreditForceTransaction(KeyedCreditForceSaleTransactionRequest request, TransactionCallback callback) {
        process(request, callback);
    }

    public static void processCreditAuthVoidTransaction(CreditAuthVoidTransactionRequest request, TransactionCallback callback) {
        process(request, callback);
    }

    public static void processCreditAuthCompleteVoidTransaction(CreditAuthCompleteVoidTransactionRequest request, TransactionCallback callback) {
        process(request, callback);
    }

    public static void processCreditVoidTransaction(CreditSaleVoidTransactionRequest request, TransactionCallback callback) {
        process(request, callback);
    }

    public static void processDebitVoidTransaction(DebitSaleVoidTransactionRequest request, TransactionCallback callback) {
        process(request, callback);
    }

    public static void processCreditRefundWithCardReader(CreditCardRefundTransactionRequest request, TransactionCallback callback) {
        process(request, callback);
    }

    public static void processDebitRefundWithCardReader(DebitCardRefundTransactionRequest request, TransactionCallback callback) {
        process(request, callback);
    }

    public static void processTokenEnrollmentWithCardReader(TokenEnrollmentTransactionRequest request, TransactionCallback callback) {
        process(request, callback);
    }

    public static void processKeyedTokenEnrollment(KeyedTokenEnrollmentTransactionRequest request, TransactionCallback callback) {
        process(request, callback);
    }

    public static void processTokenSaleTransaction(TokenSaleTransactionRequest request, TransactionCallback callback) {
        process(request, callback);
    }

    private static void process(Object request, TransactionCallback callback) {
        Ingenico ingenico = Ingenico.getInstance();
        Amount amount = request instanceof BaseTransactionRequest ? ((BaseTransactionRequest) request).getAmount() : null;
        int code;
        TransactionResponse response = null;
        if (!ingenico.hostReachable())
            code = Ingenico.CONNECTION_ERROR;
        else if (!ingenico.ready())
            code = Ingenico.DEVICE_NOT_CONNECTED;
        else if (amount == null || amount.getTotal() == null || amount.getTotal() <= 0)
            code = INVALID_REQUEST;
        else if (!GatewayRule.cardAccepted(Ingenico.cardOnReader()))
            code = DECLINED;
        else {
            // The transaction id and approval code come from GatewayRule, so they follow whatever
            // sequence that class keeps across calls.
            long id = GatewayRule.nextId();
            code = 0;
            response = new TransactionResponse(((BaseTransactionRequest) request).getTransactionType(), String.valueOf(id), GatewayRule.approvalCode(id), amount.getTotal());
        }
        int result = code;
        TransactionResponse reply = response;
        // The result is fixed before this post, so a later abortTransaction or logoff cannot
        // change the answer already queued.
        ingenico.post(() -> {
            // Exactly one fixed progress update comes before done, on the main thread.
            callback.updateProgress(1402, null);
            callback.done(result, reply);
        });
    }

    /**
     * This always reports that nothing is pending.
     */
    public static boolean hasPendingTransactions() {
        return false;
    }

    /**
     * The time limit is ignored, and success is reported with nothing reversed.
     */
    public static void reverseAllPendingTransactions(int seconds, ReversePendingTransactionCallback callback) {
        Ingenico.getInstance().post(() -> callback.done(0));
    }

    /**
     * Aborting does nothing, so a result already posted by process still arrives.
     */
    public static void abortTransaction() {
    }

    /**
     * Always null, since no signature is ever left pending here.
     */
    public static String getReferenceForTransactionWithPendingSignature() {
        return null;
    }

    public static void signatureCapturedElseWhere(String reference) {
    }

    public static void ignorePendingTransaction(String reference) {
    }

    /**
     * Always succeeds with an empty list.
     */
    public static void getPendingTransactions(GetPendingTransactionsCallback callback) {
        Ingenico.getInstance().post(() -> callback.done(0, new ArrayList<>()));
    }

    public static void ignorePendingReversalsBeforeNextTransaction() {
    }
}
