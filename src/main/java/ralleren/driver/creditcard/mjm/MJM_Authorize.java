/*
 * Builds one authorize request as an XML message, escaping each string field with
 * TextUtils.htmlEncode, and hands it to the processor library's CreditCard.ProcessTransaction. The
 * raw reply string is returned unparsed. The card goes either as swiped track data or as a keyed
 * account number with expiry, never both.
 */
package ralleren.driver.creditcard.mjm;

import android.text.TextUtils;

import com.mjminnovations.transactions.CreditCard;

/**
 * Builds and sends an authorize (pre-auth) message, laid out as MJM_Sale's with type code 3.
 */
public class MJM_Authorize
{
	private final Integer TransactionType = 3;
	private final Integer POSEntryType = 1;
	private final String _userID, _userPwd, _bankID, _merchantID;
	private final float Amount1;
	private final String AccountNumber, ExpirationDate, TrackII;

	public MJM_Authorize(String userID, String userPwd, String bankID, String merchantID, float amount1, String accountNumber, String expirationDate, String trackII)
	{
		this._userID = userID;
		this._userPwd = userPwd;
		this._bankID = bankID;
		this._merchantID = merchantID;
		this.Amount1 = amount1;
		this.AccountNumber = accountNumber;
		this.ExpirationDate = expirationDate;
		this.TrackII = trackII;
	}

	public String SendAuthorizeRequest()
	{
		// Amount1 is appended in a float's string form: for example, 12.5f becomes 12.5 and 20f
		// becomes 20.0.
		StringBuilder msg = new StringBuilder("<?xml version=\"1.0\" standalone=\"yes\"?><Msg><Header>")
				.append("<UserID>").append(TextUtils.htmlEncode(_userID)).append("</UserID>")
				.append("<UserPwd>").append(TextUtils.htmlEncode(_userPwd)).append("</UserPwd>")
				.append("<BankID>").append(TextUtils.htmlEncode(_bankID)).append("</BankID>")
				.append("<MerchantID>").append(TextUtils.htmlEncode(_merchantID)).append("</MerchantID>")
				.append("</Header><Request>")
				.append("<TransactionType>").append(TransactionType).append("</TransactionType>")
				.append("<Amount1>").append(Amount1).append("</Amount1>")
				.append("<POSEntryType>").append(POSEntryType).append("</POSEntryType>");
		// More than two non-blank characters of track data choose the swiped form. For example, a
		// TrackII of two spaces trims to length 0, so AccountNumber and ExpirationDate are sent
		// instead.
		if (TrackII.trim().length() > 2)
			msg.append("<TrackII>").append(TextUtils.htmlEncode(TrackII)).append("</TrackII>");
		else
			msg.append("<AccountNumber>").append(TextUtils.htmlEncode(AccountNumber)).append("</AccountNumber>")
					.append("<ExpirationDate>").append(TextUtils.htmlEncode(ExpirationDate)).append("</ExpirationDate>");
		msg.append("</Request></Msg>");
		return new CreditCard().ProcessTransaction(msg.toString());
	}
}
