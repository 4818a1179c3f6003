/*
 * Builds navigation keys for the customer-profile screens and wires the Dagger graph behind them.
 * Static factory methods start from the calling context: a sale, a split ticket, a finished
 * payment, an invoice, an appointment or an applet. Each picks a CrmScopeType, often from whether
 * a customer is already attached, and wraps the new scope in the first screen to show. When the
 * scope is entered, ComponentFactory switches on that type and asks the parent scope for one of
 * the nested subcomponents. register() then hands the BaseRunner bound in that subcomponent's
 * modules to the bundle service.
 */
package com.squareup.ui.crm.flow;

import static com.squareup.ui.crm.flow.CrmScopeType.ADD_CARD_TO_CUSTOMER;
import static com.squareup.ui.crm.flow.CrmScopeType.ADD_CUSTOMER_TO_SALE_IN_SPLIT_TICKET;
import static com.squareup.ui.crm.flow.CrmScopeType.ADD_CUSTOMER_TO_SALE_IN_TRANSACTION;
import static com.squareup.ui.crm.flow.CrmScopeType.ADD_CUSTOMER_TO_SALE_POST_TRANSACTION;
import static com.squareup.ui.crm.flow.CrmScopeType.CREATE_CUSTOMER_FOR_INVOICE;
import static com.squareup.ui.crm.flow.CrmScopeType.SAVE_CARD_POST_TRANSACTION;
import static com.squareup.ui.crm.flow.CrmScopeType.VIEW_CUSTOMER_ADDED_TO_APPOINTMENT;
import static com.squareup.ui.crm.flow.CrmScopeType.VIEW_CUSTOMER_ADDED_TO_ESTIMATE_EDIT_ESTIMATE;
import static com.squareup.ui.crm.flow.CrmScopeType.VIEW_CUSTOMER_ADDED_TO_INVOICE_EDIT_INVOICE;
import static com.squareup.ui.crm.flow.CrmScopeType.VIEW_CUSTOMER_ADDED_TO_INVOICE_IN_DETAIL;
import static com.squareup.ui.crm.flow.CrmScopeType.VIEW_CUSTOMER_ADDED_TO_SALE_IN_SPLIT_TICKET;
import static com.squareup.ui.crm.flow.CrmScopeType.VIEW_CUSTOMER_ADDED_TO_SALE_IN_TRANSACTION;
import static com.squareup.ui.crm.flow.CrmScopeType.VIEW_CUSTOMER_ADDED_TO_SALE_POST_TRANSACTION;
import static com.squareup.ui.crm.flow.CrmScopeType.VIEW_CUSTOMER_PROFILE_IN_APPLET;
import static com.squareup.ui.crm.flow.CrmScopeType.VIEW_CUSTOMER_PROFILE_IN_APPLET_CARD;
import static com.squareup.ui.crm.flow.CrmScopeType.VIEW_CUSTOMER_PROFILE_IN_RETAIL_HOME_APPLET;
import static com.squareup.ui.crm.flow.CrmScopeType.X2_ADD_CUSTOMER_TO_SALE_POST_TRANSACTION;
import static com.squareup.ui.crm.flow.CrmScopeType.X2_SAVE_CARD_POST_TRANSACTION;
import static com.squareup.ui.crm.flow.CrmScopeType.X2_VIEW_CUSTOMER_ADDED_TO_SALE_POST_TRANSACTION;
import static com.squareup.ui.crm.flow.CrmScopeTypeKt.inAddCustomerToSale;
import static com.squareup.updatecustomerapi.UpdateCustomerFlow.ContactValidationType.REQUIRE_FIRST_LAST_EMAIL;
import static com.squareup.updatecustomerapi.UpdateCustomerFlow.Type.CREATE;
import static com.squareup.updatecustomerapi.UpdateCustomerFlow.UpdateCustomerResultKey.CREATE_FOR_INVOICE;
import static shadow.mortar.bundler.BundleService.getBundleService;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.Nullable;

import com.squareup.activity.AbstractActivityCardPresenter;
import com.squareup.checkout.HoldsCoupons;
import com.squareup.container.ContainerTreeKey;
import com.squareup.container.RegistersInScope;
import com.squareup.crm.RolodexAttachmentLoader;
import com.squareup.crm.RolodexContactLoader;
import com.squareup.crm.RolodexEventLoader;
import com.squareup.crm.RolodexLoaders;
import com.squareup.crm.RolodexRecentContactLoader;
import com.squareup.crm.util.RolodexContactHelper;
import com.squareup.dagger.Components;
import com.squareup.dagger.SingleIn;
import com.squareup.invoices.InvoicesCustomerLoader;
import com.squareup.invoices.ui.CrmInvoiceListRunner;
import com.squareup.invoices.ui.InvoiceDetailReadOnlyScreen;
import com.squareup.papersignature.PaperSignature;
import com.squareup.payment.BillPayment;
import com.squareup.payment.Order;
import com.squareup.payment.Payment;
import com.squareup.payment.PaymentReceipt;
import com.squareup.payment.Transaction;
import com.squareup.payment.crm.HoldsCustomer;
import com.squareup.protos.client.rolodex.Contact;
import com.squareup.ui.WithComponent;
import com.squareup.ui.activity.IssueReceiptScreen;
import com.squareup.ui.activity.IssueRefundScope;
import com.squareup.ui.activity.SelectGiftReceiptTenderScreen;
import com.squareup.ui.activity.SelectReceiptTenderScreen;
import com.squareup.ui.activity.SelectRefundTenderScreen;
import com.squareup.ui.activity.TransactionsHistoryRefundHelper;
import com.squareup.ui.buyer.PaymentExempt;
import com.squareup.ui.crm.ChooseCustomerScope;
import com.squareup.ui.crm.cards.AddCouponScreen;
import com.squareup.ui.crm.cards.AllAppointmentsCoordinator;
import com.squareup.ui.crm.cards.AllAppointmentsScreen;
import com.squareup.ui.crm.cards.AllFrequentItemsScreen;
import com.squareup.ui.crm.cards.AllNotesScreen;
import com.squareup.ui.crm.cards.BillHistoryScreen;
import com.squareup.ui.crm.cards.ConversationCardScreen;
import com.squareup.ui.crm.cards.CreateNoteScreen;
import com.squareup.ui.crm.cards.CustomerActivityScreen;
import com.squareup.ui.crm.cards.CustomerInvoiceCoordinator;
import com.squareup.ui.crm.cards.CustomerInvoiceScreen;
import com.squareup.ui.crm.cards.CustomerSaveCardScreen;
import com.squareup.ui.crm.cards.DeletingLoyaltyAccountScreen;
import com.squareup.ui.crm.cards.DippedCardSpinnerScreen;
import com.squareup.ui.crm.cards.MergingCustomersScreen;
import com.squareup.ui.crm.cards.ReminderScreen;
import com.squareup.ui.crm.cards.RemovingCardOnFileScreen;
import com.squareup.ui.crm.cards.ReviewCustomerForMergingScreen;
import com.squareup.ui.crm.cards.SaveCardCustomerEmailScreen;
import com.squareup.ui.crm.cards.SaveCardSpinnerScreen;
import com.squareup.ui.crm.cards.SaveCardVerifyPostalCodeScreen;
import com.squareup.ui.crm.cards.SendMessageScreen;
import com.squareup.ui.crm.cards.TransferringLoyaltyAccountScreen;
import com.squareup.ui.crm.cards.UpdateLoyaltyPhoneConflictDialogScreen;
import com.squareup.ui.crm.cards.UpdateLoyaltyPhoneScreen;
import com.squareup.ui.crm.cards.ViewNoteScreen;
import com.squareup.ui.crm.cards.loyalty.AdjustPointsScreen;
import com.squareup.ui.crm.cards.loyalty.ConfirmSendLoyaltyStatusDialogScreen;
import com.squareup.ui.crm.cards.loyalty.ViewLoyaltyBalanceScreen;
import com.squareup.ui.crm.cards.loyalty.VoidingCouponsScreen;
import com.squareup.ui.crm.coupon.AddCouponState;
import com.squareup.ui.crm.edit.EditCustomerModule;
import com.squareup.ui.crm.edit.EditCustomerScope;
import com.squareup.ui.crm.v2.ChooseCustomer2ScreenV2;
import com.squareup.ui.crm.v2.ChooseCustomer3ScreenV2;
import com.squareup.ui.crm.v2.ChooseCustomerToSaveScreenV2;
import com.squareup.ui.crm.v2.DeleteLoyaltyAccountConfirmationScreen;
import com.squareup.ui.crm.v2.DeleteSingleCustomerConfirmationScreen;
import com.squareup.ui.crm.v2.ViewCustomerCardScreen;
import com.squareup.ui.crm.v2.ViewCustomerCoordinator;
import com.squareup.ui.crm.v2.ViewCustomerDetailScreen;
import com.squareup.ui.crm.v2.flow.AdjustPointsFlow;
import com.squareup.ui.crm.v2.flow.ManageCouponsAndRewardsFlow;
import com.squareup.ui.crm.v2.profile.AllCouponsAndRewardsScreen;
import com.squareup.ui.crm.v2.profile.ExpiringPointsScreen;
import com.squareup.ui.crm.v2.profile.LoyaltySectionBottomDialogScreen;
import com.squareup.ui.crm.v2.profile.ManageCouponsAndRewardsScreen;
import com.squareup.ui.crm.v2.profile.SeeAllRewardTiersScreen;
import com.squareup.ui.main.CrmScopeApiCardOnFileParentComponent;
import com.squareup.ui.main.RegisterTreeKey;
import com.squareup.updatecustomerapi.UpdateCustomerFlow;
import com.squareup.util.ProtosPure;

