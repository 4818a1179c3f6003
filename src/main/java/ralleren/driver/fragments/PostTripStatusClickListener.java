/*
 * Dialog button listener that closes the dialog, then has the trip details fragment send the
 * post-trip status.
 */
package ralleren.driver.fragments;

import android.content.DialogInterface;

class PostTripStatusClickListener implements DialogInterface.OnClickListener {

    final TripDetailsFragment tripDetailsFragment;

    PostTripStatusClickListener(TripDetailsFragment tripDetailsFragment){
        this.tripDetailsFragment = tripDetailsFragment;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // The dialog closes first, for whichever button was pressed.
        dialog.dismiss();
        tripDetailsFragment.sendPostTripStatus();
    }
}
