/*
 * Drives the customer-profile view inside a CRM scope. It decides where navigation goes, based on
 * the scope's path type, when the user adds, removes or deletes the customer, applies a coupon, or
 * leaves the profile. On entering the scope, unless buyer profiles are turned off, it registers
 * the event and attachment loaders, listens for add-card-on-file results and sets the base contact
 * from crmPath. Adding a customer writes the loaded contact into holdsCustomer and removing clears
 * it. Adding, removing and leaving all exit through closeReviewCustomerScreen, which either closes
 * the card or only steps back. At most one delete request is kept, and it is disposed when the
 * scope exits.
 */
package com.squareup.ui.crm.flow;

import androidx.annotation.Nullable;

import com.squareup.analytics.Analytics;
import com.squareup.appointmentsapi.AppointmentLinkingHandler;
import com.squareup.camerahelper.CameraHelper;
import com.squareup.container.CalculatedKey;
import com.squareup.container.Command;
import com.squareup.container.Flows;
import com.squareup.crm.RolodexAttachmentLoader;
import com.squareup.crm.RolodexEventLoader;
import com.squareup.crm.RolodexServiceHelper;
import com.squareup.crm.viewcustomerconfiguration.api.ViewCustomerConfiguration;
import com.squareup.dagger.SingleIn;
import com.squareup.invoices.ClientInvoiceServiceHelper;
import com.squareup.invoices.InvoicesCustomerLoader;
import com.squareup.invoices.ui.InvoiceDetailReadOnlyScreen;
import com.squareup.loyalty.LoyaltyServiceHelper;
import com.squareup.loyalty.LoyaltySettings;
import com.squareup.onboarding.OnboardingDiverter;
import com.squareup.orderentry.OrderEntryAppletGateway;
import com.squareup.permissions.EmployeeManagement;
import com.squareup.permissions.PermissionGatekeeper;
import com.squareup.protos.client.coupons.Coupon;
import com.squareup.protos.client.dialogue.Conversation;
import com.squareup.protos.client.rolodex.Attachment;
import com.squareup.protos.client.rolodex.Contact;
import com.squareup.protos.client.rolodex.DeleteContactResponse;
import com.squareup.queue.Tasks;
import com.squareup.queue.retrofit.RetrofitQueue;
import com.squareup.settings.server.AccountStatusSettings;
import com.squareup.settings.server.Features;
import com.squareup.text.PhoneNumberHelper;
import com.squareup.ui.crm.ChooseCustomerFlow;
import com.squareup.ui.crm.ProfileAttachmentsVisibility;
import com.squareup.ui.crm.cards.CustomerActivityScreen;
import com.squareup.ui.crm.cards.ProfileAttachmentsImagePreviewScreen;
import com.squareup.ui.crm.cards.ProfileAttachmentsOverflowBottomDialog;
import com.squareup.ui.crm.cards.ProfileAttachmentsScreen;
import com.squareup.ui.crm.cards.ProfileAttachmentsUploadBottomDialog;
import com.squareup.ui.crm.cards.SendMessageScreen;
import com.squareup.ui.crm.v2.CustomersAppletDetailScreen;
import com.squareup.ui.crm.v2.DeleteSingleCustomerConfirmationScreen;
import com.squareup.ui.crm.v2.ViewCustomerCardScreen;
import com.squareup.ui.crm.v2.ViewCustomerDetailScreen;
import com.squareup.ui.crm.v2.flow.AdjustPointsFlow;
import com.squareup.ui.crm.v2.flow.ManageCouponsAndRewardsFlow;
import com.squareup.ui.main.PosContainer;
import com.squareup.updatecustomerapi.UpdateCustomerFlow;
import com.squareup.util.MortarScopesRx1;
import com.squareup.util.Preconditions;
import com.squareup.util.Res;
import com.squareup.x2.MaybeX2SellerScreenRunner;

import io.reactivex.disposables.Disposable;

import javax.inject.Inject;

import shadow.flow.Direction;
import shadow.flow.Flow;
import shadow.mortar.MortarScope;

@SingleIn(CrmScope.class)
final class ViewCustomerProfileRunner extends AbstractCrmScopeRunner {

  /**
   * Used to check for and switch to the order-entry applet when a new sale is started from the
   * Customers applet.
   */
  private final OrderEntryAppletGateway orderEntryAppletGateway;
  private final RolodexEventLoader eventLoader;
  private final RolodexAttachmentLoader attachmentLoader;

  /**
   * Holds the pending deleteContact subscription. Each new delete request replaces it, and it is
   * disposed on scope exit.
   */
  @Nullable private Disposable deleteContactDisposable = null;