import dagger.Binds;
import dagger.Module;
import dagger.Subcomponent;

import shadow.mortar.MortarScope;
import shadow.mortar.bundler.Bundler;

/**
 * All fields are final and set only through the private constructor, which the static factories
 * and the parcel creator call. The parent key makes this a child of the caller's path, and the
 * Mortar component for it is built by ComponentFactory from the type field.
 */
@WithComponent.FromFactory(CrmScope.ComponentFactory.class)
public final class CrmScope extends RegisterTreeKey implements RegistersInScope, PaymentExempt {

  /**
   * Returned by getParentKey as this key's parent, and written first when the key is parceled.
   */
  public final RegisterTreeKey parentPath;
  /**
   * Selects the subcomponent in ComponentFactory; a type with no case there makes create throw
   * IllegalArgumentException. It is parceled by enum name, so renaming a constant stops
   * CrmScopeType.valueOf from restoring keys saved under the old name.
   */
  public final CrmScopeType type;
  /**
   * The sale, ticket, payment or order the customer belongs to. It is null for newApiCrmScope and
   * for every key restored from a parcel, because doWriteToParcel does not write it.
   */
  public final @Nullable HoldsCustomer holdsCustomer;
  /**
   * The customer shown, or null while none is attached. Its contact_token becomes part of getName,
   * and besides the parent it is the only object field that is parceled.
   */
  public final @Nullable Contact contact;
  /**
   * Set only by the two add-card factories, and carried over by the read-only and loyalty-transfer
   * copies; not parceled.
   */
  public final @Nullable BillPayment billPayment;
  /**
   * Coupons still left to apply, passed in by the transaction, invoice-detail and applet
   * factories; not parceled.
   */
  public final @Nullable HoldsCoupons holdsCoupons;
  /**
   * True only for keys built by newReadOnlyCrmScopeCopy; it survives parceling as an int.
   */
  public final boolean readOnly;
  /** Non-null if this scope represents transferring a loyalty card
   * - see {@link #newTransferLoyaltyCustomerCard} */
  public final @Nullable Contact maybeSourceContactToTransferFrom;

  /**
   * Starts adding a customer to a split ticket. There is no contact yet, so the first screen is
   * the customer chooser.
   */
  public static InCrmScope forAddingCustomerInSplitTicketScreen(
      RegisterTreeKey parentPath, HoldsCustomer holdsCustomer) {
    CrmScope scope = new CrmScope(parentPath, ADD_CUSTOMER_TO_SALE_IN_SPLIT_TICKET, holdsCustomer,
        null, null, null, false, null);
    return new ChooseCustomer2ScreenV2(scope);
  }

  /**
   * Shows the customer already on a split ticket. The contact is read from holdsCustomer and is
   * null if the ticket has no customer.
   */
  public static InCrmScope forViewingCustomerInSplitTicketScreen(
      RegisterTreeKey parentPath, HoldsCustomer holdsCustomer) {
    CrmScope scope = new CrmScope(parentPath, VIEW_CUSTOMER_ADDED_TO_SALE_IN_SPLIT_TICKET,
        holdsCustomer, getBaseContactFromHoldsCustomer(holdsCustomer), null, null, false, null);
    return new ViewCustomerCardScreen(scope);
  }

  /**
   * Convenience overload that takes the contact from the transaction itself; that contact is null
   * when the transaction has no customer.
   */
  public static InCrmScope newViewInTransactionCrmScreen(RegisterTreeKey parentPath,
      Transaction holdsCoupons, HoldsCoupons remainingCoupons) {
    return newViewInTransactionCrmScreen(
        parentPath, getBaseContactFromHoldsCustomer(holdsCoupons), holdsCoupons, remainingCoupons);
  }

  /**
   * Both possible scope types open ViewCustomerCardScreen, and ComponentFactory maps both to the
   * same viewCustomerAddedToSale subcomponent, so the type is the only thing that changes.
   */
  public static InCrmScope newViewInTransactionCrmScreen(RegisterTreeKey parentPath,
      Contact contact, Transaction holdsCoupons, HoldsCoupons remainingCoupons) {
    // A transaction whose hasCustomer() is true views that customer. One whose hasCustomer() is
    // false gets ADD_CUSTOMER_TO_SALE_IN_TRANSACTION while still opening the view card.
    CrmScopeType scopeType = holdsCoupons.hasCustomer()
        ? VIEW_CUSTOMER_ADDED_TO_SALE_IN_TRANSACTION
        : ADD_CUSTOMER_TO_SALE_IN_TRANSACTION;
    CrmScope crmScope =
        new CrmScope(parentPath, scopeType, holdsCoupons, contact, null, remainingCoupons, false,
            null);
    return new ViewCustomerCardScreen(crmScope);
  }

  /**
   * After a payment, reads the customer holder from the receipt's payment. It views the attached
   * customer, or opens the chooser so one can be added.
   */
  public static InCrmScope firstPostTransactionCrmScreen(RegisterTreeKey parentPath,
      PaymentReceipt receipt) {
    HoldsCustomer customer = receipt.getPayment();
    CrmScope crmScope;
    if (customer.hasCustomer()) {
      Contact contact = getBaseContactFromHoldsCustomer(customer);
      crmScope =
          new CrmScope(parentPath, VIEW_CUSTOMER_ADDED_TO_SALE_POST_TRANSACTION, customer, contact,
              null, null, false, null);
      return new ViewCustomerCardScreen(crmScope);
    } else {
      crmScope =
          new CrmScope(parentPath, ADD_CUSTOMER_TO_SALE_POST_TRANSACTION, customer, null, null,
              null, false, null);
      return new ChooseCustomer2ScreenV2(crmScope);
    }
  }

  /**
   * Opens card saving after a payment. The scope type is always SAVE_CARD_POST_TRANSACTION and
   * billPayment may be null. Only the first screen depends on the customer: with one attached it
   * goes straight to the save-card screen, and without one the user first picks who the card is
   * saved to.
   */
  public static RegisterTreeKey firstPostTransactionAddCardScreen(
      RegisterTreeKey parentPath,
      HoldsCustomer holdsCustomer,
      @Nullable BillPayment billPayment) {
    CrmScope crmScope =
        new CrmScope(parentPath, SAVE_CARD_POST_TRANSACTION, holdsCustomer, null, billPayment, null,
            false, null);

    // The scope is built before the branch, so both first screens receive an identical key; only
    // the screen class differs.
    if (holdsCustomer.hasCustomer()) {
      return new CustomerSaveCardScreen(crmScope);
    } else {
      return new ChooseCustomerToSaveScreenV2(crmScope);
    }
  }

