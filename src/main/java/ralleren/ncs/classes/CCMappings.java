/*
 * Holds one credit card type paired with a processing company name and an integer affiliate id.
 * The values are set through the constructor or changed through setters, and both string getters
 * trim on each read.
 */
package ralleren.ncs.classes;

public class CCMappings
{
	private String     CreditCardType;
	private String     CreditCardCompany;
	private int iAffiliateID;
	
	public CCMappings(String _CardType, String _cardCompany, int _iAffiliateId)
	{
		this.CreditCardType = _CardType;
		this.CreditCardCompany = _cardCompany;
		this.iAffiliateID = _iAffiliateId;
	}


	public String getCreditCardType() {
		// Trims on read, so a null type makes this throw NullPointerException; the stored value
		// keeps any padding, which toString still shows.
		return CreditCardType.trim();
	}


	public void setCreditCardType(String creditCardType) {
		CreditCardType = creditCardType;
	}


	public String getCardProcessingCompany() {
		return CreditCardCompany.trim();
	}


	public void setCardProcessingCompany(String cardProcessingCompany) {
		this.CreditCardCompany = cardProcessingCompany;
	}


	public int getiAffiliateID() {
		return iAffiliateID;
	}


	public void setiAffiliateID(int iAffiliateID) {
		this.iAffiliateID = iAffiliateID;
	}
	
	public String toString()
	{
		// Joins the raw, untrimmed fields with "|", so padded values appear here exactly as
		// stored.
		return CreditCardType +"|"+CreditCardCompany +"|"+iAffiliateID;
	}
	
	
	
	

}
