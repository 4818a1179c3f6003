// Stand-in for the JaldaTor gateway library's transaction reply, with the fields the app reads.
package com.jaldator.library.transact.processtransaction;

public class ProcessTransactionReply {

	private final String response;
	private final String gateid;
	private final String authcode;
	private final String approved;
	private final String approvedamt;
	private final String description;

	public ProcessTransactionReply(String response, String gateid, String authcode, String approved, String approvedamt, String description) {
		this.response = response;
		this.gateid = gateid;
		this.authcode = authcode;
		this.approved = approved;
		this.approvedamt = approvedamt;
		this.description = description;
	}

	public String getResponse() { return response; }
	public String getGateid() { return gateid; }
	public String getAuthcode() { return authcode; }
	public String getApproved() { return approved; }
	public String getApprovedamt() { return approvedamt; }
	public String getDescription() { return description; }
}