  /**
   * Same split as firstPostTransactionAddCardScreen, using the X2 type and deriving billPayment
   * from the Payment instead of taking it as an argument.
   */
  public static RegisterTreeKey firstX2PostTransactionAddCardScreen(
          RegisterTreeKey parentPath, Payment payment) {
    // Only a BillPayment can fill billPayment; any other Payment subtype leaves it null.
    BillPayment billPayment = payment instanceof BillPayment ? (BillPayment) payment : null;
    CrmScope scope = new CrmScope(parentPath, X2_SAVE_CARD_POST_TRANSACTION, payment, null,
            billPayment, null, false, null);
    if (payment.hasCustomer()) {
      return new CustomerSaveCardScreen(scope);
    } else {
      return new ChooseCustomerToSaveScreenV2(scope);
    }
  }

  /**
   * X2 counterpart of firstPostTransactionCrmScreen. It reads the customer from the Payment
   * directly rather than from a receipt.
   */
  public static InCrmScope firstX2PostTransactionCrmScreen(RegisterTreeKey parentPath,
      Payment payment) {
    CrmScope scope;
    if (payment.hasCustomer()) {
      scope = new CrmScope(parentPath, X2_VIEW_CUSTOMER_ADDED_TO_SALE_POST_TRANSACTION, payment,
              getBaseContactFromHoldsCustomer(payment), null, null, false, null);
      return new ViewCustomerCardScreen(scope);
    } else {
      scope = new CrmScope(parentPath, X2_ADD_CUSTOMER_TO_SALE_POST_TRANSACTION, payment, null,
              null, null, false, null);
      return new ChooseCustomer2ScreenV2(scope);
    }
  }

  /**
   * Appointment context. The caller supplies the contact, so nothing is derived from
   * holdsCustomer, and the first screen is always the customer card.
   */
  public static RegisterTreeKey forAppointmentsCustomerInDetail(
      RegisterTreeKey parentPath, Contact contact, HoldsCustomer holdsCustomer) {
    CrmScope crmScope = new CrmScope(
        parentPath, VIEW_CUSTOMER_ADDED_TO_APPOINTMENT, holdsCustomer, contact, null, null, false,
            null);
    return new ViewCustomerCardScreen(crmScope);
  }

  /**
   * Customer card opened from an invoice's detail view. This is the only factory that builds
   * VIEW_CUSTOMER_ADDED_TO_INVOICE_IN_DETAIL, and it also passes the remaining coupons.
   */
  public static RegisterTreeKey forInvoiceCustomerInDetail(
          RegisterTreeKey parentPath,
          Contact contact,
          Transaction holdsCustomer,
          HoldsCoupons remainingCoupons) {
    CrmScope scope = new CrmScope(
            parentPath,
            VIEW_CUSTOMER_ADDED_TO_INVOICE_IN_DETAIL,
            holdsCustomer,
            contact,
            null,
            remainingCoupons,
            false, null);
    return new ViewCustomerCardScreen(scope);
  }

  /**
   * Customer card opened from the invoice or estimate editor. forEstimate only changes the scope
   * type, and both types share one branch in ComponentFactory.
   */
  public static RegisterTreeKey forInvoiceLikeInEditViewCustomer(
      RegisterTreeKey parentPath, Order holdsCustomer, boolean forEstimate) {
    CrmScopeType scopeType =
        forEstimate
            ? VIEW_CUSTOMER_ADDED_TO_ESTIMATE_EDIT_ESTIMATE
            : VIEW_CUSTOMER_ADDED_TO_INVOICE_EDIT_INVOICE;
    CrmScope crmScope =
        new CrmScope(
            parentPath,
            scopeType,
            holdsCustomer,
            getBaseContactFromHoldsCustomer(holdsCustomer),
            null,
            null,
            false, null);
    return new ViewCustomerCardScreen(crmScope);
  }

  /**
   * Creates a new customer from the order's draft contact instead of showing a card. The scope is
   * handed to the update-customer flow, which returns its own first screen prefilled from the
   * order.
   */
  public static ContainerTreeKey forInvoiceCreateFromDraftContact(
      RegisterTreeKey parentPath,
      Order order,
      UpdateCustomerFlow updateCustomerFlow) {
    CrmScope crmScope = new CrmScope(
        parentPath, CREATE_CUSTOMER_FOR_INVOICE, order, null, null, null, false, null);

    // Starts the draft contact from the order contact's display_name, as parsed by
    // builderForNameString.
    Contact.Builder contactBuilder =
        RolodexContactHelper.builderForNameString(order.getCustomerContact().display_name);
    // Rebuilds the profile from the one the name-based builder produced and sets the email read
    // from the order contact, so the prefilled contact carries both the name and the email.
    Contact draftContact = contactBuilder.profile(
        contactBuilder.profile.newBuilder()
            .email_address(RolodexContactHelper.getEmail(order.getCustomerContact()))
            .build()
        ).build();

    // Asks the flow to create a contact (CREATE), to require first name, last name and email, and
    // to report under CREATE_FOR_INVOICE. The scope type is passed again as its own argument.
    return updateCustomerFlow.getFirstScreen(crmScope, CREATE_FOR_INVOICE, CREATE,
        REQUIRE_FIRST_LAST_EMAIL, CREATE_CUSTOMER_FOR_INVOICE,
        draftContact);
  }

  /**
   * Full detail screen in the customers applet; the caller supplies the contact and the
   * transaction.
   */
  public static RegisterTreeKey newViewCustomerDetailScreenInAppletV2(
      RegisterTreeKey parentPath,
      Contact contact,
      Transaction order,
      HoldsCoupons remainingCoupons) {
    return new ViewCustomerDetailScreen(
        new CrmScope(parentPath, VIEW_CUSTOMER_PROFILE_IN_APPLET, order, contact, null,
            remainingCoupons, false, null));
  }

  /**
   * Same as the applet detail factory but typed for the retail home applet. ComponentFactory maps
   * that type to a different parent interface and to the module without the refund helper.
   */
  public static RegisterTreeKey newViewCustomerDetailScreenInRetailHomeApplet(
      RegisterTreeKey parentPath,
      Contact contact,
      Transaction order,
      HoldsCoupons remainingCoupons) {
    return new ViewCustomerDetailScreen(
        new CrmScope(parentPath, VIEW_CUSTOMER_PROFILE_IN_RETAIL_HOME_APPLET, order, contact, null,
            remainingCoupons, false, null));
  }

  /**
   * Card form for the applet. VIEW_CUSTOMER_PROFILE_IN_APPLET_CARD shares a ComponentFactory
   * branch with the detail type.
   */
  public static InCrmScope newViewCustomerCardScreenInApplet(
      RegisterTreeKey parentPath,
      Contact contact,
      Transaction order,
      HoldsCoupons remainingCoupons) {
    return new ViewCustomerCardScreen(
        new CrmScope(parentPath, VIEW_CUSTOMER_PROFILE_IN_APPLET_CARD, order, contact, null,
            remainingCoupons, false, null));
  }

  /**
   * Returns the bare scope rather than a screen, with no holdsCustomer. ADD_CARD_TO_CUSTOMER
   * routes to the card-on-file bootstrap wiring in ComponentFactory.
   */
  public static CrmScope newApiCrmScope(RegisterTreeKey parentPath, Contact contact) {
    return new CrmScope(parentPath, ADD_CARD_TO_CUSTOMER, null, contact, null, null, false, null);
  }

  /**
   * Copies every field except the contact into a read-only card for the given contact. The
   * transfer source is not copied, so the copy's name never contains /TransferLoyalty.
   */
  public static RegisterTreeKey newReadOnlyCrmScopeCopy(CrmScope scope, Contact contact) {
    RegisterTreeKey parentPath = scope.parentPath;
    CrmScopeType scopeType = scope.type;
    // The applet detail type becomes its card type so that the copy describes the card form; both
    // types map to the same subcomponent.
    if (scopeType == VIEW_CUSTOMER_PROFILE_IN_APPLET) {
      scopeType = VIEW_CUSTOMER_PROFILE_IN_APPLET_CARD;
    }
    HoldsCustomer holdsCustomer = scope.holdsCustomer;
    BillPayment billPayment = scope.billPayment;
    HoldsCoupons holdsCoupons = scope.holdsCoupons;
    CrmScope crmScope = new CrmScope(parentPath, scopeType, holdsCustomer,
        contact, billPayment, holdsCoupons, true, null);
    return new ViewCustomerCardScreen(crmScope);
  }

