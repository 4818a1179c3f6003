/*
 * Holds one mapping from a card type to a card-processing company for one affiliate, and loads the
 * whole set from a server JSON reply. fromJson replaces the global StaticDeclarations.CardMappings
 * with a new map and fills it from the ccMaps array. Each entry is keyed by a CCMapKey built from
 * the upper-cased card type and the numeric affiliate ID.
 */
package ralleren.driver.models;

import ralleren.driver.common.StaticDeclarations;
import ralleren.driver.interfaces.ExceptionListener;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class CCMappings
{
	private String							CreditCardType;
	private String							CreditCardCompany;
	private String							iAffiliateID;

	public CCMappings(String _CreditCardType, String _CreditCardCompany, String _iAffiliateID)
	{
		this.CreditCardType = _CreditCardType;
		this.CreditCardCompany = _CreditCardCompany;
		this.iAffiliateID = _iAffiliateID;
	}
	
	public static void fromJson(JSONObject respMis, ExceptionListener exception)
	{
		// The map is replaced before parsing, so a failure partway leaves only the entries read
		// before it.
		StaticDeclarations.CardMappings = new HashMap<CCMapKey, CCMappings>();
		
		try
		{
			JSONArray parameters = respMis.getJSONArray("ccMaps");
			
			for (int i = 0; i < parameters.length(); i++)
			{
				JSONObject parameter = parameters.getJSONObject(i);
				
				CCMappings config = new CCMappings("", "", "");
				// Upper-casing stores "visa" and "VISA" alike as "VISA", so lookups must
				// upper-case too.
				config.CreditCardType = parameter.getString("CreditCardType").toUpperCase();
				config.CreditCardCompany = parameter.getString("CreditCardCompany");
				config.iAffiliateID = parameter.getString("iAffiliateID");
				
				// parseInt throws on a non-numeric affiliate ID, which ends the whole loop through
				// the catch below.
				StaticDeclarations.CardMappings.put(new CCMapKey(config.CreditCardType, Integer.parseInt(config.iAffiliateID)), config);
			}
		}
		catch (Exception e)
		{
			// Failures are reported with the toast flag false and the exception's localized
			// message.
			exception.callBackExceptionListener(
					"[Exception in CCProcessingCompany:fromJson]"
					+ " \n[" + e.getLocalizedMessage() + "]",
					false);
			e.printStackTrace();
		}
	}
	
	public String getCreditCardType()
	{
		// Type and company names are trimmed on read; the affiliate ID is returned as stored.
		return CreditCardType.trim();
	}

	public void setCreditCardType(String creditCardType)
	{
		this.CreditCardType = creditCardType;
	}

	public String getCardProcessingCompany()
	{
		return CreditCardCompany.trim();
	}

	public void setCardProcessingCompany(String cardProcessingCompany)
	{
		this.CreditCardCompany = cardProcessingCompany;
	}

	public String getiAffiliateID()
	{
		return iAffiliateID;
	}

	public void setiAffiliateID(String iAffiliateID)
	{
		this.iAffiliateID = iAffiliateID;
	}
	
	@Override
	public String toString()
	{
		// Joins the raw, untrimmed fields with "|", for example "VISA|Co|3".
		return CreditCardType + "|" + CreditCardCompany + "|" + iAffiliateID;
	}
}
