// Stand-in for the JaldaTor gateway call. It answers only when the request's url points at this machine,
// and decides by a rule on the input: SALE needs an amount above zero and a card (number or track 2)
// that passes the Luhn check, and its reply carries a new gate id; FORCE and TIPEDIT need the gate id of the
// earlier authorization, one this gateway issued. The reply reaches the callback on the main thread, as the
// library's replies do.
package com.jaldator.library.transact.service;

import android.os.Handler;
import android.os.Looper;

import com.jaldator.library.transact.callback.ProcessTransactionCallback;
import com.jaldator.library.transact.processtransaction.ProcessTransactionReply;
import com.jaldator.library.transact.processtransaction.ProcessTransactionRequest;

import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import gateway.GatewayRule;

public class TransactProcessTransaction {

	/** The gate ids of the sales this gateway approved. */
	private static final Set<String> issued = ConcurrentHashMap.newKeySet();

	public void processTransaction(ProcessTransactionRequest request, ProcessTransactionCallback callback) {
		ProcessTransactionReply reply = decide(request);
		new Handler(Looper.getMainLooper()).post(() -> callback.getProcessTransactionReply(reply));
	}

	private static ProcessTransactionReply decide(ProcessTransactionRequest request) {
		if (!GatewayRule.pointsAtThisMachine(request.url))
			return new ProcessTransactionReply("Error", "", "", "0", "0.00", "Gateway not reachable: " + request.url);
		double amount = GatewayRule.amount(request.amount);
		if (amount <= 0)
			return new ProcessTransactionReply("Error", "", "", "0", "0.00", "Invalid amount");
		boolean followUp = request.transtype.equalsIgnoreCase("FORCE") || request.transtype.equalsIgnoreCase("TIPEDIT");
		if (followUp ? !issued.contains(request.gateid) : !GatewayRule.cardAccepted(GatewayRule.panOf(request.cardnumber, request.track2)))
			return new ProcessTransactionReply("Declined", "", "", "0", "0.00", followUp ? "No earlier authorization" : "Card declined");
		long id = GatewayRule.nextId();
		if (!followUp)
			issued.add(String.valueOf(id));
		return new ProcessTransactionReply("Success", followUp ? request.gateid : String.valueOf(id), GatewayRule.approvalCode(id), "1", GatewayRule.money(amount), "Approved");
	}
}