  /**
   * Create a new ViewCustomerCardScreen based on the current crmScope.
   */
  public static RegisterTreeKey newTransferLoyaltyCustomerCard(
      CrmScope scope, CrmScopeType scopeType, Contact newContact, Contact oldContact) {
    // Uses the scopeType argument, not scope.type. Types that inAddCustomerToSale accepts are
    // kept, and any other type falls back to the applet card type.
    if (!inAddCustomerToSale(scopeType)) {
      scopeType = VIEW_CUSTOMER_PROFILE_IN_APPLET_CARD;
    }
    // oldContact becomes maybeSourceContactToTransferFrom and readOnly is false. The key's name
    // therefore gains /TransferLoyalty and differs from a plain card for the same new contact.
    CrmScope newCrmScope =
        new CrmScope(scope.parentPath, scopeType, scope.holdsCustomer, newContact, scope.billPayment,
            scope.holdsCoupons, false, oldContact);
    return new ViewCustomerCardScreen(newCrmScope);
  }

  /**
   * Private, so keys are created only by the static factories above and by CREATOR.
   */
  private CrmScope(RegisterTreeKey parentPath, CrmScopeType type,
      @Nullable HoldsCustomer holdsCustomer, @Nullable Contact contact,
      @Nullable BillPayment billPayment, @Nullable HoldsCoupons holdsCoupons, boolean readOnly,
      @Nullable Contact maybeSourceContactToTransferFrom) {
    this.parentPath = parentPath;
    this.type = type;
    this.holdsCustomer = holdsCustomer;
    this.contact = contact;
    this.billPayment = billPayment;
    this.holdsCoupons = holdsCoupons;
    this.readOnly = readOnly;
    this.maybeSourceContactToTransferFrom = maybeSourceContactToTransferFrom;
  }

  /**
   * Runs when the scope is created. It fetches the component ComponentFactory built, viewed as
   * BaseComponent, which every subcomponent declared here extends. It then registers that
   * component's runner with the bundle service so the runner takes part in the scope's state
   * saving and restoring.
   */
  @Override public void register(MortarScope scope) {
    CrmScope.BaseComponent component = Components.component(scope, CrmScope.BaseComponent.class);
    // The runner is whichever class the module bound to BaseRunner: ReaderSdkCrmRunner for the
    // card-on-file bootstrap, ViewCustomerProfileRunner for view modules and
    // AddCustomerToSaleRunner for add modules.
    getBundleService(scope).register(component.baseRunner());
  }

  @Override public Object getParentKey() {
    return parentPath;
  }

  /**
   * Appends the contact token so that keys for different customers get distinct names. For
   * example, with base name N and token t1, a plain card is N/t1 and a loyalty transfer card is
   * N/TransferLoyalty/t1. With no contact the name is just N.
   */
  @Override public String getName() {
    if (contact != null) {
      if (maybeSourceContactToTransferFrom != null) {
        return super.getName() + "/TransferLoyalty" + "/" + contact.contact_token;
      } else {
        return super.getName() + "/" + contact.contact_token;
      }
    } else {
      return super.getName();
    }
  }

  /**
   * Returns null when no customer is attached. Otherwise it prefers the full contact and converts
   * the customer summary only when getCustomerContact() is null.
   */
  @Nullable private static Contact getBaseContactFromHoldsCustomer(HoldsCustomer holdsCustomer) {
    Contact contact = null;
    if (holdsCustomer.hasCustomer()) {
      contact = holdsCustomer.getCustomerContact() != null
          ? holdsCustomer.getCustomerContact()
          : RolodexContactHelper.toContact(holdsCustomer.getCustomerSummary());
    }
    return contact;
  }

  // Parcelable
  @Override public void doWriteToParcel(Parcel dest, int flags) {
    // Only these four values are written, in this order, and CREATOR reads them back in the same
    // order. Adding a parceled field means changing both places together.
    dest.writeParcelable(parentPath, flags);
    dest.writeString(type.name());
    dest.writeByteArray(ProtosPure.encodeOrNull(contact));
    // readOnly travels as 1 or 0, and CREATOR treats only 1 as true.
    dest.writeInt(readOnly ? 1 : 0);
  }

  /**
   * Restores a key with only the parent, type, contact and read-only flag. holdsCustomer,
   * billPayment, holdsCoupons and the transfer source come back null, so a restored transfer key
   * no longer has /TransferLoyalty in its name.
   */
  public static final Parcelable.Creator<CrmScope> CREATOR = PathCreator.fromParcel(parcel -> {
    RegisterTreeKey parentPath = parcel.readParcelable(CrmScope.class.getClassLoader());
    // valueOf throws IllegalArgumentException if the saved name matches no CrmScopeType constant.
    CrmScopeType type = CrmScopeType.valueOf(parcel.readString());
    Contact contact = ProtosPure.decodeOrNull(Contact.ADAPTER, parcel.createByteArray());
    boolean readOnly = 1 == parcel.readInt();
    return new CrmScope(parentPath, type, null, contact, null, null, readOnly, null);
  });

  // Dagger component

  @Subcomponent(modules = {ApiCardOnFileBootstrapModule.class,
      ApiCardOnFileBootstrapModule.WithBinds.class})
  @SingleIn(CrmScope.class)
  @AddCardOnFileFlow.SharedScope
  public interface ApiCardOnFileBootstrapComponent extends BaseComponent {
    // Belongs to the component for ADD_CARD_TO_CUSTOMER keys made by newApiCrmScope. That
    // component extends only BaseComponent, so it exposes just these save-card screens.
    // ReaderSdkCrmRunner is its BaseRunner, and AddCardOnFileFlow backs every save-card screen.
    ReaderSdkCrmRunner getReaderSdkCrmRunner();
    DippedCardSpinnerScreen.Component dippedCardSpinnerScreen();
    CustomerSaveCardScreen.Component customerSaveCardScreen();
    SaveCardCustomerEmailScreen.Component saveCardCustomerEmailScreen();
    SaveCardSpinnerScreen.Component saveCardSpinnerScreen();
    SaveCardVerifyPostalCodeScreen.Component saveCardVerifyPostalCodeScreen();
  }

  /**
   * Only its nested WithBinds class declares bindings; the outer class adds no providers of its
   * own.
   */
  @Module public static class ApiCardOnFileBootstrapModule {
    @Module public abstract class WithBinds {
      @Binds abstract BaseRunner baseRunner(ReaderSdkCrmRunner runner);
      @Binds abstract CustomerSaveCardScreen.Runner saveCardScreenRunner(
          AddCardOnFileFlow flow);
      @Binds abstract DippedCardSpinnerScreen.Runner provideDippedCardSpinnerScreenRunner(
          AddCardOnFileFlow flow);
      @Binds abstract SaveCardCustomerEmailScreen.Runner provideSaveCardCustomerEmailScreenRunner(
          AddCardOnFileFlow flow);
      @Binds abstract SaveCardSpinnerScreen.Runner provideSaveCardSpinnerScreenRunner(
          AddCardOnFileFlow flow);
      @Binds abstract SaveCardVerifyPostalCodeScreen.Runner provideSaveCardVerifyPostalCodeRunner(
          AddCardOnFileFlow flow);
    }
  }

  /**
   * Subcomponent for VIEW_CUSTOMER_PROFILE_IN_APPLET and its card form. Unlike most siblings it
   * carries no RolodexContactLoader or MergeCustomersFlow shared-scope annotation, and it adds
   * profileAttachmentsScope.
   */
  @RolodexAttachmentLoader.SharedScope
  @RolodexEventLoader.SharedScope
  @Subcomponent(modules = {
      BaseViewCustomerProfileWithRefundHelperModule.class
  })
  @SingleIn(CrmScope.class)
  @InvoicesCustomerLoader.SharedScope
  @PaperSignature.SharedScope
  @AddCouponState.SharedScope
  @AddCardOnFileFlow.SharedScope
  @BillHistoryFlow.SharedScope
  public interface ViewInAppletC extends CustomerProfileComponent {
    ProfileAttachmentsScope.Component profileAttachmentsScope();
  }

