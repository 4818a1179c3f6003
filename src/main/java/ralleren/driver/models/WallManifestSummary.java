/*
 * Builds the summary rows of the manifest list from a server response. arrayListFromJSon empties
 * the caller's list and reads each entry of RouteSummaryList into a new instance. It keeps the
 * route times both as raw strings and as Dates parsed with StaticDeclarations.mrmsDateTimeFormat.
 * Errors go to the supplied ExceptionListener, or to LocalExceptions when none is given. Instances
 * have only getters, so they are not changed after parsing.
 */
package ralleren.driver.models;

import ralleren.driver.CabDispatch;
import ralleren.driver.common.LocalExceptions;
import ralleren.driver.common.StaticDeclarations;
import ralleren.driver.interfaces.ExceptionListener;

import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/*
 * WallManifestSummary Class
 * 
 * Class for the Manifest List Item Summary view on the trip sheet list page
 * 
 */
public class WallManifestSummary {
	private String ManifestNumber;
	private String PickZoneName;
	private String DropZoneName;
	private String RouteStartTime;
	private String RouteEndTime;
	/**
	 * Parsed from stRouteStartTime, a different key from the one behind the raw RouteStartTime
	 * string.
	 */
	private Date stRouteStartTime;
	private Date stRouteEndTime;
	private Integer MaxWC;
	private Integer MaxAmbulatory;
	private Integer TotalNoOfTrip;
	private Integer TotalDistMile;
	private Integer TotalRouteMin;
	private Integer TotalCost;



	/*
	 * Function - arrayListFromJSon
	 * 
	 * Description - Fills the list with objects of this class read from the JSON object
	 */
	public static void arrayListFromJSon (JSONObject jsonObject, ExceptionListener exlistener, List<WallManifestSummary> manifestList) {
		// Cleared first, so rows from an earlier response are gone even when parsing then fails.
		manifestList.clear();
		// One try wraps the whole loop: a missing key or non-integer count in any entry stops the
		// loop, keeping the rows already added and dropping the rest.
		try {
			JSONArray routeSummaryList = jsonObject.getJSONArray("RouteSummaryList");
			for (int i = 0; i < routeSummaryList.length(); i++) {
				WallManifestSummary msummary = new WallManifestSummary();
				JSONObject jo = routeSummaryList.getJSONObject(i);
				msummary.ManifestNumber = jo.getString("ManifestNumber");
				msummary.PickZoneName = jo.getString("PickZoneName");
				msummary.DropZoneName = jo.getString("DropZoneName");
				msummary.RouteStartTime = jo.getString("RouteStartTime");
				msummary.RouteEndTime = jo.getString("RouteEndTime");
				msummary.MaxWC = jo.getInt("MaxWC");
				msummary.MaxAmbulatory = jo.getInt("MaxAmbulatory");
				msummary.TotalNoOfTrip = jo.getInt("TotalNoOfTrip");
				msummary.TotalDistMile = jo.getInt("TotalDistMile");
				msummary.TotalRouteMin = jo.getInt("TotalRouteMin");
				msummary.TotalCost = jo.getInt("TotalCost");
				
				String prep = jo.getString("stRouteStartTime");
				String pret = jo.getString("stRouteEndTime");

				//Convert the string dates to date objects and store
				try{
					// If either parse fails, the catch below replaces both dates with the same
					// fixed fallback, even one that parsed, and the row is still added.
					msummary.stRouteStartTime = StaticDeclarations.mrmsDateTimeFormat.parse(prep);
					msummary.stRouteEndTime = StaticDeclarations.mrmsDateTimeFormat.parse(pret);
				}catch(Exception e){
					//Throws a parse exception on an invalid date
					msummary.stRouteStartTime = StaticDeclarations.mrmsDateTimeFormat.parse("000001 01011900");
					msummary.stRouteEndTime = StaticDeclarations.mrmsDateTimeFormat.parse("000001 01011900");
					
					//Catch any exceptions
					String message = "[Exception in WallManifestSummary:fromJson:DATETIME-ISSUE] \n["+e.getLocalizedMessage()+"]";
					// Date problems are reported without a stack trace, unlike the outer catch.
					if (exlistener==null) {
						new LocalExceptions().LogException(CabDispatch.getContext(), message, false);
					}else {
						exlistener.callBackExceptionListener(message, false);
					}
				}
				//Add object to manifestlist
				manifestList.add(msummary);				
			}
		} catch (Exception e) {
			//Catch any exceptions
			String message = "[Exception in WallManifestSummary:arrayListFromJSon] \n["+e.getLocalizedMessage()+"]";
			// With a null listener, the error goes to LocalExceptions using the application
			// context from CabDispatch.
			if (exlistener==null) {
				new LocalExceptions().LogException(CabDispatch.getContext(), message, false);
			}else {
				exlistener.callBackExceptionListener(message, false);
			}
			e.printStackTrace();
		}		
	}


	//GETTERS
	public String getManifestNumber() {
		return ManifestNumber;
	}

	public String getPickZoneName() {
		return PickZoneName;
	}

	public String getDropZoneName() {
		return DropZoneName;
	}

	public String getRouteStartTime() {
		return RouteStartTime;
	}

	public String getRouteEndTime() {
		return RouteEndTime;
	}

	public Date getStRouteStartTime() 
	
	{
	    
		return stRouteStartTime;
	}

	public Date getStRouteEndTime() {
		return stRouteEndTime;
	}

	/**
	 * The boxed Integer getters return null on an instance made with the default constructor,
	 * since only arrayListFromJSon sets these fields.
	 */
	public Integer getMaxWC() {
		return MaxWC;
	}

	public Integer getMaxAmbulatory() {
		return MaxAmbulatory;
	}

	public Integer getTotalNoOfTrip() {
		return TotalNoOfTrip;
	}

	public Integer getTotalDistMile() {
		return TotalDistMile;
	}

	public Integer getTotalRouteMin() {
		return TotalRouteMin;
	}

	public Integer getTotalCost() {
		return TotalCost;
	}
}
