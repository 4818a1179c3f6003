/*
 * Turns a latitude and longitude into an android.location.Address by sending an HTTP request
 * through HttpVolleyRequests and building the address from the JSON reply. performReverseGeoCode
 * stores the coordinates and sends the request, with this object as both response and exception
 * listener. callbackResponseReceived then sends a reply with status OK to fromJson, and any other
 * status yields an "Unknown Address" placeholder. Both paths deliver the result through the
 * ReverseGeoCodeCallBack, so setReverseGeoCodeCallBack must be called before a reply arrives. lat
 * and lng are shared state read when the reply is handled, so a second request made before the
 * first reply returns overwrites them.
 */
package ralleren.driver.google;

import android.location.Address;

import ralleren.driver.common.StaticClasses;
import ralleren.driver.common.StaticDeclarations;
import ralleren.driver.interfaces.CallbackResponseListener;
import ralleren.driver.interfaces.ExceptionListener;
import ralleren.driver.utils.network.HttpVolleyRequests;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

public class ReverseGeoCode implements CallbackResponseListener, ExceptionListener
{
	/**
	 * These hold the coordinates of the latest request, kept so both reply paths can stamp them
	 * onto the Address they build.
	 */
	private double 							lat, lng;
	/**
	 * This is dereferenced directly in both reply paths, so it has to be set before any reply is
	 * handled.
	 */
	private ReverseGeoCodeCallBack  		_onReverseGeoCodeCompleted;

	List<Address> currAddressList = new ArrayList<Address>();

	/**
	 * Accepts latitude and longitude values and requests reverse geo coding
	 * for them; the result is passed to the callback as an Address object
	 * (locality, administrative area etc.)
	 * 
	 * @param lat
	 * @param lng
	 * 
	 */
	public void performReverseGeoCode(double lat, double lng)
	{
		
		this.lat = lat;
		this.lng = lng;
		// The REVERSE_GEOCODE code passed below is what callbackResponseReceived checks to
		// recognise this reply.
		HttpVolleyRequests requests = new HttpVolleyRequests(StaticDeclarations.GLOBAL_CONTEXT, this, this);
		// The coordinates are appended by plain double concatenation, so 12.5 and -3.25 give
		// "?latlng=12.5,-3.25".
		requests.getHttpResponse(StaticClasses.APIs.REVERSE_GEOCODE, "?latlng=" + this.lat + "," + this.lng);
	}

	/**
	 * 
	 * @param listener
	 *            - Reverse geocoding call back implementation
	 */
	public void setReverseGeoCodeCallBack(ReverseGeoCodeCallBack listener)
	{
		_onReverseGeoCodeCompleted = listener;
	}