  /**
   * Subcomponent for VIEW_CUSTOMER_PROFILE_IN_RETAIL_HOME_APPLET. It is built with
   * BaseViewCustomerProfileModule alone, so TransactionsHistoryRefundHelperModule is not among its
   * modules, and it carries no BillHistoryFlow shared-scope annotation.
   */
  @RolodexAttachmentLoader.SharedScope
  @RolodexEventLoader.SharedScope
  @Subcomponent(modules = {
      BaseViewCustomerProfileModule.class
  })
  @SingleIn(CrmScope.class)
  @InvoicesCustomerLoader.SharedScope
  @PaperSignature.SharedScope
  @AddCouponState.SharedScope
  @AddCardOnFileFlow.SharedScope
  public interface ViewInRetailDetailC extends CustomerProfileComponent {
    ProfileAttachmentsScope.Component profileAttachmentsScope();
  }

  /**
   * Subcomponent for the appointment type and for the invoice and estimate editor types. It adds
   * no accessors beyond CustomerProfileComponent.
   */
  @RolodexAttachmentLoader.SharedScope
  @RolodexEventLoader.SharedScope
  @Subcomponent(modules = {
      BaseViewCustomerProfileWithRefundHelperModule.class
  })
  @RolodexContactLoader.SharedScope
  @SingleIn(CrmScope.class)
  @InvoicesCustomerLoader.SharedScope
  @PaperSignature.SharedScope
  @AddCouponState.SharedScope
  @AddCardOnFileFlow.SharedScope
  @BillHistoryFlow.SharedScope
  @MergeCustomersFlow.SharedScope
  public interface ViewCustomerFromServicesComponent extends CustomerProfileComponent {
  }

  /**
   * Subcomponent for VIEW_CUSTOMER_ADDED_TO_INVOICE_IN_DETAIL. It has the same annotations as the
   * services component but uses BaseViewCustomerProfileModule only, and it adds
   * profileAttachmentsScope.
   */
  @RolodexAttachmentLoader.SharedScope
  @RolodexEventLoader.SharedScope
  @Subcomponent(modules = {
          BaseViewCustomerProfileModule.class
  })
  @RolodexContactLoader.SharedScope
  @SingleIn(CrmScope.class)
  @InvoicesCustomerLoader.SharedScope
  @PaperSignature.SharedScope
  @AddCouponState.SharedScope
  @AddCardOnFileFlow.SharedScope
  @BillHistoryFlow.SharedScope
  @MergeCustomersFlow.SharedScope
  public interface ViewInInvoiceOnDetailC extends CustomerProfileComponent {
    ProfileAttachmentsScope.Component profileAttachmentsScope();
  }

  /**
   * Subcomponent for viewing a customer on a sale. It also serves
   * ADD_CUSTOMER_TO_SALE_IN_TRANSACTION, whose factory opens the view card rather than a chooser.
   */
  @RolodexAttachmentLoader.SharedScope
  @RolodexEventLoader.SharedScope
  @Subcomponent(modules = {
      BaseViewCustomerProfileWithRefundHelperModule.class
  })
  @RolodexContactLoader.SharedScope
  @SingleIn(CrmScope.class)
  @InvoicesCustomerLoader.SharedScope
  @PaperSignature.SharedScope
  @AddCouponState.SharedScope
  @AddCardOnFileFlow.SharedScope
  @BillHistoryFlow.SharedScope
  @MergeCustomersFlow.SharedScope
  public interface ViewInTransC extends CustomerProfileComponent {
  }

  /**
   * Subcomponent for choosing a customer for a sale or split ticket, or for post-payment card
   * saving. It is the only one exposing both sale choosers, and it and AddToHoldsCustomerC are the
   * only two with the RolodexRecentContactLoader shared-scope annotation.
   */
  @RolodexAttachmentLoader.SharedScope
  @RolodexEventLoader.SharedScope
  @RolodexRecentContactLoader.SharedScope
  @Subcomponent(modules = AddInTransModule.class)
  @RolodexContactLoader.SharedScope
  @SingleIn(CrmScope.class)
  @InvoicesCustomerLoader.SharedScope
  @PaperSignature.SharedScope
  @AddCouponState.SharedScope
  @AddCardOnFileFlow.SharedScope
  @BillHistoryFlow.SharedScope
  @MergeCustomersFlow.SharedScope
  public interface AddInTransC extends CustomerProfileComponent {
    ChooseCustomer2ScreenV2.Component chooseCustomer2ScreenV2();
    ChooseCustomerToSaveScreenV2.Component chooseCustomerToSaveCardScreenV2();
  }

  /**
   * Subcomponent for adding or creating a customer for an invoice or estimate. It exposes
   * ChooseCustomer3ScreenV2 in place of the sale choosers.
   */
  @RolodexAttachmentLoader.SharedScope
  @RolodexEventLoader.SharedScope
  @RolodexRecentContactLoader.SharedScope
  @Subcomponent(modules = AddToHoldsCustomerModule.class)
  @RolodexContactLoader.SharedScope
  @SingleIn(CrmScope.class)
  @InvoicesCustomerLoader.SharedScope
  @PaperSignature.SharedScope
  @AddCouponState.SharedScope
  @AddCardOnFileFlow.SharedScope
  @BillHistoryFlow.SharedScope
  @MergeCustomersFlow.SharedScope
  public interface AddToHoldsCustomerC extends CustomerProfileComponent {
    ChooseCustomer3ScreenV2.Component chooseCustomer3ScreenV2();
  }

  /**
   * Builds the Mortar component for a CrmScope from its type. Each branch asks the parent scope
   * for a parent interface and passes a new module instance to the matching subcomponent method.
   */
  public static class ComponentFactory implements WithComponent.Factory {
    @Override public Object create(MortarScope parentScope, ContainerTreeKey treeKey) {
      // The cast relies on this factory being named only in CrmScope's @WithComponent.FromFactory
      // annotation.
      CrmScope crmScopePath = (CrmScope) treeKey;

      switch (crmScopePath.type) {
        // These types open a chooser or the save-card screens. All of them are backed by
        // AddCustomerToSaleRunner through AddInTransModule.
        case ADD_CUSTOMER_TO_SALE_POST_TRANSACTION:
        case SAVE_CARD_POST_TRANSACTION:
        case X2_ADD_CUSTOMER_TO_SALE_POST_TRANSACTION:
        case X2_SAVE_CARD_POST_TRANSACTION:
        case ADD_CUSTOMER_TO_SALE_IN_SPLIT_TICKET:
          return Components.componentInParent(parentScope, ParentOrderEntryComponent.class)
              .addCustomerToSaleTicket(new AddInTransModule());
        // Viewing types for a sale, backed by ViewCustomerProfileRunner.
        // ADD_CUSTOMER_TO_SALE_IN_TRANSACTION belongs here because its factory opens the view card
        // too.
        case VIEW_CUSTOMER_ADDED_TO_SALE_IN_TRANSACTION:
        case X2_VIEW_CUSTOMER_ADDED_TO_SALE_POST_TRANSACTION:
        case VIEW_CUSTOMER_ADDED_TO_SALE_POST_TRANSACTION:
        case VIEW_CUSTOMER_ADDED_TO_SALE_IN_SPLIT_TICKET:
        case ADD_CUSTOMER_TO_SALE_IN_TRANSACTION:
          return Components.componentInParent(parentScope, ParentOrderEntryComponent.class)
              .viewCustomerAddedToSale(new BaseViewCustomerProfileWithRefundHelperModule());
        // The appointment branch and the editor branch below build the same component with the
        // same module; they differ only in their case labels.
        case VIEW_CUSTOMER_ADDED_TO_APPOINTMENT:
          return Components.componentInParent(parentScope,
              ParentViewCustomerFromServicesComponent.class)
              .viewCustomer(new BaseViewCustomerProfileWithRefundHelperModule());
        case VIEW_CUSTOMER_ADDED_TO_INVOICE_EDIT_INVOICE:
        case VIEW_CUSTOMER_ADDED_TO_ESTIMATE_EDIT_ESTIMATE:
          return Components.componentInParent(parentScope,
              ParentViewCustomerFromServicesComponent.class)
              .viewCustomer(new BaseViewCustomerProfileWithRefundHelperModule());
        // Adding or creating a customer for an invoice or estimate uses AddToHoldsCustomerModule,
        // so AddCustomerToSaleRunner serves these screens.
        case ADD_CUSTOMER_TO_ESTIMATE:
        case ADD_CUSTOMER_TO_INVOICE:
        case CREATE_CUSTOMER_FOR_INVOICE:
          return Components.componentInParent(parentScope,
              ParentViewCustomerFromServicesComponent.class)
              .addCustomerToInvoice(new AddToHoldsCustomerModule());
        // Both applet forms share one component, which is why newReadOnlyCrmScopeCopy can switch
        // between the two types.
        case VIEW_CUSTOMER_PROFILE_IN_APPLET_CARD:
        case VIEW_CUSTOMER_PROFILE_IN_APPLET:
          return Components.componentInParent(parentScope, ParentCustomersAppletComponent.class)
              .viewCustomerProfileInApplet(new BaseViewCustomerProfileWithRefundHelperModule());
        // Invoice detail and retail home both use the base module without the refund helper.
        case VIEW_CUSTOMER_ADDED_TO_INVOICE_IN_DETAIL:
          return Components.componentInParent(parentScope, ParentInvoicesAppletScopeComponent.class)
                  .viewCustomerFromInvoicesAppletScope(
                          new BaseViewCustomerProfileModule());
        case VIEW_CUSTOMER_PROFILE_IN_RETAIL_HOME_APPLET:
          return Components.componentInParent(parentScope, ParentRetailHomeAppletScopeComponent.class)
              .viewCustomerFromRetailHomeAppletScope(new BaseViewCustomerProfileModule());
        // Card-on-file entry for keys from newApiCrmScope, reached through
        // CrmScopeApiCardOnFileParentComponent from the main UI package.
        case ADD_CARD_TO_CUSTOMER:
          return Components.componentInParent(parentScope, CrmScopeApiCardOnFileParentComponent.class)
              .apiCrmScope(new ApiCardOnFileBootstrapModule());
        // A type with no case above makes scope creation fail here, so each new CrmScopeType needs
        // a branch in this switch.
        default:
          throw new IllegalArgumentException("Invalid path type");
      }
    }
  }

