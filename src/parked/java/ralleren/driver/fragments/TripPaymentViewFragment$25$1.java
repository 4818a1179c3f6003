package ralleren.driver.fragments;

import android.content.DialogInterface;

class TripPaymentViewFragment$25$1 implements android.content.DialogInterface.OnClickListener {
    final TripPaymentViewFragment$25 outer;
    
    TripPaymentViewFragment$25$1(TripPaymentViewFragment$25 outer)
    {
        this.outer = outer;
    }
    
    public void onClick(DialogInterface dialog, int which)
    {
        // While a tip edit is pending, this click only clears the flag and skips the explicit
        // dismiss. Later clicks dismiss.
        if (TripPaymentViewFragment.TIP_EDIT_CALLED)
        {
            TripPaymentViewFragment.TIP_EDIT_CALLED = false;
        }
        else
        {
            System.gc();
            dialog.dismiss();
        }
    }
}
