/*
 * Builds one post-authorize request, type code 4, with the same header layout as the authorize
 * message. It sends the request through CreditCard.ProcessTransaction and returns the processor's
 * raw reply. Unlike the authorize, it carries no card data: the earlier authorization is named by
 * a transaction id and an approval code, the same fields MJM_CreditCardResponse exposes.
 */
package ralleren.driver.creditcard.mjm;

import android.text.TextUtils;

import com.mjminnovations.transactions.CreditCard;

/**
 * Builds and sends a post-authorize message (type code 4): captures an earlier authorize, named by
 * its transaction id and approval code, for the final amount.
 */
public class MJM_PostAuthorize
{
	private final Integer TransactionType = 4;
	private final String _userID, _userPwd, _bankID, _merchantID;
	private final float Amount1;
	private final String TransactionID, ApprovalCode;

	public MJM_PostAuthorize(String userID, String userPwd, String bankID, String merchantID, float amount1, String transactionID, String approvalCode)
	{
		this._userID = userID;
		this._userPwd = userPwd;
		this._bankID = bankID;
		this._merchantID = merchantID;
		this.Amount1 = amount1;
		this.TransactionID = transactionID;
		this.ApprovalCode = approvalCode;
	}

	public String SendPostAuthorizeRequest()
	{
		// Only the string fields are escaped with htmlEncode; the type code and the float Amount1
		// go in their plain string forms, so 7.25f is sent as 7.25.
		return new CreditCard().ProcessTransaction(new StringBuilder("<?xml version=\"1.0\" standalone=\"yes\"?><Msg><Header>")
				.append("<UserID>").append(TextUtils.htmlEncode(_userID)).append("</UserID>")
				.append("<UserPwd>").append(TextUtils.htmlEncode(_userPwd)).append("</UserPwd>")
				.append("<BankID>").append(TextUtils.htmlEncode(_bankID)).append("</BankID>")
				.append("<MerchantID>").append(TextUtils.htmlEncode(_merchantID)).append("</MerchantID>")
				.append("</Header><Request>")
				.append("<TransactionType>").append(TransactionType).append("</TransactionType>")
				.append("<Amount1>").append(Amount1).append("</Amount1>")
				.append("<TransactionID>").append(TextUtils.htmlEncode(TransactionID)).append("</TransactionID>")
				.append("<ApprovalCode>").append(TextUtils.htmlEncode(ApprovalCode)).append("</ApprovalCode>")
				.append("</Request></Msg>").toString());
	}
}
