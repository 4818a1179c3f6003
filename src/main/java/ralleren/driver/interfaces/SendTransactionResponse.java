package ralleren.driver.interfaces;

import com.jaldator.library.transact.processtransaction.ProcessTransactionReply;

/**
 * Receives the JaldaTor gateway's reply to a transaction sent through TransactUtil.getProcessTransaction.
 */
public interface SendTransactionResponse {

	void jaldaTorTransactionResponse(ProcessTransactionReply reply);
}
