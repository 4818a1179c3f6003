/*
 * Lets a seller pick or create a customer in the CRM flow, then attaches that customer to a sale,
 * invoice or appointment, or uses it to save a card after a transaction. Almost every action
 * switches on the scope's path type to choose which screen to leave or push and what to tell the
 * X2 seller runner. onEnterScope must run first: it registers the three loaders with the scope and
 * subscribes to the add-card and update-customer flow results. Those results come back through
 * saveCardPostTransactionResult, addCardOnResult or customerCreated. The search term is kept in
 * saved state through onSave and onLoad, while the scroll position and the conflicting loyalty
 * contact live only in memory.
 */
package com.squareup.ui.crm.flow;

import android.os.Bundle;

import androidx.annotation.Nullable;

import com.squareup.analytics.Analytics;
import com.squareup.analytics.RegisterActionName;
import com.squareup.analytics.event.v1.CardOnFileActionEvent;
import com.squareup.appointmentsapi.AppointmentLinkingHandler;
import com.squareup.camerahelper.CameraHelper;
import com.squareup.container.Flows;
import com.squareup.container.Histories;
import com.squareup.crm.RolodexContactLoader;
import com.squareup.crm.RolodexEventLoader;
import com.squareup.crm.RolodexRecentContactLoader;
import com.squareup.crm.RolodexServiceHelper;
import com.squareup.crm.util.RolodexContactHelper;
import com.squareup.crm.viewcustomerconfiguration.api.ViewCustomerConfiguration;
import com.squareup.dagger.SingleIn;
import com.squareup.datafetch.Rx1AbstractLoader;
import com.squareup.invoices.ClientInvoiceServiceHelper;
import com.squareup.invoices.InvoicesCustomerLoader;
import com.squareup.invoices.ui.InvoiceDetailReadOnlyScreen;
import com.squareup.loyalty.LoyaltyServiceHelper;
import com.squareup.loyalty.LoyaltySettings;
import com.squareup.onboarding.OnboardingDiverter;
import com.squareup.payment.BillPayment;
import com.squareup.permissions.EmployeeManagement;
import com.squareup.permissions.Permission;
import com.squareup.permissions.PermissionGatekeeper;
import com.squareup.protos.client.coupons.Coupon;
import com.squareup.protos.client.dialogue.Conversation;
import com.squareup.protos.client.invoice.InvoiceDisplayDetails;
import com.squareup.protos.client.rolodex.Attachment;
import com.squareup.protos.client.rolodex.Contact;
import com.squareup.queue.Tasks;
import com.squareup.queue.retrofit.RetrofitQueue;
import com.squareup.sdk.reader.api.R;
import com.squareup.settings.server.AccountStatusSettings;
import com.squareup.settings.server.Features;
import com.squareup.text.PhoneNumberHelper;
import com.squareup.ui.crm.ChooseCustomerFlow;
import com.squareup.ui.crm.ProfileAttachmentsVisibility;
import com.squareup.ui.crm.cards.CustomerActivityScreen;
import com.squareup.ui.crm.cards.SendMessageScreen;
import com.squareup.ui.crm.cards.UpdateLoyaltyPhoneConflictDialogScreen;
import com.squareup.ui.crm.cards.UpdateLoyaltyPhoneScreen;
import com.squareup.ui.crm.v2.ChooseCustomer2ScreenV2;
import com.squareup.ui.crm.v2.ChooseCustomer3ScreenV2;
import com.squareup.ui.crm.v2.ChooseCustomerToSaveScreenV2;
import com.squareup.ui.crm.v2.ViewCustomerCardScreen;
import com.squareup.ui.crm.v2.flow.AdjustPointsFlow;
import com.squareup.ui.crm.v2.flow.ManageCouponsAndRewardsFlow;
import com.squareup.ui.main.PosContainer;
import com.squareup.updatecustomerapi.UpdateCustomerFlow;
import com.squareup.util.MortarScopesRx1;
import com.squareup.util.Objects;
import com.squareup.util.Optional;
import com.squareup.util.Preconditions;
import com.squareup.util.Res;
import com.squareup.x2.MaybeX2SellerScreenRunner;

import javax.inject.Inject;

import rx.Observable;
import rx.functions.Action1;

