/*
 * Timer task that, when fired, switches to the UI thread of the activity held in
 * StaticDeclarations and has the trip details fragment pick up the customer.
 */
package ralleren.driver.fragments;

import android.app.AlertDialog;

import ralleren.driver.common.StaticDeclarations;

import java.util.TimerTask;

class PickUpTimerTask extends TimerTask {

    final TripDetailsFragment tripDetailsFragment;

    PickUpTimerTask(TripDetailsFragment tripDetailsFragment){
        this.tripDetailsFragment = tripDetailsFragment;
    }

    @Override
    public void run() {
        // TimerTask.run executes on the Timer's background thread, so the fragment work is posted
        // to the UI thread.
        StaticDeclarations.ACTIVITY_GLOBAL_CONTEXT.runOnUiThread(() -> {
            AlertDialog alertDialog = new AlertDialog.Builder(tripDetailsFragment.getContext()).create();
            if (alertDialog.isShowing()) {
                alertDialog.dismiss();
            }
            tripDetailsFragment.performPickUpCustomer();
        });
    }
}
