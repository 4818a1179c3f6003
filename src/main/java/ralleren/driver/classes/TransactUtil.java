/*
 * Sends a ProcessTransactionRequest through the library's TransactProcessTransaction service and
 * forwards the reply to a listener. The instance path delivers to the TransactionCallback stored
 * by setTransactionCallback, while the static path takes its listener as an argument and keeps no
 * state.
 */
package ralleren.driver.classes;

import com.jaldator.library.transact.processtransaction.ProcessTransactionReply;
import com.jaldator.library.transact.processtransaction.ProcessTransactionRequest;
import com.jaldator.library.transact.service.TransactProcessTransaction;

import ralleren.driver.interfaces.SendTransactionResponse;

public class TransactUtil {

    /**
     * Read when the reply arrives, not when processTransaction is called, so it has to be set by
     * then and whichever callback is set at that moment receives the reply.
     */
    TransactionCallback response;

    public void processTransaction(ProcessTransactionRequest request)
    {
        TransactProcessTransaction processTransaction = new TransactProcessTransaction();

        processTransaction.processTransaction(request, processTransactionReply -> {
            response.onTransactionComplete(processTransactionReply);
        });

    }

    /**
     * Each call builds a fresh service object and passes the reply unchanged to the given
     * listener.
     */
    public static void getProcessTransaction(ProcessTransactionRequest request, SendTransactionResponse jaldaTorTransactionResponse)
    {

        TransactProcessTransaction processTransaction = new TransactProcessTransaction();

        processTransaction.processTransaction(request, processTransactionReply -> {
            jaldaTorTransactionResponse.jaldaTorTransactionResponse(processTransactionReply);
        });

    }

    public void setTransactionCallback(TransactionCallback callback) {
        response = callback;
    }

    public interface TransactionCallback {
        void onTransactionComplete(ProcessTransactionReply processTransactionReply);
    }
}