	/**
	 * Merges address components from at most the first two results into one value per kind, then
	 * builds one address line and fills an Address with it. Each kind keeps the first value found,
	 * except locality, which any later "locality" component overwrites.
	 * administrative_area_level_2 fills locality only while no locality has been found.
	 */
	public void fromJson(JSONArray results)
	{
		String Number = "", Premise = "", Sublocality1 = "", Sublocality2 = "", Neighborhood = "", Locality = "", PostCode = "", CountryCode = "", AdminArea = "", AdminArea2 = "", Route = "", Sublocality3 = "";
		Address ReverseGeoCodedAddress = new Address(Locale.US);
		
		// This caps the scan: 5 results give 2 and 1 gives 1. An empty array gives 0, which leaves
		// every part empty and the line as ", ,  , ".
		int maxResults = results.length() > 2 ? 2 : results.length();
		for (int i = 0; i < maxResults; i++)
		{
			try
			{
				for(int ii = 0; ii < results.getJSONObject(i).length(); ii++)
				{
					JSONArray AddressComponent = results.getJSONObject(i).getJSONArray("address_components");
					for(int j = 0; j < AddressComponent.length(); j++)
					{
						JSONObject addCompItem = results.getJSONObject(i).getJSONArray("address_components").getJSONObject(j);
						
						// Components without a types array are skipped.
						if(addCompItem.has("types"))
						{
							JSONArray types = addCompItem.getJSONArray("types");
							
							for(int jj = 0; jj < types.length(); jj++)
							{
								String t = types.getString(jj);
								
								// Types match case-insensitively, and the else-if chain lets one
								// type string fill at most one part, in the order listed.
								if(Number.equalsIgnoreCase("") && t.equalsIgnoreCase("street_number"))
									Number = addCompItem.getString("long_name");
								else if(Premise.equalsIgnoreCase("") && t.equalsIgnoreCase("premise"))
									Premise = addCompItem.getString("long_name");
								else if(Route.equalsIgnoreCase("") && t.equalsIgnoreCase("route"))
									Route = addCompItem.getString("long_name");
								else if(Neighborhood.equalsIgnoreCase("") && t.equalsIgnoreCase("neighborhood"))
									Neighborhood = addCompItem.getString("long_name");
								else if(Sublocality1.equalsIgnoreCase("") && t.equalsIgnoreCase("sublocality_level_1"))
									Sublocality1 = addCompItem.getString("long_name");
								else if(Sublocality2.equalsIgnoreCase("") && t.equalsIgnoreCase("sublocality_level_2"))
									Sublocality2 = addCompItem.getString("long_name");
								else if(Sublocality3.equalsIgnoreCase("") && t.equalsIgnoreCase("sublocality_level_3"))
									Sublocality3 = addCompItem.getString("long_name");
								else if(t.equalsIgnoreCase("locality"))
									Locality = addCompItem.getString("long_name");
								else if(Locality.equalsIgnoreCase("") && t.equalsIgnoreCase("administrative_area_level_2"))
									Locality = addCompItem.getString("long_name");
								else if(PostCode.equalsIgnoreCase("") && t.equalsIgnoreCase("postal_code"))
									PostCode = addCompItem.getString("long_name");
								else if(CountryCode.equalsIgnoreCase("") && t.equalsIgnoreCase("country"))
									CountryCode = addCompItem.getString("short_name");
								else if(AdminArea.equalsIgnoreCase("") && t.equalsIgnoreCase("administrative_area_level_1"))
									AdminArea = addCompItem.getString("long_name");
								else if(AdminArea2.equalsIgnoreCase("") && t.equalsIgnoreCase("administrative_area_level_2"))
									AdminArea2 = addCompItem.getString("long_name");
							}
						}
					}
				}
				
				// Further results are skipped once this one yields a street number or premise, a
				// route or both sublocality levels 1 and 2, a locality, a level-1 admin area and a
				// country.
				if((!Number.equals("") || !Premise.equals(""))&&((!Sublocality1.equals("") && !Sublocality2.equals("")) || !Route.equals(""))&&(!Locality.equals(""))&&(!AdminArea.equals(""))&&(!CountryCode.equals("")))
				{
					break;
				}
			}
			catch(Exception ex)
			{
				// A malformed result is logged and the loop moves on, keeping whatever parts were
				// already filled.
				ex.printStackTrace();
			}
		}
		
		// The line starts with the street number, else the premise, else nothing.
		String AddressToSelect = "";
		
		if(!Number.equals(""))
			AddressToSelect = Number;
		else if (!Premise.equals(""))
			AddressToSelect = Premise;
		
		// A route whose lowercase form starts with "unnamed" is replaced by sublocalities from
		// level 3 down to 1, each added only if the text does not already contain it. Number "12",
		// route "Unnamed Road", level 2 "North" and level 1 "Town" give "12 North Town".
		if(!Route.equals("") && !Route.toLowerCase().startsWith("unnamed"))
			AddressToSelect += " " + Route;
		else
		{
			if (!Sublocality3.equals("") && !AddressToSelect.contains(Sublocality3))
				AddressToSelect += (" " + Sublocality3); 
			if (!Sublocality2.equals("") && !AddressToSelect.contains(Sublocality2))
				AddressToSelect += (" " + Sublocality2); 
			if (!Sublocality1.equals("") && !AddressToSelect.contains(Sublocality1))
				AddressToSelect += (" " + Sublocality1);
		}

		// Neighborhood is the last fallback when none of the earlier parts produced text.
		if(AddressToSelect.equals(""))
			AddressToSelect = Neighborhood;
		
		// For example, "12 Main St", "Town", "State", "12345" and "XX" give "12 Main St, Town,
		// State 12345, XX". Empty parts leave their separators in place.
		String FullAddressToSelect = AddressToSelect + ", " + Locality + ", " + AdminArea + " " + PostCode + ", " + CountryCode;
		
		ReverseGeoCodedAddress.setAddressLine(0, FullAddressToSelect);
		// Sublocality is left blank even when found, so it appears only inside the address line.
		ReverseGeoCodedAddress.setSubLocality("");
		ReverseGeoCodedAddress.setAdminArea(AdminArea);
		ReverseGeoCodedAddress.setLocality(Locality);
		ReverseGeoCodedAddress.setCountryCode(CountryCode);
		ReverseGeoCodedAddress.setPostalCode(PostCode);
		ReverseGeoCodedAddress.setSubAdminArea(AdminArea2);
		ReverseGeoCodedAddress.setLatitude(lat);
		ReverseGeoCodedAddress.setLongitude(lng);
		
		// The listener receives this Address even when every part is empty.
		_onReverseGeoCodeCompleted.onReverseGeoCodeCompleted(ReverseGeoCodedAddress);
	}

