package ralleren.driver.fragments;

import android.content.DialogInterface;

class TripPaymentViewFragment$31
        implements DialogInterface.OnClickListener {

    final TripPaymentViewFragment fragment;

    TripPaymentViewFragment$31(TripPaymentViewFragment paramTripPaymentViewFragment) {
        this.fragment = paramTripPaymentViewFragment;
    }

    public void onClick(DialogInterface dialog, int which) {
        // System.gc only suggests a collection to the runtime; the dialog is dismissed either way.
        System.gc();
        dialog.dismiss();
    }
}
