/*
 * Binds trip offers to list rows and matches trips by trip number rather than by object identity.
 * getView greys out and disables rows whose selection time has expired according to the hosting
 * TaxiPlexer activity, and greys pickups that are too far ahead. It fills each column from the
 * trip and from flags in AVL_Service and its preferences. When the "ShowWallEstimates" preference
 * is off, fare and mileage are left blank and the column weights change instead. The trip list is
 * shared with ArrayAdapter, and remove edits that list directly.
 */
package ralleren.ncs.adapters;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import ralleren.ncs.AVL_Service;
import ralleren.ncs.Farsi;
import ralleren.ncs.TaxiPlexer;
import ralleren.ncs.WallTrip;
import ralleren.regencycab.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

public class WallTripAdapter extends ArrayAdapter<WallTrip> {
	private ArrayList<WallTrip> wallTrips;
	Context caller_context;

	/**
	 * The US locale fixes the month and AM/PM text whatever the device language. "hh" is 12-hour,
	 * so 14:05 prints as "02:05 PM".
	 */
	private SimpleDateFormat displayDateFormat = new SimpleDateFormat(
			"MM/dd/yy", Locale.US);
	private SimpleDateFormat displayTimeFormat1 = new SimpleDateFormat(
			"hh:mm a", Locale.US);
	/**
	 * Default size only; the constructor replaces it with the caller's value.
	 */
	float miscFont = 12;

	public WallTripAdapter(Context context, int resource,
			ArrayList<WallTrip> trips, float font) {
		super(context, resource, trips);
		this.caller_context = (Context) context;
		this.wallTrips = trips;
		miscFont = font;
	}

	/**
	 * Returns the index of the first trip with an equal trip number, or -1 when none matches, so a
	 * separate object describing the same trip is still found.
	 */
	public int getPosition(WallTrip myObject) {
		for (int i = 0; i < wallTrips.size(); i++)
			if (wallTrips.get(i).tripNumber.equals(myObject.tripNumber))
				return i;
		return -1;
	}

	/**
	 * Removes every entry with the given trip number, not only the first. The i-- re-checks the
	 * same index after the list shifts left, so two adjacent duplicates are both removed.
	 */
	public void remove(WallTrip myObject) {
		for (int i = 0; i < wallTrips.size(); i++)
			if (wallTrips.get(i).tripNumber.equals(myObject.tripNumber)) {
				wallTrips.remove(i);
				i--;
			}
	}