  /**
   * The smallest view of every component built here; register() uses it to find the runner it
   * bundles.
   */
  public interface BaseComponent {
    BaseRunner baseRunner();
  }

  /**
   * Adds the save-card screens and two coordinators to the shared profile surface. Every
   * subcomponent here except the card-on-file bootstrap extends it.
   */
  public interface CustomerProfileComponent extends SharedCustomerProfileComponent {
    SaveCardCustomerEmailScreen.Component saveCardCustomerEmailScreen();
    DippedCardSpinnerScreen.Component dippedCardSpinnerScreen();
    SaveCardSpinnerScreen.Component saveCardSpinnerScreen();
    SaveCardVerifyPostalCodeScreen.Component saveCardVerifyPostalCodeScreen();

    CustomerInvoiceCoordinator customerInvoiceCoordinator();
    AllAppointmentsCoordinator.Factory allAppointmentsCoordinatorFactory();
  }

  /**
   * Screen components reachable from any customer profile, plus the parent interfaces for the
   * update, edit, refund and choose-customer scopes.
   */
  public interface SharedCustomerProfileComponent
      extends CrmScope.BaseComponent, UpdateCustomerScope.ParentComponent,
      EditCustomerScope.ParentComponent, IssueRefundScope.ParentComponent,
      ChooseCustomerScope.ParentComponent {
    SelectReceiptTenderScreen.Component selectReceiptTenderScreen();
    SelectGiftReceiptTenderScreen.Component selectGiftReceiptTenderScreen();
    SelectRefundTenderScreen.Component selectRefundTenderScreen();
    IssueReceiptScreen.Component issueReceiptScreen();
    InvoiceDetailReadOnlyScreen.Component invoiceDetailReadOnlyScreen();
    AllFrequentItemsScreen.Component frequentItemsScreen();
    AllNotesScreen.Component allNotesScreen();
    ConversationCardScreen.Component conversationCard();
    ViewCustomerCardScreen.Component viewCustomerCardScreen();
    CreateNoteScreen.Component createNoteScreen();
    UpdateLoyaltyPhoneScreen.Component updateLoyaltyPhoneScreen();
    UpdateLoyaltyPhoneConflictDialogScreen.Component updateLoyaltyConflictScreen();
    SendMessageScreen.Component sendMessageScreen();
    AllCouponsAndRewardsScreen.Component allCouponsAndRewardsScreen();
    ViewCustomerDetailScreen.Component viewCustomerDetailScreen();
    AdjustPointsScreen.Component adjustPointsScreen();
    TransferringLoyaltyAccountScreen.Component transferringLoyaltyAccountScreen();
    MergingCustomersScreen.Component mergingCustomersScreen();
    ReviewCustomerForMergingScreen.Component reviewCustomerForMergingScreen();
    DeletingLoyaltyAccountScreen.Component deletingLoyaltyAccountScreen();
    ViewLoyaltyBalanceScreen.Component viewLoyaltyBalanceScreen();
    SeeAllRewardTiersScreen.Component seeAllRewardTiersScreen();
    AddCouponScreen.Component addCouponScreen();
    ManageCouponsAndRewardsScreen.Component manageCouponsAndRewardsScreen();
    DeleteLoyaltyAccountConfirmationScreen.Component deleteLoyaltyAccountScreen();
    DeleteSingleCustomerConfirmationScreen.Component deleteSingleCustomerScreen();
    CustomerActivityScreen.Component customerActivityScreen();
    CustomerSaveCardScreen.Component customerSaveCardScreen();
    RemovingCardOnFileScreen.Component removingCardOnFileScreen();
    BillHistoryScreen.Component billHistoryScreen();
    BillHistoryFlow billHistoryFlow();
    VoidingCouponsScreen.Component voidingCouponsScreen();
    ViewNoteScreen.Component viewNoteScreen();
    ExpiringPointsScreen.Component expiringPointsScreen();
    ConfirmSendLoyaltyStatusDialogScreen.Component confirmSendLoyaltyStatusDialogScreen();
    ReminderScreen.Component reminderScreen();
    LoyaltySectionBottomDialogScreen.Component loyaltySectionDropDownDialogScreen();
  }

  /**
   * The base profile module plus the transactions-history refund helper binding.
   */
  @Module(includes = {
      TransactionsHistoryRefundHelperModule.class,
      BaseViewCustomerProfileModule.class
  })
  public static class BaseViewCustomerProfileWithRefundHelperModule {
  }