import shadow.com.squareup.mortar.MortarScopes;
import shadow.flow.Direction;
import shadow.flow.Flow;
import shadow.mortar.MortarScope;

@Deprecated
@SingleIn(CrmScope.class)
public final class AddCustomerToSaleRunner extends AbstractCrmScopeRunner
        implements ChooseCustomer2ScreenV2.Runner, ChooseCustomer3ScreenV2.Runner,
        ChooseCustomerToSaveScreenV2.Runner {
  /**
   * Registered with the scope in onEnterScope and handed to the choose-customer screens through
   * getContactLoaderForSearch.
   */
  private final RolodexContactLoader contactLoaderForSearch;
  /**
   * Refreshed after a message is sent, so the new conversation shows up in the customer's
   * activity.
   */
  private final RolodexEventLoader eventLoader;
  /**
   * Newly created contacts are added here in customerCreated, so they appear among recent contacts
   * without a reload.
   */
  private final RolodexRecentContactLoader recentContactLoader;
  private final MaybeX2SellerScreenRunner x2SellerScreenRunner;

  /**
   * Held in memory only and never written to the bundle, so it starts at 0 in a new runner
   * instance.
   */
  private int contactListScrollPosition;
  /**
   * Set by showUpdateLoyaltyPhoneConflictDialog and read by showConflictingContact; it stays null
   * until that dialog has been requested.
   */
  private Contact conflictingLoyaltyContact = null;
  /**
   * Null means nothing has been typed; getSearchTerm turns null into an empty string for callers.
   */
  private String searchTerm = null;

  @Inject public AddCustomerToSaleRunner(
      RolodexContactLoader contactLoaderForSearch,
      RolodexRecentContactLoader recentContactLoader,
      RolodexServiceHelper rolodexServiceHelper,
      LoyaltyServiceHelper loyaltyServiceHelper,
      RolodexEventLoader eventLoader,
      Features features,
      Analytics analytics,
      Flow flow,
      Res res,
      PhoneNumberHelper phoneNumberHelper,
      @Tasks RetrofitQueue queue,
      EmployeeManagement employeeManagement,
      PermissionGatekeeper permissionGatekeeper,
      AccountStatusSettings accountStatusSettings,
      OnboardingDiverter onboardingDiverter,
      MaybeX2SellerScreenRunner x2SellerScreenRunner,
      BillHistoryFlow billHistoryFlow,
      AddCardOnFileFlow addCardOnFileFlow,
      ManageCouponsAndRewardsFlow manageCouponsAndRewardsFlow,
      ViewCustomerConfiguration viewCustomerConfiguration,
      InvoicesCustomerLoader invoicesCustomerLoader,
      ClientInvoiceServiceHelper clientInvoiceServiceHelper,
      MergeCustomersFlow mergeCustomersFlow,
      AppointmentLinkingHandler appointmentLinkingHandler,
      PosContainer posContainer,
      UpdateCustomerFlow updateCustomerFlow,
      AdjustPointsFlow adjustPointsFlow,
      LoyaltySettings loyaltySettings,
      ProfileAttachmentsVisibility profileAttachmentsVisibility,
      CameraHelper cameraHelper,
      ChooseCustomerFlow chooseCustomerFlow) {
    // The shared collaborators go to the base runner; x2SellerScreenRunner is passed up and also
    // kept in a field here for the path-type branches.
    super(rolodexServiceHelper, loyaltyServiceHelper, features, analytics, flow, res,
        phoneNumberHelper, queue, employeeManagement, permissionGatekeeper, billHistoryFlow,
        clientInvoiceServiceHelper, manageCouponsAndRewardsFlow, addCardOnFileFlow,
        mergeCustomersFlow, accountStatusSettings, onboardingDiverter,
        viewCustomerConfiguration, invoicesCustomerLoader, x2SellerScreenRunner,
        appointmentLinkingHandler, posContainer, updateCustomerFlow, adjustPointsFlow,
        loyaltySettings, profileAttachmentsVisibility, cameraHelper, chooseCustomerFlow);

    this.contactLoaderForSearch = contactLoaderForSearch;
    this.recentContactLoader = recentContactLoader;
    this.eventLoader = eventLoader;
    this.x2SellerScreenRunner = x2SellerScreenRunner;
  }

  @Override public void onEnterScope(MortarScope scope) {
    super.onEnterScope(scope);
    // Registering ties each loader to this scope's lifecycle, so it runs only while the CRM scope
    // is alive.
    scope.register(contactLoaderForSearch);
    scope.register(recentContactLoader);
    scope.register(eventLoader);

    Observable<AddCardOnFileFlowResult> addCardResult = addCardOnFileFlow.onResult();
    // Both save-card path types send card results to saveCardPostTransactionResult, which attaches
    // the customer to the transaction and logs analytics. Every other path goes to
    // addCardOnResult, which only loads the contact into the card.
    final Action1<AddCardOnFileFlowResult> addCardOnResult =
        getPathType() == CrmScopeType.SAVE_CARD_POST_TRANSACTION
            || getPathType() == CrmScopeType.X2_SAVE_CARD_POST_TRANSACTION
            ? this::saveCardPostTransactionResult : this::addCardOnResult;
    // The subscription ends when the scope exits, so no card result can reach this runner after
    // its scope is gone.
    MortarScopesRx1.unsubscribeOnExit(scope, addCardResult.subscribe(addCardOnResult));

    // Only results keyed ADD_TO_SALE with type CREATE reach customerCreated; for example, an
    // update result of another type is ignored by this runner.
    MortarScopes.disposeOnExit(scope, updateCustomerFlow.results()
        .filter(result -> result.getUpdateCustomerResultKey()
            == UpdateCustomerFlow.UpdateCustomerResultKey.ADD_TO_SALE)
        .filter(result -> result.getType() == UpdateCustomerFlow.Type.CREATE)
        .subscribe(result -> customerCreated(result))
    );

    // if the customer is being used to transfer loyalty points then take it as the starting point.
    if (isForTransferringLoyalty()) {
      setBaseContact(crmPath.contact);
    }
  }

  @Override public void onLoad(Bundle savedInstanceState) {
    super.onLoad(savedInstanceState);
    // A null bundle means a first load with nothing to restore, so searchTerm stays null.
    if (savedInstanceState == null) {
      return;
    }
    searchTerm = savedInstanceState.getString("searchTerm");
  }

  @Override public void onSave(Bundle outState) {
    super.onSave(outState);
    // The key must match the one read in onLoad, or the term is lost when state is restored.
    outState.putString("searchTerm", searchTerm);
  }

  /**
   * Returning false keeps attachments out of this scope; the overflow and image-preview handlers
   * below throw if they are reached.
   */
  @Override boolean scopeSupportsProfileAttachments() {
    return false;
  }

  @Override public void showCreateCustomerScreen() {
    // The callback runs only once MANAGE_CUSTOMERS is granted; if access is denied, no screen
    // changes.
    permissionGatekeeper.runWhenAccessGranted(Permission.MANAGE_CUSTOMERS,
        new PermissionGatekeeper.When() {
      @Override public void success() {
        switch (getPathType()) {
          case SAVE_CARD_POST_TRANSACTION: // fall through
          case X2_SAVE_CARD_POST_TRANSACTION:
            // Save-card paths skip the create form and start the add-card flow with an empty
            // contact; its result returns through the subscription made in onEnterScope.
            addCardOnFileFlow.showFirstScreen(new Contact.Builder().build());
            break;
          default:
            // Invoice paths require first name, last name and email, and other paths need at least
            // one field. The new contact is prefilled from the search term, so text typed in the
            // search box carries over to the form.
            flow.set(updateCustomerFlow.getFirstScreen(crmPath,
                UpdateCustomerFlow.UpdateCustomerResultKey.ADD_TO_SALE,
                UpdateCustomerFlow.Type.CREATE,
                CrmScopeTypeKt.isInvoicePath(crmPath.type)
                    ? UpdateCustomerFlow.ContactValidationType.REQUIRE_FIRST_LAST_EMAIL
                    : UpdateCustomerFlow.ContactValidationType.REQUIRE_AT_LEAST_ONE_FIELD,
                crmPath.type,
                RolodexContactHelper.newContactFromSearchTermOrGroup(searchTerm, null)
            ));
            break;
        }
      }
    });
  }

  @Override public void closeChooseCustomerScreen() {
    // We need to go back based on path type.
    switch (getPathType()) {
      case SAVE_CARD_POST_TRANSACTION:
        // The seller-side save prompt is dismissed before the choose screen is popped.
        x2SellerScreenRunner.dismissSaveCustomer();
        Flows.goBackFrom(flow, ChooseCustomerToSaveScreenV2.class);
        break;
      case X2_SAVE_CARD_POST_TRANSACTION:
        // The X2 save-card path only cancels through the seller runner and does no local back
        // navigation.
        x2SellerScreenRunner.cancelSaveCard();
        break;
      case ADD_CUSTOMER_TO_APPOINTMENT:
      case ADD_CUSTOMER_TO_INVOICE:
        x2SellerScreenRunner.dismissSaveCustomer();
        Flows.goBackFrom(flow, ChooseCustomer3ScreenV2.class);
        break;
      case ADD_CUSTOMER_TO_SALE_IN_SPLIT_TICKET:
      case ADD_CUSTOMER_TO_SALE_IN_TRANSACTION:
      case ADD_CUSTOMER_TO_SALE_POST_TRANSACTION:
        x2SellerScreenRunner.dismissSaveCustomer();
        Flows.goBackFrom(flow, ChooseCustomer2ScreenV2.class);
        break;
      case X2_ADD_CUSTOMER_TO_SALE_POST_TRANSACTION:
        x2SellerScreenRunner.dismissSaveCustomer();
        break;
      default:
        // Any path type not listed throws, so each new CrmScopeType that reaches this screen needs
        // its own case.
        throw new IllegalArgumentException("Invalid path type");
    }
  }

  @Override public void closeChooseCustomerScreen(Contact contact) {
    // We need to go back based on path type.
    switch (getPathType()) {
      case SAVE_CARD_POST_TRANSACTION:
      case X2_SAVE_CARD_POST_TRANSACTION:
        // On save-card paths the chosen contact starts the add-card flow instead of being attached
        // to the sale.
        addCardOnFileFlow.showFirstScreen(contact);
        break;
      case ADD_CUSTOMER_TO_APPOINTMENT:
      case ADD_CUSTOMER_TO_INVOICE:
        x2SellerScreenRunner.dismissSaveCustomer();
        // Invoice and appointment paths attach the contact directly and return, without showing
        // the customer card.
        holdsCustomer.setCustomer(contact, null, null);
        Flows.goBackFrom(flow, ChooseCustomer3ScreenV2.class);
        break;
      default:
        // Other paths open the customer card, whose contact comes from setBaseContact.
        flow.set(new ViewCustomerCardScreen(crmPath));
        setBaseContact(contact);
        break;
    }
  }

  private void customerCreated(final UpdateCustomerFlow.Result result) {
    if (result.getContact() == null) {
      // A null contact means the operation was cancelled, so go back.
      Flows.editHistory(flow, Direction.BACKWARD, result.getHistoryFunc());
    } else if (CrmScopeTypeKt.isInvoicePath(getPathType())) {
      x2SellerScreenRunner.dismissSaveCustomer();
      holdsCustomer.setCustomer(result.getContact(), null, null);
      // Go back to pop the create screen, then get rid of the customer search.
      Flows.editHistory(flow, Direction.BACKWARD, result.getHistoryFunc(), builder -> {
        // For CREATE_CUSTOMER_FOR_INVOICE, history is rewound only by the result's function. Other
        // invoice paths also pop ChooseCustomer3ScreenV2 so the search is not shown again.
        if (getPathType() != CrmScopeType.CREATE_CUSTOMER_FOR_INVOICE) {
          Histories.popLastScreen(builder, ChooseCustomer3ScreenV2.class);
        }
        return builder;
      });
    } else {
      // On non-invoice paths the new contact becomes the card's base contact and joins the recent
      // list before its card replaces the create screen.
      setBaseContact(result.getContact());
      recentContactLoader.addContact(result.getContact());
      // Replace the create screen with the card of the newly created contact.
      Flows.editHistory(flow, Direction.REPLACE, result.getHistoryFunc(), builder -> {
        builder.push(new ViewCustomerCardScreen(crmPath));
        return builder;
      });
    }
  }

  @Override public RolodexContactLoader getContactLoaderForSearch() {
    return contactLoaderForSearch;
  }

  @Override public boolean canShowCreateCustomerScreen() {
    // The create option is offered on every path; showCreateCustomerScreen still checks the
    // permission.
    return true;
  }

  @Override public String getChooseCustomerScreenTitle() {
    // Titles exist only for the invoice and save-card paths; any other path type throws.
    switch (getPathType()) {
      case ADD_CUSTOMER_TO_INVOICE:
        return res.getString(R.string.crm_add_customer_to_invoice_title);
      case SAVE_CARD_POST_TRANSACTION:
      case X2_SAVE_CARD_POST_TRANSACTION:
        return res.getString(R.string.crm_cardonfile_savecard_header);
      default:
        throw new IllegalArgumentException("Invalid path type");
    }
  }

  @Override public String getSearchTerm() {
    return searchTerm != null ? searchTerm : "";
  }

  @Override public void setSearchTerm(String searchTerm) {
    this.searchTerm = searchTerm;
  }

  @Override public int getContactListScrollPosition() {
    return contactListScrollPosition;
  }

  @Override public void setContactListScrollPosition(int scrollPosition) {
    this.contactListScrollPosition = scrollPosition;
  }

  @Override
  public Observable<Rx1AbstractLoader.Results<String, InvoiceDisplayDetails>> invoiceResults() {
    // Invoice loading is passed straight to invoicesCustomerLoader, which owns paging and
    // progress.
    return invoicesCustomerLoader.results();
  }

  @Override public Observable<Optional<Rx1AbstractLoader.Progress<String>>> loadingInvoices() {
    return invoicesCustomerLoader.progress();
  }

  @Override public void loadMoreInvoices(@Nullable Integer itemCount) {
    invoicesCustomerLoader.loadMore(itemCount);
  }

  @Override public void goBackFromViewCustomer() {
    // When dismissing the customer card, we will reset the customer we're selecting.
    x2SellerScreenRunner.goBackInCustomerFlow();
    Flows.goBackFrom(flow, ViewCustomerCardScreen.class);
  }

  @Override public void addThisCustomerToSale() {
    // The customer currently shown on the card is attached before the flows are dismissed.
    holdsCustomer.setCustomer(contact.getValue(), null, null);
    // This will remove all the customer flows
    x2SellerScreenRunner.dismissSaveCustomer();

    // Only the in-app sale paths close the card here; the X2 post-transaction path relies on the
    // dismiss call above.
    switch (getPathType()) {
      case ADD_CUSTOMER_TO_SALE_IN_SPLIT_TICKET:
      case ADD_CUSTOMER_TO_SALE_IN_TRANSACTION:
      case ADD_CUSTOMER_TO_SALE_POST_TRANSACTION:
        Flows.closeCard(flow, ViewCustomerCardScreen.class);
        break;
      case X2_ADD_CUSTOMER_TO_SALE_POST_TRANSACTION:
        // don't need to do anything
        break;
      default:
        throw new IllegalArgumentException("Invalid path type");
    }
  }

  @Override public void closeCustomerActivityScreen() {
    // checkState throws when the activity-list feature is off, so this screen is closed only when
    // it could have been opened.
    Preconditions.checkState(features.isEnabled(Features.Feature.CUSTOMERS_ACTIVITY_LIST));
    Flows.goBackFrom(flow, CustomerActivityScreen.class);
  }

  @Override public void closeSendMessageScreen() {
    // Clearing the draft means a later send-message screen opens empty.
    this.sendMessageScreenMessage = null;
    Flows.goBackFrom(flow, SendMessageScreen.class);
  }

  @Override public void closeSendMessageScreen(Conversation newConversation) {
    this.eventLoader.refresh();
    this.sendMessageScreenMessage = null;
    Flows.goBackFrom(flow, SendMessageScreen.class);
  }

  /**
   * Merging, attachments and deletion are not offered in this scope; each of these handlers throws
   * UnsupportedOperationException if called.
   */
  @Override public void showMergeContacts() {
    throw new UnsupportedOperationException();
  }

  @Override public void showInvoiceReadOnlyScreen(String invoiceToken) {
    Preconditions.checkState(features.isEnabled(Features.Feature.CUSTOMER_INVOICE_LINKING));
    flow.set(new InvoiceDetailReadOnlyScreen(invoiceToken, crmPath));
  }

  @Override public void showOverflowBottomSheet(Contact contact, Attachment attachment) {
    throw new UnsupportedOperationException();
  }

  @Override public void showImagePreviewScreen(Contact contact, Attachment attachment) {
    throw new UnsupportedOperationException();
  }

  @Override public void showDeleteSingleCustomerScreen() {
    throw new UnsupportedOperationException();
  }

  @Override public void deleteSingleCustomer() {
    throw new UnsupportedOperationException();
  }

  @Override public void cancelDeleteSingleCustomer() {
    throw new UnsupportedOperationException();
  }

  @Override public void showConflictingContact() {
    // Uses the contact stored when the conflict dialog was shown; before that it is null.
    setBaseContact(conflictingLoyaltyContact);
    flow.set(new ViewCustomerCardScreen(crmPath));
  }

  @Override
  public void showUpdateLoyaltyPhoneConflictDialog(String conflictingLoyaltyPhoneNumber,
      Contact conflictingLoyaltyContact) {
    this.conflictingLoyaltyPhoneNumber = conflictingLoyaltyPhoneNumber;
    this.conflictingLoyaltyContact = conflictingLoyaltyContact;
    // Both values are stored before navigating, so the dialog and showConflictingContact can read
    // them. The history walks back past the phone editor and customer card and adds the dialog in
    // their place.
    Flows.goBackPastAndAdd(flow, Direction.REPLACE,
        new UpdateLoyaltyPhoneConflictDialogScreen(crmPath),
        UpdateLoyaltyPhoneScreen.class, ViewCustomerCardScreen.class);
  }

  @Override public void showTransferLoyaltyAccount(Contact receivingContact,
      Contact sellerContact) {
    // Opens a transfer card that carries both contacts along with the current path and its type.
    flow.set(CrmScope.newTransferLoyaltyCustomerCard(crmPath, crmPath.type, sellerContact,
        receivingContact));
  }

  private @Nullable String getTenderTokenForSaveCardPostTransaction() {
    // A tender token exists only when the customer holder is a BillPayment; otherwise the
    // analytics event gets null.
    return holdsCustomer instanceof BillPayment
        ? ((BillPayment) holdsCustomer).getBillId().server_id
        : null;
  }

  private void saveCardPostTransactionResult(AddCardOnFileFlowResult result) {
    // The customer is attached before logging, so the transaction has the contact whether or not
    // analytics succeeds.
    holdsCustomer.setCustomer(result.getContact(), null, null);
    String tenderToken = getTenderTokenForSaveCardPostTransaction();
    analytics.logEvent(new CardOnFileActionEvent(
        RegisterActionName.CARD_ON_FILE_ADD_CARD_POST_TRANSACTION,
        result.getContact().contact_token, tenderToken, result.getState().getEntryMethod()));
    Flows.editHistory(flow, Direction.BACKWARD, result.getHistoryFunc(), builder -> {
      // The choose-to-save screen is popped only when it is on top, so history where it was
      // already removed is left intact.
      if (Objects.isInstance(builder.peek(), ChooseCustomerToSaveScreenV2.class)) {
        builder.pop();
      }
      // On the X2 path, when the seller is on the post-transaction monitor, the tender scope is
      // pushed back so that screen is shown again.
      if (getPathType() == CrmScopeType.X2_SAVE_CARD_POST_TRANSACTION
          && x2SellerScreenRunner.isOnPostTransactionMonitor()) {
        builder.push(x2SellerScreenRunner.pipTenderScope());
      }
      return builder;
    });
  }

  private void addCardOnResult(AddCardOnFileFlowResult result) {
    // Non-save-card paths only refresh the card's contact with the saved card, then rewind history
    // by the result's function.
    setLoadedContact(result.getContact());
    Flows.editHistory(flow, Direction.BACKWARD, result.getHistoryFunc());
  }

  @Override protected void applyCouponToCartAndAddCustomer(Contact contact, Coupon coupon) {
    // The coupon is applied first, then the customer is attached through addThisCustomerToSale and
    // its path-type switch.
    holdsCoupons.apply(coupon);
    addThisCustomerToSale();
  }
}
