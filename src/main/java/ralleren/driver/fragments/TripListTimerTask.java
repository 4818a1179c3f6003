/*
 * Timer task that, when fired, clears every entry in the shared preferences held in
 * StaticDeclarations, on the UI thread of the trip list fragment's activity.
 */
package ralleren.driver.fragments;

import ralleren.driver.common.StaticDeclarations;

import java.util.TimerTask;

class TripListTimerTask extends TimerTask {

    final TripListFragment tripListFragment;

    TripListTimerTask(TripListFragment tripListFragment){
        this.tripListFragment = tripListFragment;
    }

    @Override
    public void run() {
        // The fragment must still be attached when the timer fires, because getActivity() returns
        // null otherwise.
        tripListFragment.getActivity().runOnUiThread(new Runnable() {

            @Override
            public void run() {

                //Clear shared-pref
                StaticDeclarations.softmeterPref.edit().clear().apply();
            }
        });
    }
}