	/**
	 * Tells the list that some rows may be disabled, which getView does for expired trips.
	 */
	public boolean areAllItemsEnabled() {
		return false;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		View v = convertView;
		WallTrip trip = wallTrips.get(position);

		// A recycled view keeps its earlier state, which is why the background and enabled flag
		// are always set again below.
		if (v == null) {
			LayoutInflater vi = (LayoutInflater) caller_context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			v = vi.inflate(R.layout.wall_row, null);
		}

		if (trip != null) {
			// Only a TaxiPlexer host can say whether the trip's selection time has expired; under
			// any other context the row stays black and enabled.
			if (((Context) caller_context) instanceof TaxiPlexer) {
				if (((TaxiPlexer) caller_context).IsSelectedTripTimeExpired(trip.tripNumber)) {
					v.setBackgroundColor(Color.GRAY);
					v.setEnabled(false);
				} else {
					v.setBackgroundColor(Color.BLACK);
					v.setEnabled(true);
				}
			} else {
				v.setBackgroundColor(Color.BLACK);
				v.setEnabled(true);
			}

			// A threshold of zero or less turns this off. Otherwise a pickup more than that many
			// minutes away is greyed but stays enabled. With a 60-minute threshold, a pickup 130
			// minutes ahead turns grey, while one 45 minutes ahead keeps its earlier colour.
			if (AVL_Service.SDTimeCallWallColorMinutes > 0) {
				Date serverDate = new Date();
				// Minutes until pickup by the device clock. A pickup 130 minutes
				// ahead gives 130; past pickups give zero or a negative value.
				long diffMinutes = ((trip.PUTime.getTime() - serverDate.getTime()) / (60 * 1000));
				if (diffMinutes > AVL_Service.SDTimeCallWallColorMinutes)
					v.setBackgroundColor(Color.GRAY);
			}

			TextView nameView = (TextView) v.findViewById(R.id.name);
			nameView.setText(trip.CustomerName);
			nameView.setTextSize(miscFont);
			nameView.setTypeface(Typeface.SERIF, Typeface.ITALIC);
			if (AVL_Service.SDShowPassengerNameOnWall == false)
				nameView.setVisibility(View.GONE);

			TextView phoneView = (TextView) v.findViewById(R.id.phone);
			phoneView.setText(trip.PhoneNumber);
			phoneView.setTextSize(miscFont);
			phoneView.setTypeface(Typeface.SERIF, Typeface.ITALIC);

			TextView distanceView = (TextView) v
					.findViewById(R.id.distanceFromPickUpLocation);

			// Reset first because a recycled row may have been hidden; a distance of -1 hides the
			// cell.
			distanceView.setVisibility(View.VISIBLE);
			if (trip.DistanceFromVehicle == -1) {
				distanceView.setVisibility(View.GONE);
			} else {
				String myLanguage = AVL_Service.pref.getString("AppLanguage", "");
				if (myLanguage.equalsIgnoreCase("ur")) {
					distanceView.setTypeface(TaxiPlexer._Jameel_Noori_Nastaleeq_Kasheeda);
					// Both branches build the same text, and the Urdu branch only adds its
					// typeface. Locale.US keeps a dot as the decimal separator, so 3.456 shows as
					// "3.46mi".
					distanceView.setText(Farsi.Convert(caller_context.getResources().getString(R.string.Distance_From_Pickup_Location)) + String.format(Locale.US, "%.2f", trip.DistanceFromVehicle) + "mi");
				} else {
					distanceView.setText(Farsi.Convert(caller_context.getResources().getString(R.string.Distance_From_Pickup_Location)) + String.format(Locale.US, "%.2f", trip.DistanceFromVehicle) + "mi");
				}
			}

			distanceView.setTextSize(miscFont - 2f);
			distanceView.setTypeface(Typeface.SERIF, Typeface.ITALIC);
			// The row id is the trip number passed through Integer.valueOf, so a non-numeric trip
			// number throws NumberFormatException.
			v.setId(Integer.valueOf(trip.tripNumber));

			TextView IDView = (TextView) v.findViewById(R.id.tripID);
			IDView.setText(trip.ConfirmNumber);
			IDView.setTextSize(miscFont);
			IDView.setTypeface(Typeface.SERIF, Typeface.ITALIC);

			TextView timeView = (TextView) v.findViewById(R.id.pickupTime);
			timeView.setText(displayTimeFormat1.format(trip.PUTime));
			timeView.setTextSize(miscFont);
			timeView.setTypeface(Typeface.SERIF, Typeface.ITALIC);

			TextView zoneView = (TextView) v.findViewById(R.id.pickzone);
			zoneView.setTypeface(Typeface.SERIF, Typeface.BOLD_ITALIC);
			if (AVL_Service.ShowAddressOnWall == true) {
				zoneView.setTextSize(miscFont - 1f);
				zoneView.setText(TaxiPlexer.formatAddressOnOffer(trip.PUaddress));
			} else {
				zoneView.setTextSize(miscFont + 1f);
				zoneView.setText(" ");
			}

			// Widen the pickup zone and fare columns when "ShowWallEstimates" is off
			if (AVL_Service.pref.getBoolean("ShowWallEstimates", true) == false) {
				LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.MATCH_PARENT,
						LinearLayout.LayoutParams.WRAP_CONTENT, 0.48f);
				zoneView.setLayoutParams(params);
			}

			TextView fareView = (TextView) v.findViewById(R.id.fare);
			// The preference defaults to true, so estimates show unless the preference has been
			// set to false.
			if (AVL_Service.pref.getBoolean("ShowWallEstimates", true) == true) {
				fareView.setTextSize(miscFont + 1f);
				fareView.setTypeface(Typeface.SERIF, Typeface.BOLD_ITALIC);
				fareView.setText("$" + trip.EstFare);
			} else {
				LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.MATCH_PARENT,
						LinearLayout.LayoutParams.WRAP_CONTENT, 1f);
				fareView.setLayoutParams(params);
			}

			TextView losView = (TextView) v.findViewById(R.id.los);
			losView.setText("A:" + trip.AMBPassengers + "  W:" + trip.WheelChairPassengers);
			losView.setTextSize(miscFont);
			losView.setTypeface(Typeface.SERIF, Typeface.ITALIC);
			if (losView.getText().toString().equalsIgnoreCase("Ambulatory"))
				losView.setTextColor(Color.YELLOW);
			else
				losView.setTextColor(Color.MAGENTA);

			TextView dateView = (TextView) v.findViewById(R.id.pickdate);
			dateView.setText(displayDateFormat.format(trip.PUTime));
			dateView.setTextSize(miscFont);
			dateView.setTypeface(Typeface.SERIF, Typeface.ITALIC);

			TextView dropofView = (TextView) v.findViewById(R.id.dropzone);
			dropofView.setTextSize(miscFont + 1f);
			dropofView.setTypeface(Typeface.SERIF, Typeface.BOLD_ITALIC);
			// Without ShowDropZone the drop side reads "Unknown" while the pickup zone still
			// shows, for example "Z1 -> Unknown".
			if (AVL_Service.pref.getBoolean("ShowDropZone", true) == true) {
				dropofView.setText(trip.PickupZone + " -> " + trip.DropZone);
			} else {
				dropofView.setText(trip.PickupZone + " -> Unknown");
			}

			// Widen the drop zone and mileage columns when "ShowWallEstimates" is off
			if (AVL_Service.pref.getBoolean("ShowWallEstimates", true) == false) {
				LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.MATCH_PARENT,
						LinearLayout.LayoutParams.WRAP_CONTENT, 0.48f);
				dropofView.setLayoutParams(params);
			}

			TextView mileageView = (TextView) v.findViewById(R.id.mileage);
			if (AVL_Service.pref.getBoolean("ShowWallEstimates", true) == true) {
				mileageView.setTextSize(miscFont + 1f);
				mileageView.setTypeface(Typeface.SERIF, Typeface.BOLD_ITALIC);
				mileageView.setText(trip.EstMiles + "mi");
			} else {
				LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.MATCH_PARENT,
						LinearLayout.LayoutParams.WRAP_CONTENT, 1f);
				mileageView.setLayoutParams(params);
			}
		}
		// The tag holds the trip number as it is stored in the trip, alongside the integer id set
		// above.
		v.setTag(trip.tripNumber);
		return v;
	}
}