  @Inject ViewCustomerProfileRunner(
      OrderEntryAppletGateway orderEntryAppletGateway,
      RolodexServiceHelper rolodex,
      LoyaltyServiceHelper loyalty,
      RolodexEventLoader eventLoader,
      RolodexAttachmentLoader attachmentLoader,
      Features features,
      Analytics analytics,
      Flow flow,
      Res res,
      PhoneNumberHelper phoneNumberHelper,
      @Tasks RetrofitQueue queue,
      EmployeeManagement employeeManagement,
      PermissionGatekeeper gatekeeper,
      MaybeX2SellerScreenRunner x2SellerScreenRunner,
      BillHistoryFlow billHistoryFlow,
      AddCardOnFileFlow addCardOnFileFlow,
      ManageCouponsAndRewardsFlow manageCouponsAndRewardsFlow,
      MergeCustomersFlow mergeCustomersFlow,
      InvoicesCustomerLoader invoicesCustomerLoader,
      ViewCustomerConfiguration viewCustomerConfiguration,
      ClientInvoiceServiceHelper clientInvoiceServiceHelper,
      AccountStatusSettings accountStatusSettings,
      OnboardingDiverter onboardingDiverter,
      AppointmentLinkingHandler appointmentLinkingHandler,
      PosContainer container,
      UpdateCustomerFlow updateCustomerFlow,
      AdjustPointsFlow adjustPointsFlow,
      LoyaltySettings loyaltySettings,
      ProfileAttachmentsVisibility profileAttachmentsVisibility,
      CameraHelper cameraHelper,
      ChooseCustomerFlow chooseCustomerFlow) {
    super(rolodex, loyalty, features, analytics, flow, res, phoneNumberHelper, queue,
        employeeManagement, gatekeeper, billHistoryFlow, clientInvoiceServiceHelper,
        manageCouponsAndRewardsFlow, addCardOnFileFlow, mergeCustomersFlow,
        accountStatusSettings, onboardingDiverter, viewCustomerConfiguration,
        invoicesCustomerLoader, x2SellerScreenRunner, appointmentLinkingHandler, container,
        updateCustomerFlow, adjustPointsFlow, loyaltySettings, profileAttachmentsVisibility,
        cameraHelper, chooseCustomerFlow);

    this.orderEntryAppletGateway = orderEntryAppletGateway;
    this.eventLoader = eventLoader;
    this.attachmentLoader = attachmentLoader;
  }

  @Override public void onEnterScope(MortarScope scope) {
    // super runs first even when buyer profiles are disabled. The early return below then skips
    // loader registration, the card-on-file listener and setting the base contact.
    super.onEnterScope(scope);

    if (features.isEnabled(Features.Feature.CRM_DISABLE_BUYER_PROFILE)) return;

    // Registering the loaders with the Mortar scope makes them receive this scope's enter and exit
    // callbacks.
    scope.register(eventLoader);
    scope.register(attachmentLoader);

    // The subscription ends when the scope exits. Each result updates the loaded contact, then
    // rewrites history backward with the result's own history function.
    MortarScopesRx1.unsubscribeOnExit(scope, addCardOnFileFlow.onResult().subscribe(result -> {
          setLoadedContact(result.getContact());
          Flows.editHistory(flow, Direction.BACKWARD, result.getHistoryFunc(), historyBuilder -> {
            // On the X2 post-transaction path, if the seller screen is showing the
            // post-transaction monitor, the pip tender scope is pushed onto the rebuilt history so
            // that it ends up as the top entry.
            if ((getPathType() == CrmScopeType.X2_VIEW_CUSTOMER_ADDED_TO_SALE_POST_TRANSACTION)
                && x2SellerScreenRunner.isOnPostTransactionMonitor()) {
              historyBuilder.push(x2SellerScreenRunner.pipTenderScope());
            }
            return historyBuilder;
          });
        })
    );

    // Sets the profile's base contact from the contact carried by the scope's key.
    setBaseContact(crmPath.contact);
  }

  @Override public void onExitScope() {
    super.onExitScope();

    // Disposing the subscription keeps a still-running delete from reaching
    // handleDeleteContactSuccess after the scope is gone.
    if (deleteContactDisposable != null) deleteContactDisposable.dispose();
  }

  @Override public void goBackFromViewCustomer() {
    // The seller-side save-customer prompt is dismissed except in the Customers applet or when
    // adding a customer during a transaction. In both cases the profile then steps back instead of
    // closing the card.
    if (!inCustomersApplet() && !(crmPath.type == CrmScopeType.ADD_CUSTOMER_TO_SALE_IN_TRANSACTION)) {
      x2SellerScreenRunner.dismissSaveCustomer();
    }

    closeReviewCustomerScreen(false);
  }