	@Override
	public void callbackResponseReceived(int requestCode, JSONObject response, int responseCode)
	{
		// Replies with another request code, and null responses, are dropped without calling the
		// listener.
		if(requestCode == StaticClasses.APIs.REVERSE_GEOCODE)
		{
			if (response != null)
			{
				try
				{
					// The status is compared with the Status enum name, so only exactly "OK" leads
					// to parsing. ZERO_RESULTS or any error status falls through to the
					// placeholder.
					if(response.has("status") && response.get("status").equals(Status.OK.name()))
					{
						fromJson(response.getJSONArray("results"));
					}
					else
					{
						// The placeholder carries only the requested coordinates and an "Unknown
						// Address" line, with every text part blank.
						Address ReverseGeoCodedAddress = 	new Address(Locale.US);
						ReverseGeoCodedAddress.setAddressLine(0, "Unknown Address");
						ReverseGeoCodedAddress.setCountryCode("");
						ReverseGeoCodedAddress.setLongitude(lng);
						ReverseGeoCodedAddress.setLatitude(lat);
						ReverseGeoCodedAddress.setPostalCode("");
						ReverseGeoCodedAddress.setLocality("");
						ReverseGeoCodedAddress.setSubLocality("");
						ReverseGeoCodedAddress.setSubAdminArea("");
						ReverseGeoCodedAddress.setAdminArea("");
						ReverseGeoCodedAddress.setCountryName("");
						ReverseGeoCodedAddress.setCountryName("");
						
						_onReverseGeoCodeCompleted.onReverseGeoCodeCompleted(ReverseGeoCodedAddress);
					}
				}
				catch (Exception e)
				{
					// An exception here is only logged, so the listener may never be called. This
					// includes a missing "results" array.
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * Errors reported through this method are ignored, and no Address is delivered for them.
	 */
	@Override
	public void callBackExceptionListener(String Value, boolean isToastToBeShown)
	{}

	/**
	 * This is the single-method receiver for the Address built by either reply path.
	 */
	public interface ReverseGeoCodeCallBack
	{
		/**
		 * It is invoked when reverse geo coding is done
		 * 
		 * @param reverseCodedAddress
		 *            - the address of the passed latitude and longitude
		 */
		abstract void onReverseGeoCodeCompleted(Address reverseCodedAddress);
	}

}//End ReverseGeoCode
