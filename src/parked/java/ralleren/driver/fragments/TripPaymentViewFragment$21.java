package ralleren.driver.fragments;

import android.content.DialogInterface;

import ralleren.driver.common.StaticDeclarations;

class TripPaymentViewFragment$21 implements android.content.DialogInterface.OnClickListener {
    final TripPaymentViewFragment fragment;

    TripPaymentViewFragment$21(TripPaymentViewFragment fragment)
    {
        this.fragment = fragment;
    }
    
    public void onClick(DialogInterface dialog, int which)
    {
        // Payment is marked received before dismissing. The email prompt then follows as a
        // separate dialog.
        this.fragment.paymentReceived("CreditCard Payment Successful");
        System.gc();
        dialog.dismiss();
        // The receipt email prompt appears only when isNewTrip is not 2 and the handshake settings
        // enable receipt email.
        if ((this.fragment.isNewTrip != 2) && (StaticDeclarations.handShakeResponse.getSDGeneralSettings().isSDEnableReceiptEmail())) {
            this.fragment.showEmailTextDialog(this.fragment.tripItem.getConfirmationNo());
        }
    }
}
