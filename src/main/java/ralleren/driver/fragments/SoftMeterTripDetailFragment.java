/*
 * Shows one text row for each trip in progress that has a softmeter, rebuilt from the shared trip
 * list and softmeter map every second while the fragment is resumed. The refresh runnable reposts
 * itself on a main-thread handler, so it can touch the views. onResume starts the loop and onPause
 * removes it, so the loop runs only between those two calls.
 */
package ralleren.driver.fragments;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import java.util.Locale;

import ralleren.driver.R;
import ralleren.driver.Softmeter;
import ralleren.driver.common.StaticDeclarations;
import ralleren.driver.models.Trip;

/**
 * The softmeter of each trip in progress: fare, distance and time, refreshed every second.
 */
public class SoftMeterTripDetailFragment extends Fragment {

    public static final String TAG = "SOFTMETERTRIPDETAILFRAGMENT";

    private final Handler handler = new Handler(Looper.getMainLooper());
    private TextView tvMeters;

    /**
     * Draws, then reposts itself for one second later; removeCallbacks in onPause is what ends the
     * chain.
     */
    private final Runnable refresh = new Runnable() {
        @Override
        public void run() {
            showMeters();
            handler.postDelayed(this, 1000);
        }
    };

    public static SoftMeterTripDetailFragment newInstance() {
        return new SoftMeterTripDetailFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_softmeter_trip_detail, container, false);
        tvMeters = view.findViewById(R.id.softmeter_trip_detail_meters);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        handler.post(refresh);
    }

    @Override
    public void onPause() {
        handler.removeCallbacks(refresh);
        super.onPause();
    }

    private void showMeters() {
        StringBuilder sb = new StringBuilder();
        for (Trip trip : StaticDeclarations.inProgressTripList) {
            Softmeter meter = Trip.softMeterTripList.get(String.valueOf(trip.getServiceID()));
            // A trip with no softmeter under its service id is left out of the list.
            if (meter == null)
                continue;
            // Values use the US locale, so the decimal mark is a dot: a fare of 12.345 shows as
            // 12.35, and a time of 7.06 shows as 7.1.
            sb.append(getString(R.string.softmeter_trip_detail_row, String.valueOf(trip.getServiceID()),
                    String.format(Locale.US, "%.2f", meter.fare),
                    String.format(Locale.US, "%.2f", meter.tripTotalDistance),
                    String.format(Locale.US, "%.1f", meter.tripTotalTime))).append('\n');
        }
        // With no rows at all, the view shows the no-trips string instead of an empty text.
        tvMeters.setText(sb.length() > 0 ? sb.toString() : getString(R.string.softmeter_trip_detail_none));
    }
}
