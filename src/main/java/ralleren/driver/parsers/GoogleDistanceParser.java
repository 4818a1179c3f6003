/*
 * Finds the shortest of several route alternatives in a directions-style JSON response and returns
 * its length. Routes are compared by the first leg's distance in meters. The winner's distance
 * text is shown as a toast, and its duration is stored in whole minutes in a static field. The
 * meters are then converted to miles or kilometers according to the distance unit in the handshake
 * settings.
 */
package ralleren.driver.parsers;

import android.widget.Toast;

import ralleren.driver.CabDispatch;
import ralleren.driver.common.StaticDeclarations;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GoogleDistanceParser {
	
	/**
	 * Set only as a side effect of getDistance; seconds / 60 is integer division, so 179 s gives
	 * 1.0.
	 */
	public static double minutes;

	/**
	 * Parse the json response and returns the value i.e. of distance.
	 * 
	 * @param JsonRoutes the routes of the google map response
	 * @return the distance
	 */
	public static Double getDistance(JSONArray JsonRoutes) {

		Double distance = 0.0;

		try {

			JSONObject JsonObject = JsonRoutes.getJSONObject(0);

			int minDistance = JsonObject.getJSONArray("legs").getJSONObject(0)
					.getJSONObject("distance").getInt("value");

			JSONObject correctDuration = JsonObject.getJSONArray("legs").getJSONObject(0).getJSONObject("duration");

			for (int i = 1; i < JsonRoutes.length(); i++) {

				int newDist = JsonRoutes.getJSONObject(i).getJSONArray("legs")
						.getJSONObject(0).getJSONObject("distance")
						.getInt("value");

				// A strict comparison keeps the earliest route when distances tie.
				if (minDistance > newDist) {
					minDistance = newDist;
					JsonObject = JsonRoutes.getJSONObject(i);
					correctDuration = JsonRoutes.getJSONObject(i).getJSONArray("legs").getJSONObject(0).getJSONObject("duration");
				}

			}


			String text =  JsonObject.getJSONArray("legs").getJSONObject(0)
					.getJSONObject("distance").getString("text");


			Toast.makeText(CabDispatch.getContext(), text, Toast.LENGTH_LONG).show();

			int seconds = correctDuration.getInt("value");

			minutes = seconds / 60;

			String distanceUnit = StaticDeclarations.handShakeResponse.getSDGeneralSettings().getSDUnitOfDistance();

			// For example, 3218 m gives about 2.0 miles, or 3.218 km for any other unit.
			if (distanceUnit.equalsIgnoreCase("miles") || distanceUnit.equalsIgnoreCase("mile"))
				distance = Double.valueOf(minDistance / 1609.0);
			else
				distance = Double.valueOf(minDistance / 1000.0);

		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		// Stays 0.0 when any JSON lookup fails, including for an empty routes array.
		return distance;
	}


}