  /**
   * Binds the profile screens' runners for viewing a customer. Most go to
   * ViewCustomerProfileRunner. Save-card screens go to AddCardOnFileFlow, merge screens to
   * MergeCustomersFlow, points screens to AdjustPointsFlow and coupon screens to
   * ManageCouponsAndRewardsFlow.
   */
  @Module(includes = {
      BillHistoryModule.class,
      RolodexLoaders.AttachmentLoaderModule.class,
      RolodexLoaders.EventLoaderModule.class,
      BaseViewCustomerProfileModule.WithBinds.class
  })
  public static class BaseViewCustomerProfileModule {
    @Module
    public abstract class WithBinds {
      /**
       * Each binding maps a screen's runner interface to the parameter's class, so one runner
       * class can serve many screens.
       */
      @Binds abstract ViewCustomerCoordinator.Runner provideViewCustomerScreenRunner(
          ViewCustomerProfileRunner viewCustomerProfileRunner);
      @Binds abstract UpdateLoyaltyPhoneScreen.Runner provideUpdateLoyaltyRunner(
          ViewCustomerProfileRunner viewCustomerProfileRunner);
      @Binds
      abstract UpdateLoyaltyPhoneConflictDialogScreen.Runner
      provideUpdateLoyaltyConflictRunner(
          ViewCustomerProfileRunner viewCustomerProfileRunner);
      @Binds abstract SendMessageScreen.Runner provideSendMessageScreenRunner(
          ViewCustomerProfileRunner viewCustomerProfileRunner);
      /**
       * Decides which runner register() hands to the bundle service for every view component.
       */
      @Binds abstract BaseRunner provideBaseRunner(ViewCustomerProfileRunner runner);
      @Binds abstract AllCouponsAndRewardsScreen.Runner
      provideAllCouponsAndRewardsScreenRunner(ViewCustomerProfileRunner runner);
      @Binds abstract LoyaltySectionBottomDialogScreen.Runner
      provideLoyaltySectionDropDownBottomDialogRunner(ViewCustomerProfileRunner runner);
      @Binds abstract SeeAllRewardTiersScreen.Runner
      provideSeeAllRewardTiersScreenRunner(ViewCustomerProfileRunner runner);
      @Binds
      abstract AddCouponScreen.Runner provideAddCouponRunner(
          ViewCustomerProfileRunner runner
      );
      @Binds
      abstract DeleteSingleCustomerConfirmationScreen.Runner
      provideDeleteCustomerRunner(
          ViewCustomerProfileRunner runner
      );
      @Binds
      abstract CustomerActivityScreen.Runner provideCustomerActivityScreenRunner(
          ViewCustomerProfileRunner runner
      );
      @Binds
      abstract DeleteLoyaltyAccountConfirmationScreen.Runner
      provideDeleteLoyaltyAccountRunner(
          ViewCustomerProfileRunner runner
      );
      @Binds
      abstract ExpiringPointsScreen.Runner provideExpiringPointsRunner(
              ViewCustomerProfileRunner runner
      );
      @Binds
      abstract ConfirmSendLoyaltyStatusDialogScreen.Runner
      provideConfirmSendLoyaltyStatusDialogScreenRunner(
              ViewCustomerProfileRunner runner
      );
      @Binds
      abstract ViewNoteScreen.Runner provideViewNotesScreenRunner(
              ViewCustomerProfileRunner runner
      );
      @Binds
      abstract AllNotesScreen.Runner provideAllNotesScreenRunner(
              ViewCustomerProfileRunner runner);
      /**
       * All five save-card screen runners resolve to AddCardOnFileFlow, as they do in the
       * bootstrap and add-to-sale modules.
       */
      @Binds
      abstract SaveCardCustomerEmailScreen.Runner provideSaveCardCustomerEmailScreenRunner(
          AddCardOnFileFlow flow);
      @Binds
      abstract SaveCardSpinnerScreen.Runner provideSaveCardSpinnerScreenRunner(
          AddCardOnFileFlow flow);
      @Binds
      abstract SaveCardVerifyPostalCodeScreen.Runner provideSaveCardVerifyPostalCodeRunner(
          AddCardOnFileFlow flow);
      @Binds
      abstract CustomerSaveCardScreen.Runner provideCustomerSaveCardScreenRunner(
          AddCardOnFileFlow flow);
      @Binds
      abstract DippedCardSpinnerScreen.Runner provideDippedCardSpinnerScreenRunner(
          AddCardOnFileFlow flow);
      @Binds
      abstract RemovingCardOnFileScreen.Runner provideRemovingCardOnFileScreenRunner(
          ViewCustomerProfileRunner flow);
      @Binds
      abstract TransferringLoyaltyAccountScreen.Runner provideTransferringLoyaltyAccountRunner(
          ViewCustomerProfileRunner flow);
      /**
       * The two merge screens are the only ones in this module bound to MergeCustomersFlow.
       */
      @Binds
      abstract MergingCustomersScreen.Runner mergingCustomersScreen(MergeCustomersFlow flow);
      @Binds
      abstract ReviewCustomerForMergingScreen.Runner reviewCustomerForMergingScreen(
          MergeCustomersFlow flow);
      @Binds
      abstract DeletingLoyaltyAccountScreen.Runner provideDeletingLoyaltyAccountRunner(
          ViewCustomerProfileRunner flow);
      /**
       * The balance screen and the adjust screen both go to AdjustPointsFlow.
       */
      @Binds
      abstract ViewLoyaltyBalanceScreen.Runner provideViewLoyaltyBalanceScreenRunner(
          AdjustPointsFlow flow);
      @Binds
      abstract AdjustPointsScreen.Runner provideAdjustPointsScreenRunner(
          AdjustPointsFlow flow);
      @Binds
      abstract CreateNoteScreen.Runner provideCreateNoteScreenRunner(
          ViewCustomerProfileRunner flow);
      /**
       * Voiding coupons shares ManageCouponsAndRewardsFlow with the manage screen bound further
       * down.
       */
      @Binds
      abstract VoidingCouponsScreen.Runner provideVoidingCouponsScreenRunner(
          ManageCouponsAndRewardsFlow flow);
      @Binds
      abstract AllFrequentItemsScreen.Runner provideAllFrequentItemsScreenRunner(
          ViewCustomerProfileRunner runner);
      @Binds
      abstract ConversationCardScreen.Runner provideConversationRunner(
          ViewCustomerProfileRunner runner);
      @Binds
      abstract CrmInvoiceListRunner provideInvoiceDetailScopeRunner(
          ViewCustomerProfileRunner runner);
      @Binds
      abstract ManageCouponsAndRewardsScreen.Runner provideManageCouponsAndRewardsScreenRunner(
          ManageCouponsAndRewardsFlow runner);
      @Binds
      abstract AllAppointmentsScreen.Runner provideAllAppointmentsScreenRunner(
          ViewCustomerProfileRunner runner);
      @Binds
      abstract CustomerInvoiceScreen.Runner provideCustoemerInvoiceScreenRunner(
          ViewCustomerProfileRunner runner);
      @Binds
      abstract ReminderScreen.Runner provideReminderScreenRunner(
          ViewCustomerProfileRunner runner);
    }
  }

  /**
   * Chooser module for sales. It combines the shared add-to-sale bindings, recent-contact loading,
   * and both sale choosers bound to AddCustomerToSaleRunner.
   */
  @Module(includes = {
      BaseAddCustomerToSaleModule.class,
      AddInTransModule.WithBinds.class,
      RolodexLoaders.RecentContactLoaderModule.class
  })
  public static class AddInTransModule {
    @Module
    public abstract class WithBinds {
      @Binds abstract ChooseCustomer2ScreenV2.Runner provideChooseCustomer2ScreenV2Runner(
          AddCustomerToSaleRunner runner);
      @Binds abstract ChooseCustomerToSaveScreenV2.Runner provideChooseCustomerToSaveScreenV2Runner(
          AddCustomerToSaleRunner runner);
    }
  }

  /**
   * Same as AddInTransModule, except that it binds ChooseCustomer3ScreenV2 instead of the two sale
   * choosers.
   */
  @Module(includes = {
      BaseAddCustomerToSaleModule.class,
      AddToHoldsCustomerModule.WithBinds.class,
      RolodexLoaders.RecentContactLoaderModule.class
  })
  public static class AddToHoldsCustomerModule {
    @Module
    public abstract class WithBinds {
      @Binds abstract ChooseCustomer3ScreenV2.Runner provideChooseCustomer3ScreenV2Runner(
          AddCustomerToSaleRunner runner);
    }
  }

  /**
   * Runner bindings for add flows. It binds the same runner interfaces as
   * BaseViewCustomerProfileModule, with AddCustomerToSaleRunner in place of
   * ViewCustomerProfileRunner, and also includes the update-customer, edit-customer and
   * refund-helper modules.
   */
  @Module(includes = {
      BillHistoryModule.class,
      UpdateCustomerModule.class,
      EditCustomerModule.class,
      TransactionsHistoryRefundHelperModule.class,
      RolodexLoaders.AttachmentLoaderModule.class,
      RolodexLoaders.EventLoaderModule.class
  })
  public static abstract class BaseAddCustomerToSaleModule {

    // Makes AddCustomerToSaleRunner the runner register() bundles for the two add components.
    @Binds abstract BaseRunner provideBaseRunner(AddCustomerToSaleRunner runner);

    @Binds abstract ViewCustomerCoordinator.Runner provideViewCustomerScreenRunner(
        AddCustomerToSaleRunner runner);

    @Binds abstract UpdateLoyaltyPhoneScreen.Runner provideUpdateLoyaltyPhoneRunner(
        AddCustomerToSaleRunner runner);

    @Binds
    abstract UpdateLoyaltyPhoneConflictDialogScreen.Runner
    provideUpdateLoyaltyConflictRunner(AddCustomerToSaleRunner runner);

    @Binds abstract SendMessageScreen.Runner provideSendMessageScreenRunner(
        AddCustomerToSaleRunner runner);