  /**
   * @param closeCard - if true, close the ViewCustomerCardScreen card.
   * if false, just go back from ViewCustomerCardScreen.
   */
  private void closeReviewCustomerScreen(boolean closeCard) {
    // Chooses the exit by path type. The applet path steps back from the detail screen and the
    // retail home applet pops one history entry. Paths not matched by the first three branches
    // close the card when closeCard is true, or step back from it otherwise.
    if (crmPath.type == CrmScopeType.VIEW_CUSTOMER_PROFILE_IN_APPLET) {
      // Back in the Customers V2 flow.
      Flows.goBackFrom(flow, ViewCustomerDetailScreen.class);
    } else if (crmPath.type == CrmScopeType.VIEW_CUSTOMER_PROFILE_IN_RETAIL_HOME_APPLET) {
      // Back in the Home Applet: pop a single entry from the history.
      flow.set(new CalculatedKey(
          "goBackFrom[ViewCustomerDetailScreen]",
          h -> Command.setHistory(h.buildUpon().pop(1).build(), Direction.REPLACE)
      ));
    } else if (getPathType() == CrmScopeType.X2_VIEW_CUSTOMER_ADDED_TO_SALE_POST_TRANSACTION) {
      if (getPathType() == CrmScopeType.VIEW_CUSTOMER_PROFILE_IN_APPLET_CARD) {
        Flows.goBackFrom(flow, ViewCustomerCardScreen.class);
      }
      return;
    } else if (closeCard) {
      Flows.closeCard(flow, ViewCustomerCardScreen.class);
    } else {
      Flows.goBackFrom(flow, ViewCustomerCardScreen.class);
    }
  }

  @Override public void addThisCustomerToSale() {
    // Puts the loaded contact on the sale, dismisses the seller prompt, and then closes the whole
    // card rather than stepping back.
    holdsCustomer.setCustomer(contact.getValue(), null, null);
    x2SellerScreenRunner.dismissSaveCustomer();
    closeReviewCustomerScreen(true);
  }

  @Override public void removeThisCustomer() {
    // Only valid outside the Customers applet. Calling it there fails the state check.
    Preconditions.checkState(!inCustomersApplet());
    holdsCustomer.setCustomer(null, null, null);
    x2SellerScreenRunner.dismissSaveCustomer();

    // When editing an invoice or estimate, only go back from the customer card instead of
    // closing the whole card.
    if (getPathType() == CrmScopeType.VIEW_CUSTOMER_ADDED_TO_INVOICE_EDIT_INVOICE
        || getPathType() == CrmScopeType.VIEW_CUSTOMER_ADDED_TO_ESTIMATE_EDIT_ESTIMATE) {
      closeReviewCustomerScreen(false);
    } else {
      closeReviewCustomerScreen(true);
    }
  }

  @Override public boolean isCustomerAddedToSale(String customerToken) {
    // customerToken must be non-null because equals is called on it. Returns false when the sale
    // has no customer.
    return holdsCustomer.hasCustomer() && customerToken.equals(holdsCustomer.getCustomerId());
  }

  @Override public void closeCustomerActivityScreen() {
    // Only reachable when the customers activity list feature is on; otherwise the state check
    // fails.
    Preconditions.checkState(features.isEnabled(Features.Feature.CUSTOMERS_ACTIVITY_LIST));

    Flows.goBackFrom(flow, CustomerActivityScreen.class);
  }

  @Override public void closeSendMessageScreen() {
    // Clears sendMessageScreenMessage before leaving so that it is not kept for the next visit to
    // SendMessageScreen.
    sendMessageScreenMessage = null;
    Flows.goBackFrom(flow, SendMessageScreen.class);
  }

  @Override public void closeSendMessageScreen(Conversation newConversation) {
    sendMessageScreenMessage = null;
    // Unlike the overload without a conversation, this one reloads the events before leaving
    // SendMessageScreen.
    eventLoader.refresh();
    Flows.goBackFrom(flow, SendMessageScreen.class);
  }

  @Override public void showInvoiceReadOnlyScreen(String invoiceId) {
    // Opening a read-only invoice requires the customer invoice linking feature.
    Preconditions.checkState(features.isEnabled(Features.Feature.CUSTOMER_INVOICE_LINKING));
    flow.set(new InvoiceDetailReadOnlyScreen(invoiceId, crmPath));
  }

  @Override public void showConflictingContact() {
    // Not allowed from invoice detail. Elsewhere, opens a read-only copy of this scope showing
    // conflictingLoyaltyContact.
    Preconditions.checkState(crmPath.type != CrmScopeType.VIEW_CUSTOMER_ADDED_TO_INVOICE_IN_DETAIL);
    flow.set(CrmScope.newReadOnlyCrmScopeCopy(crmPath, conflictingLoyaltyContact));
  }

