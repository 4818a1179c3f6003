// Stand-in for the JaldaTor gateway library's transaction request: what the app sends to the gateway.
package com.jaldator.library.transact.processtransaction;

public class ProcessTransactionRequest {

	public String url = "";
	public String username = "";
	public String password = "";
	/** SALE, FORCE or TIPEDIT. */
	public String transtype = "";
	public String amount = "";
	public String tip = "";
	public String cardnumber = "";
	public String expiry = "";
	public String track2 = "";
	/** The gate id of the earlier authorization, for FORCE and TIPEDIT. */
	public String gateid = "";
}