    @Binds abstract AllCouponsAndRewardsScreen.Runner provideAllCouponsAndRewardsScreenRunner(
        AddCustomerToSaleRunner runner);

    @Binds abstract SeeAllRewardTiersScreen.Runner provideSeeAllRewardTiersScreenRunner(
        AddCustomerToSaleRunner runner);

    @Binds
    abstract AddCouponScreen.Runner provideAddCouponRunner(
        AddCustomerToSaleRunner runner
    );
    @Binds
    abstract DeleteSingleCustomerConfirmationScreen.Runner
    provideDeleteCustomerRunner(
        AddCustomerToSaleRunner runner
    );
    @Binds abstract CustomerActivityScreen.Runner provideCustomerActivityScreenRunner(
        AddCustomerToSaleRunner runner);
    @Binds
    abstract DeleteLoyaltyAccountConfirmationScreen.Runner
    provideDeleteLoyaltyAccountRunner(AddCustomerToSaleRunner runner);
    @Binds abstract ExpiringPointsScreen.Runner
    provideExpiringPointsRunner(AddCustomerToSaleRunner runner);

    @Binds abstract LoyaltySectionBottomDialogScreen.Runner
    provideLoyaltySectionDropDownBottomDialogRunner(AddCustomerToSaleRunner runner);
    @Binds abstract ConfirmSendLoyaltyStatusDialogScreen.Runner
    provideConfirmSendLoyaltyStatusDialogScreenRunner(AddCustomerToSaleRunner runner);

    @Binds
    abstract ViewNoteScreen.Runner provideViewNotesScreenRunner(AddCustomerToSaleRunner runner);
    @Binds
    abstract AllNotesScreen.Runner provideAllNoteScreenRunner(AddCustomerToSaleRunner runner);
    // Save-card, merge, points and coupon screens keep the same flows as in the view module; only
    // the profile runner changes.
    @Binds
    abstract SaveCardCustomerEmailScreen.Runner provideSaveCardCustomerEmailScreenRunner(
        AddCardOnFileFlow flow);

    @Binds
    abstract SaveCardSpinnerScreen.Runner provideSaveCardSpinnerScreenRunner(
        AddCardOnFileFlow flow);

    @Binds
    abstract SaveCardVerifyPostalCodeScreen.Runner provideSaveCardVerifyPostalCodeRunner(
        AddCardOnFileFlow flow);

    @Binds
    abstract CustomerSaveCardScreen.Runner provideCustomerSaveCardScreenRunner(
        AddCardOnFileFlow flow);

    @Binds
    abstract DippedCardSpinnerScreen.Runner provideDippedCardSpinnerScreenRunner(
        AddCardOnFileFlow flow);
    @Binds
    abstract RemovingCardOnFileScreen.Runner provideRemovingCardOnFileScreenRunner(
         AddCustomerToSaleRunner flow);
    @Binds
    abstract TransferringLoyaltyAccountScreen.Runner provideTransferringLoyaltyAccountRunner(
         AddCustomerToSaleRunner runner);
    @Binds
    abstract MergingCustomersScreen.Runner mergingCustomersScreen(
        MergeCustomersFlow flow);

    @Binds
    abstract ReviewCustomerForMergingScreen.Runner reviewCustomerForMergingScreen(
        MergeCustomersFlow flow);

    @Binds
    abstract DeletingLoyaltyAccountScreen.Runner provideDeletingLoyaltyAccountRunner(
        AddCustomerToSaleRunner flow);
    @Binds
    abstract ViewLoyaltyBalanceScreen.Runner provideViewLoyaltyBalanceScreenRunner(
        AdjustPointsFlow flow);
    @Binds
    abstract AdjustPointsScreen.Runner provideAdjustPointsScreenRunner(
        AdjustPointsFlow flow);
    @Binds
    abstract VoidingCouponsScreen.Runner provideVoidingCouponsScreenRunner(
        ManageCouponsAndRewardsFlow flow);
    @Binds
    abstract AllFrequentItemsScreen.Runner provideAllFrequentItemsScreenRunner(
        AddCustomerToSaleRunner runner);
    @Binds
    abstract ConversationCardScreen.Runner provideConversationRunner(
        AddCustomerToSaleRunner runner);
    @Binds
    abstract CrmInvoiceListRunner provideInvoiceDetailScopeRunner(
        AddCustomerToSaleRunner runner);
    @Binds
    abstract CreateNoteScreen.Runner provideCreateNoteScreenRunner(
        AddCustomerToSaleRunner runner);
    @Binds
    abstract CustomerInvoiceScreen.Runner provideCustomerInvoiceScreenRunner(
        AddCustomerToSaleRunner runner);
    @Binds
    abstract ManageCouponsAndRewardsScreen.Runner provideManageCouponsAndRewardsScreenRunner(
        ManageCouponsAndRewardsFlow runner);
    @Binds
    abstract AllAppointmentsScreen.Runner provideAllAppointmentsScreenRunner(
        AddCustomerToSaleRunner runner);
    @Binds
    abstract ReminderScreen.Runner provideReminderScreenRunner(
        AddCustomerToSaleRunner runner);
  }

  /**
   * Supplies TransactionsHistoryRefundHelper from RealCrmScopeTransactionsHistoryHelper. It is
   * reached through BaseViewCustomerProfileWithRefundHelperModule and BaseAddCustomerToSaleModule.
   */
  @Module
  public abstract static class TransactionsHistoryRefundHelperModule {
    @Binds
    abstract TransactionsHistoryRefundHelper provideTransactionsHistoryRefundHelper(
        RealCrmScopeTransactionsHistoryHelper transactionsHistoryHelper);
  }

  /**
   * BillHistoryFlow serves both the activity-card runner and the bill history screen; both base
   * modules include this module.
   */
  @Module
  public abstract static class BillHistoryModule {
    @Binds
    abstract AbstractActivityCardPresenter.Runner provideAbstractBillHistoryRunner(
        BillHistoryFlow billHistoryFlow);
    @Binds
    abstract BillHistoryScreen.Runner provideBillHistoryRunner(BillHistoryFlow billHistoryFlow);
  }

  /**
   * What ComponentFactory asks the parent scope for with the appointment, invoice-editor,
   * estimate-editor and invoice or estimate add types: one view subcomponent and one add
   * subcomponent.
   */
  public interface ParentViewCustomerFromServicesComponent {
    ViewCustomerFromServicesComponent viewCustomer(
        BaseViewCustomerProfileWithRefundHelperModule module);
    AddToHoldsCustomerC addCustomerToInvoice(AddToHoldsCustomerModule addToHoldsCustomerModule);
  }

  /**
   * Parent surface for sale contexts: one chooser subcomponent and one view subcomponent.
   */
  public interface ParentOrderEntryComponent {
    AddInTransC addCustomerToSaleTicket(AddInTransModule addInTransModule);
    ViewInTransC viewCustomerAddedToSale(BaseViewCustomerProfileWithRefundHelperModule module);
  }

  /**
   * Parent surface for the customers applet, used for both applet types.
   */
  public interface ParentCustomersAppletComponent {
    ViewInAppletC viewCustomerProfileInApplet(
        BaseViewCustomerProfileWithRefundHelperModule module);
  }

  /**
   * Parent surface for invoice detail; it takes the base module without the refund helper.
   */
  public interface ParentInvoicesAppletScopeComponent {
    ViewInInvoiceOnDetailC viewCustomerFromInvoicesAppletScope(
        BaseViewCustomerProfileModule module);
  }

  /**
   * Parent surface for the retail home applet; it also takes the module without the refund helper.
   */
  public interface ParentRetailHomeAppletScopeComponent {
    ViewInRetailDetailC viewCustomerFromRetailHomeAppletScope(
        BaseViewCustomerProfileModule module);
  }

  /**
   * Common base of the runners bound as BaseRunner; register() hands the bound one to the bundle
   * service.
   */
  public abstract static class BaseRunner implements Bundler {
    /**
     * The bundle key is the runtime class name, so state saved by a runner class is restored to
     * the same class, and two runners of one class in the same bundle service would share a key.
     */
    @Override public String getMortarBundleKey() {
      return getClass().getName();
    }
    /**
     * Does nothing here; a runner that needs cleanup when the scope ends must override it.
     */
    @Override public void onExitScope() {
    }
  }
}
