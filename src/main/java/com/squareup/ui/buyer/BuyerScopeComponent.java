package com.squareup.ui.buyer;

import com.squareup.dagger.SingleIn;
import com.squareup.permissions.PermissionGatekeeper;
import com.squareup.ui.buyer.auth.AuthSpinnerScreen;
import com.squareup.ui.buyer.auth.EmvApprovedScreen;
import com.squareup.ui.buyer.coupon.PostAuthCouponScreen;
import com.squareup.ui.buyer.crm.EmailCollectionScreen;
import com.squareup.ui.buyer.emv.EmvScope;
import com.squareup.ui.buyer.emv.contactless.PayContactlessScreen;
import com.squareup.ui.buyer.error.PaymentErrorScreen;
import com.squareup.ui.buyer.invoice.InvoicePaidScreen;
import com.squareup.ui.buyer.loyalty.LoyaltyScreen;
import com.squareup.ui.buyer.partialauth.PartialAuthWarningScreen;
import com.squareup.ui.buyer.receiptlegacy.ReceiptScreenLegacy;
import com.squareup.ui.buyer.retry.RetryNonEmvTenderScreen;
import com.squareup.ui.buyer.signature.SignScreen;
import com.squareup.ui.buyer.ticketname.BuyerOrderTicketNameScreen;
import com.squareup.ui.invoices.InvoiceSentSavedScreen;
import com.squareup.util.Device;

/**
 * The component of the buyer scope, in which the buyer's part of a payment runs: its scope runner,
 * the passcode gatekeeper, and the components of the screens parented on {@link BuyerScope}
 * (the EMV scope's takes the scope's module).
 */
@SingleIn(BuyerScope.class)
@dagger.Subcomponent
public interface BuyerScopeComponent {
  BuyerScopeRunner scopeRunner();

  PermissionGatekeeper permissionPasscodeGatekeeper();

  /** Tells {@code WithComponent.Responsive} whether the receipt is shown on a tablet. */
  Device device();

  EmvScope.Component emvPath(EmvScope.Module module);

  AuthSpinnerScreen.Component authSpinner();

  EmvApprovedScreen.Component emvApproved();

  EmailCollectionScreen.Component emailCollection();

  InvoicePaidScreen.Component invoicePaid();

  InvoiceSentSavedScreen.Component invoiceSentSaved();

  LoyaltyScreen.Component loyalty();

  PartialAuthWarningScreen.Component partialAuthWarning();

  PaymentErrorScreen.Component paymentError();

  PayContactlessScreen.Component payContactless();

  PostAuthCouponScreen.Component postAuthCoupon();

  ReceiptScreenLegacy.PhoneComponent receiptPhone();

  ReceiptScreenLegacy.TabletComponent receiptTablet();

  RetryNonEmvTenderScreen.Component retryNonEmvTender();

  SignScreen.Component sign();

  BuyerOrderTicketNameScreen.Component buyerOrderTicketName();

  interface ParentComponent {
    BuyerScopeComponent buyerScopeComponent();
  }
}
