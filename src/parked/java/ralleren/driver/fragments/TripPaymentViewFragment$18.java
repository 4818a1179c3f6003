package ralleren.driver.fragments;

import android.content.DialogInterface;
import android.widget.Toast;

import com.belberen.sdk.TransactionType;

import ralleren.driver.R;
import ralleren.driver.classes.Utils;
import ralleren.driver.common.StaticDeclarations;
import ralleren.driver.common.StaticFunctions;
import ralleren.driver.models.CCProcessingCompany;

import java.util.Locale;

class TripPaymentViewFragment$18 implements android.content.DialogInterface.OnClickListener {
    final TripPaymentViewFragment fragment;
    final CCProcessingCompany ccProcessingCompany;
    
    TripPaymentViewFragment$18(TripPaymentViewFragment fragment, CCProcessingCompany ccProcessingCompany)
    {
        this.fragment = fragment;
        this.ccProcessingCompany = ccProcessingCompany;
    }
    
    public void onClick(DialogInterface dialog, int which)
    {
        try
        {
            // Set before any validation, so it stays true even when a check below returns early.
            this.fragment.bMerchantCopyPrinted = true;
            // A blank total becomes "0.00" and so is rejected by the amount check below.
            float totalVal = Utils.tryParseFloat(this.fragment.totalVal.getText().toString().trim().equalsIgnoreCase("") ? "0.00" : this.fragment.totalVal.getText().toString().trim(), 0.0F);
            // Expiry passes when empty or when its first two digits are below 13. A one-character
            // expiry fails, and non-digit leading characters throw and reach the catch.
            if ((this.fragment.tripItem.getCreditCardExpiry().equalsIgnoreCase("")) || ((this.fragment.tripItem.getCreditCardExpiry().length() > 1) && (Integer.parseInt(this.fragment.tripItem.getCreditCardExpiry().substring(0, 2)) < 13)))
            {
                if (totalVal > 0.0F)
                {
                    // The ceiling applies only when there is no prior auth code (2 or fewer
                    // characters), so pre-authorized trips can be charged beyond it.
                    if ((!(totalVal < StaticDeclarations.handShakeResponse.getMaxCCAmount())) && (this.fragment.tripItem.getAuthCode().trim().length() <= 2))
                    {
                        Toast.makeText(this.fragment.getActivity(), "Cannot charge more than $" + String.format("%.2f", new Object[] { (double) StaticDeclarations.handShakeResponse.getMaxCCAmount() }) + " on Credit Card\n" + "Contact back office to charge this amount", 1).show();
                        return;
                    }
                    if (StaticFunctions.isNetworkConnected(this.fragment.getActivity()))
                    {
                        // A blank pre-auth amount counts as 0. A non-numeric one throws and is
                        // reported by the catch.
                        final float last_metered_fare = Float.parseFloat(this.fragment.tripItem.getPreAuthAmount().trim().equalsIgnoreCase("") ? "0.00" : this.fragment.tripItem.getPreAuthAmount().trim());
                        // Post-auth may exceed the pre-authorized amount by up to 25%
                        final float pre_auth_amount_up_allow = (float)(last_metered_fare * 0.25);
                        // Processor names are compared ignoring case. The JaldaTor branch is the
                        // only one matched by suffix.
                        if (this.fragment.tripItem.getCardProcessor().equalsIgnoreCase("CAW"))
                        {
                            // Pay status 2 skips sending and feeds a success response straight to
                            // handlePaymentResp.
                            if (this.fragment.tripItem.getTripPayStatus().intValue() == 2)
                            {
                                // Response format is header, \002, status "1", "^", then the
                                // message.
                                this.fragment.handlePaymentResp("CAW_Header\002" + "1" + "^" + "CreditCard Payment successful");
                                return;
                            }
                            // An auth code longer than 2 characters means a prior authorization
                            // exists. That leads to FORCE on the gateway reference; otherwise SALE
                            // with an empty reference.
                            if (this.fragment.tripItem.getAuthCode().trim().length() > 2)
                            {
                                if (StaticDeclarations.handShakeResponse.getIsPostAuthDependent())
                                {
                                    // Example: pre-auth 40.00 gives an allowance of 10.00, so
                                    // totals up to 50.00 are forced.
                                    if (totalVal <= last_metered_fare + pre_auth_amount_up_allow)
                                    {
                                        this.fragment.sendCAWTransaction(TransactionType.FORCE, StaticFunctions.parseCurrency(this.fragment.totalVal.getText().toString()), this.fragment.tripItem.getGatewayReferenceNo());
                                        return;
                                    }
                                    Toast.makeText(this.fragment.getActivity(), "Cannot perform Post-Auth more than $" + this.fragment.tripItem.getPreAuthAmount(), 1).show();
                                    return;
                                }
                                // When post-auth is not dependent on the pre-auth, no ceiling is
                                // applied.
                                this.fragment.sendCAWTransaction(TransactionType.FORCE, StaticFunctions.parseCurrency(this.fragment.totalVal.getText().toString()), this.fragment.tripItem.getGatewayReferenceNo());
                                return;
                            }
                            this.fragment.sendCAWTransaction(TransactionType.SALE, StaticFunctions.parseCurrency(this.fragment.totalVal.getText().toString()), "");
                            return;
                        }
                        else if (this.fragment.tripItem.getCardProcessor().equalsIgnoreCase("CMT"))
                        {
                            // The CMT calls run on a separate thread named "Credit Card", and the
                            // click handler returns at once. If adjust or pre-auth returns false,
                            // the thread ends without settling.
                            new Thread(new Runnable()
                            {
                                public void run()
                                {
                                Thread.currentThread().setName("Credit Card");
                                if (TripPaymentViewFragment.tripItem.getAuthCode().trim().length() > 2)
                                { 
                                    // Locale.US keeps a dot as the decimal separator whatever the
                                    // device locale.
                                    if (fragment.CMT_Adjust(TripPaymentViewFragment.tripItem.getAuthCode(), TripPaymentViewFragment.tripItem.getTransactionID(), String.format(Locale.US, "%.2f", new Object[] { Double.valueOf(fragment.total_fare) }), String.valueOf(TripPaymentViewFragment.tripItem.getActualFare()), String.valueOf(TripPaymentViewFragment.tripItem.getActualExtras()), fragment.tipVal.getText().toString()))
                                    {
                                        // The actual payment is recorded before settling, so the
                                        // settle step sees the final total.
                                        TripPaymentViewFragment.tripItem.setActualPayment(fragment.total_fare);
                                        fragment.CMT_Settle();
                                        return;
                                    }
                                    
                                }
                                else
                                {
                    
                                    if (fragment.CMT_PreAuth(String.format(Locale.US, "%.2f", new Object[] { Double.valueOf(fragment.total_fare) }), String.valueOf(TripPaymentViewFragment.tripItem.getActualFare()), String.valueOf(TripPaymentViewFragment.tripItem.getActualExtras()), fragment.tipVal.getText().toString()))
                                    {
                                        TripPaymentViewFragment.tripItem.setActualPayment(fragment.total_fare);
                              
                                        fragment.CMT_Settle();
                                        return;
                                    }
                                }
                            }
                            }).start();
                            return;
                        }
                        else if (this.fragment.tripItem.getCardProcessor().equalsIgnoreCase("MJM"))
                        {
                            if (this.fragment.tripItem.getTripPayStatus().intValue() == 2)
                            {
                                this.fragment.handlePaymentResp("MJM_Header\002" + "1" + "^" + "CreditCard Payment successful");
                                return;
                            }
                            
                            // The payment method is switched before the sale. A later click
                            // therefore no longer matches "Credit Card" and returns without
                            // sending.
                            if (this.fragment.tripItem.getPaymentMethod().equalsIgnoreCase("Credit Card")){
                                this.fragment.tripItem.setPaymentMethod("Call& R-V");
                                this.fragment.SendMJMGiftCardSale();
                                return;
                            }
                            else
                                return;
                            
                        }
                        else if (this.fragment.tripItem.getCardProcessor().equalsIgnoreCase("MJM-CAR"))
                        {
                            if (this.fragment.tripItem.getTripPayStatus().intValue() == 2)
                            {
                                this.fragment.handlePaymentResp("MJM_Header\002" + "1" + "^" + "CreditCard Payment successful");
                                return;
                            }
                            
                            // Same switch as MJM: only the first click while the method is "Credit
                            // Card" sends a sale.
                            if (this.fragment.tripItem.getPaymentMethod().equalsIgnoreCase("Credit Card")){
                                this.fragment.tripItem.setPaymentMethod("Call& R-V");
                                this.fragment.SendMJMCARCardSale();
                                return;
                            }
                            else
                                return;
                            
                        }
                        else if (this.fragment.tripItem.getCardProcessor().equalsIgnoreCase("Authorize"))
                        {
                            if (this.fragment.tripItem.getTripPayStatus().intValue() == 2)
                            {
                                this.fragment.handlePaymentResp("Authorize_Header\002" + "1" + "^" + "CreditCard Payment successful");
                                return;
                            }
                            if (this.fragment.tripItem.getAuthCode().trim().length() > 2)
                            {
                                if (StaticDeclarations.handShakeResponse.getIsPostAuthDependent())
                                {
                                    if (totalVal <= last_metered_fare + pre_auth_amount_up_allow)
                                    {
                                        this.fragment.SendAuthorizeTransaction("PostAuth", StaticFunctions.parseCurrency(this.fragment.totalVal.getText().toString()));
                                        return;
                                    }
                                    Toast.makeText(this.fragment.getActivity(), "Cannot perform Post-Auth more than $" + this.fragment.tripItem.getPreAuthAmount(), 1).show();
                                    return;
                                }
                                this.fragment.SendAuthorizeTransaction("PostAuth", StaticFunctions.parseCurrency(this.fragment.totalVal.getText().toString()));
                                return;
                            }
                            this.fragment.SendAuthorizeTransaction("Sale", StaticFunctions.parseCurrency(this.fragment.totalVal.getText().toString()));
                            return;
                        }
                        else if (this.fragment.tripItem.getCardProcessor().equalsIgnoreCase("Vantiv"))
                        {
                            if (this.fragment.tripItem.getTripPayStatus().intValue() == 2)
                            {
                                this.fragment.handlePaymentResp("Authorize_Header\002" + "1" + "^" + "CreditCard Payment successful");
                                return;
                            }
                            this.fragment.SendVantivTransaction(totalVal);
                            return;
                        }
                        else if (this.fragment.tripItem.getCardProcessor().toUpperCase(Locale.US).endsWith("JALDATOR"))
                        {
                            // This is an already-authorized JaldaTor trip, so only a tip change can
                            // trigger a new request.
                            if (this.fragment.tripItem.getAuthCode().length() > 2)
                            {
                                // TIPEDIT is sent only when two-step processing is on and the new
                                // tip exceeds OldTip. Unparsable tips count as 0.
                                if ((this.fragment.EnableTwoStepPaymentProcessingforCredit) && (Utils.tryParseDouble(this.fragment.tipVal.getText().toString(), 0.0) > Utils.tryParseDouble(TripPaymentViewFragment.OldTip, 0.0)))
                                {
                                    this.fragment.SendJaldaTorTransaction("TIPEDIT", StaticFunctions.parseCurrency(this.fragment.totalVal.getText().toString()), this.ccProcessingCompany);
                                    return;
                                }
                                // Otherwise the tip reverts to OldTip and success is reported
                                // without charging again.
                                this.fragment.tipVal.setText(TripPaymentViewFragment.OldTip);
                                this.fragment.handlePaymentResp("JaldaTor_Header\002" + "1" + "^" + "CreditCard Payment successful");
                                return;
                            }
                            
                            // Order matters, and the first match wins. Gate ID with pre-auth leads
                            // to FORCE; gate ID alone, Track II without pre-auth, or a keyed card
                            // leads to SALE. Transaction ID with pre-auth under post-auth
                            // dependency leads to a capped FORCE.
                            if ((!this.fragment.tripItem.getGateID().equalsIgnoreCase("")) && (!this.fragment.tripItem.getPreAuthAmount().equalsIgnoreCase("")))
                            {
                                this.fragment.SendJaldaTorTransaction("FORCE", StaticFunctions.parseCurrency(this.fragment.totalVal.getText().toString()), this.ccProcessingCompany);
                                return;
                            }
                            
                            if (!this.fragment.tripItem.getGateID().equalsIgnoreCase(""))
                            {
                                this.fragment.SendJaldaTorTransaction("SALE", StaticFunctions.parseCurrency(this.fragment.totalVal.getText().toString()), this.ccProcessingCompany);
                                return;
                            }
                            else if ((!this.fragment.tripItem.getCreditCardTrackII().equalsIgnoreCase("")) && (this.fragment.tripItem.getPreAuthAmount().equalsIgnoreCase("")))
                            {
                                this.fragment.SendJaldaTorTransaction("SALE", StaticFunctions.parseCurrency(this.fragment.totalVal.getText().toString()), this.ccProcessingCompany);
                                return;
                            }
                            else if (!this.fragment.tripItem.getCreditCardNumber().startsWith("xxxx") && 
                                    this.fragment.tripItem.getCreditCardNumber().trim().length() > 10 && (!this.fragment.tripItem.getCreditCardExpiry().equalsIgnoreCase("") 
                                            && !this.fragment.tripItem.getCreditCardExpiry().equalsIgnoreCase("0000")))
                            {
                                this.fragment.SendJaldaTorTransaction("SALE", StaticFunctions.parseCurrency(this.fragment.totalVal.getText().toString()), this.ccProcessingCompany);
                                return;
                            }
                            else if ((!this.fragment.tripItem.getTransactionID().equalsIgnoreCase("")) && (!this.fragment.tripItem.getPreAuthAmount().equalsIgnoreCase("")) && StaticDeclarations.handShakeResponse.getIsPostAuthDependent())
                            {
                                if (totalVal <= last_metered_fare + pre_auth_amount_up_allow)
                                { 
                                    this.fragment.SendJaldaTorTransaction("FORCE", StaticFunctions.parseCurrency(this.fragment.totalVal.getText().toString()), this.ccProcessingCompany);
                                    return;
                                }
                                Toast.makeText(this.fragment.getActivity(), "Cannot perform Post-Auth more than $" + this.fragment.tripItem.getPreAuthAmount() + ", Adjust MeterFare to allowed amount to Post-Auth and get remaining amount as Cash", 1).show();
                                return;
                            }
                        }
                        // Reached when no processor branch matched or no JaldaTor case applied;
                        // nothing is sent.
                        return;
                    }
                    // Reached only when there is no network connection.
                    StaticFunctions.showToast(this.fragment.getActivity(), "[Exception on creditcardbutton click][createpaymentview]", 1);
                    return;
                }
                else
                {
                    // A total of zero or less, including a blank field.
                    StaticFunctions.showToast(this.fragment.getActivity(), this.fragment.getResources().getString(R.string.EntervalidAmount), 1);
                    return;
                }
            }
            
            // Reached when the expiry check above fails.
            StaticFunctions.showToast(this.fragment.getActivity(), this.fragment.getResources().getString(R.string.EntervalidExpiryDate), 1);
            return;
        }
        
        catch (Exception e)
        {
            // Parse failures, such as a bad expiry or pre-auth amount, end here as a toast instead
            // of crashing the dialog.
            StaticFunctions.showToast(this.fragment.getActivity(), "[Exception on creditcardbutton click][createpaymentview][" + e.getLocalizedMessage() + "]", 1);
        }
    }
}