  @Override public void showMergeContacts() {
    mergeCustomersFlow.showFirstScreen(crmPath, contact.getValue());
  }

  @Override public void showProfileAttachmentsScreen() {
    // Built with the profile's loaded contact and no attachment. The overflow and preview methods
    // instead take both from their arguments.
    flow.set(new ProfileAttachmentsScreen(
        new ProfileAttachmentsScope(crmPath, contact.getValue(), null, null)));
  }

  @Override public void showUploadFileBottomSheet() {
    flow.set(new ProfileAttachmentsUploadBottomDialog(
        new ProfileAttachmentsScope(crmPath, contact.getValue(), null, null)));
  }

  @Override public void showOverflowBottomSheet(Contact contact, Attachment attachment) {
    // The contact parameter shadows the field, so the scope gets the caller's contact, not the
    // loaded one.
    flow.set(new ProfileAttachmentsOverflowBottomDialog(
        new ProfileAttachmentsScope(crmPath, contact, attachment, null)));
  }

  @Override public void showImagePreviewScreen(Contact contact, Attachment attachment) {
    flow.set(new ProfileAttachmentsImagePreviewScreen(
        new ProfileAttachmentsScope(crmPath, contact, attachment, null)));
  }

  @Override public void newSaleWithCustomerFromApplet() {
    // Only allowed from the Customers applet. Puts the loaded contact on the sale, then switches
    // to the order-entry applet.
    Preconditions.checkState(inCustomersApplet());
    holdsCustomer.setCustomer(contact.getValue(), null, null);
    orderEntryAppletGateway.activateApplet();
  }

  @Override public boolean canStartNewSaleWithCustomerFromApplet() {
    return orderEntryAppletGateway.hasOrderEntryApplet();
  }

  @Override public void showDeleteSingleCustomerScreen() {
    flow.set(new DeleteSingleCustomerConfirmationScreen(crmPath));
  }

  @Override protected void applyCouponToCartAndAddCustomer(Contact contact, Coupon coupon) {
    // The coupon is applied before the branch, so it is on the cart in every case.
    holdsCoupons.apply(coupon);

    if (inCustomersApplet()) {
      newSaleWithCustomerFromApplet();
    } else {
      // If the contact is already on the sale, only the prompt is dismissed and the profile steps
      // back. Otherwise addThisCustomerToSale adds the contact and closes the card.
      if (isContactAddedToHoldsCustomer(contact)) {
        // The customer is already added to the sale.
        x2SellerScreenRunner.dismissSaveCustomer();
        closeReviewCustomerScreen(false);
      } else {
        addThisCustomerToSale();
      }
    }
  }

  @Override public void deleteSingleCustomer() {
    // Disposing any earlier request first means at most one delete response is handled; a second
    // tap replaces the first subscription.
    if (deleteContactDisposable != null) deleteContactDisposable.dispose();
    deleteContactDisposable = rolodex.deleteContact(contact.getValue())
        .subscribe(response -> response.handle(this::handleDeleteContactSuccess,
            failure -> {
              // Failures are ignored.
            }));
  }

  private void handleDeleteContactSuccess(DeleteContactResponse response) {
    // Clears the sale's customer only if its token matches the deleted contact's. A null contact
    // token skips the clearing.
    if (holdsCustomer.hasCustomer() && contactToken() != null
        && contactToken().equals(holdsCustomer.getCustomerId())) {
      holdsCustomer.setCustomer(null, null, null);
    }
    contact = null;
    // Goes back past both the confirmation screen and the detail screen, leaving the deleted
    // profile entirely.
    Flows.goBackPast(
        flow, DeleteSingleCustomerConfirmationScreen.class, CustomersAppletDetailScreen.class);
  }

  @Override public void cancelDeleteSingleCustomer() {
    // Unlike a successful delete, only the confirmation screen is left.
    Flows.goBackPast(flow, DeleteSingleCustomerConfirmationScreen.class);
  }

  @Override boolean scopeSupportsProfileAttachments() {
    // Attachments are supported in the Customers applet and from invoice detail.
    return inCustomersApplet()
        || crmPath.type == CrmScopeType.VIEW_CUSTOMER_ADDED_TO_INVOICE_IN_DETAIL;
  }

  @Override public void showTransferLoyaltyAccount(Contact contact, Contact contactDestination) {
    flow.set(
        CrmScope.newTransferLoyaltyCustomerCard(crmPath, crmPath.type, contactDestination, contact));
  }

  private boolean inCustomersApplet() {
    return CrmScopeTypeKt.inCustomersApplet(crmPath.type);
  }
}
