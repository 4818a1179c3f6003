// Stand-in for the JaldaTor gateway library's reply callback.
package com.jaldator.library.transact.callback;

import com.jaldator.library.transact.processtransaction.ProcessTransactionReply;

public interface ProcessTransactionCallback {

	void getProcessTransactionReply(ProcessTransactionReply reply);
}
