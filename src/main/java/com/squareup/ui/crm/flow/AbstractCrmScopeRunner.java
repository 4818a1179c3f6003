/*
 * Drives the customer profile screens of a CRM scope. It loads one contact and its loyalty status,
 * publishes both as Rx streams, and moves the Flow history between the note, reminder, coupon,
 * card-on-file, invoice, appointment and loyalty screens. onEnterScope wires the pipelines. Each
 * new base contact starts a Rolodex fetch whose result becomes the loaded contact. The same base
 * contact's token feeds a loyalty request relay, and each push to that relay reloads the status.
 * Screens share state kept in fields such as the chosen note, reminder, instrument, conversation
 * token and phone-conflict data; a show call sets it before pushing a screen and a close call
 * clears it. Subclasses decide how a redeemed coupon reaches the cart and whether the scope
 * supports profile attachments.
 */
package com.squareup.ui.crm.flow;

import android.os.Bundle;

import androidx.annotation.Nullable;

import com.jakewharton.rxrelay.BehaviorRelay;
import com.squareup.analytics.Analytics;
import com.squareup.analytics.RegisterActionName;
import com.squareup.analytics.event.v1.CardOnFileActionEvent;
import com.squareup.api.items.Discount;
import com.squareup.appointmentsapi.AppointmentLinkingHandler;
import com.squareup.appointmentsapi.AppointmentLinkingTarget;
import com.squareup.billhistory.model.BillHistory;
import com.squareup.camerahelper.CameraHelper;
import com.squareup.checkout.HoldsCoupons;
import com.squareup.container.Flows;
import com.squareup.container.Histories;
import com.squareup.crm.RolodexServiceHelper;
import com.squareup.crm.util.RolodexContactHelper;
import com.squareup.crm.util.RolodexProtoHelper;
import com.squareup.crm.viewcustomerconfiguration.api.CrmAppointmentsViewModel;
import com.squareup.crm.viewcustomerconfiguration.api.ViewCustomerConfiguration;
import com.squareup.datafetch.Rx1AbstractLoader;
import com.squareup.invoices.ClientInvoiceServiceHelper;
import com.squareup.invoices.InvoicesCustomerLoader;
import com.squareup.invoices.ui.CrmInvoiceListRunner;
import com.squareup.loyalty.LoyaltyServiceHelper;
import com.squareup.loyalty.LoyaltySettings;
import com.squareup.onboarding.OnboardingDiverter;
import com.squareup.onboarding.OnboardingStarter;
import com.squareup.payment.crm.HoldsCustomer;
import com.squareup.permissions.EmployeeManagement;
import com.squareup.permissions.Permission;
import com.squareup.permissions.PermissionGatekeeper;
import com.squareup.phrase.Phrase;
import com.squareup.protos.client.coupons.Coupon;
import com.squareup.protos.client.instruments.InstrumentSummary;
import com.squareup.protos.client.invoice.GetMetricsRequest;
import com.squareup.protos.client.invoice.GetMetricsResponse;
import com.squareup.protos.client.invoice.InvoiceDisplayDetails;
import com.squareup.protos.client.invoice.MetricType;
import com.squareup.protos.client.loyalty.GetExpiringPointsStatusResponse;
import com.squareup.protos.client.loyalty.GetLoyaltyStatusForContactResponse;
import com.squareup.protos.client.loyalty.LoyaltyAccountMapping;
import com.squareup.protos.client.loyalty.RewardTier;
import com.squareup.protos.client.loyalty.UpdateLoyaltyAccountMappingResponse;
import com.squareup.protos.client.rolodex.Contact;
import com.squareup.protos.client.rolodex.GetContactResponse;
import com.squareup.protos.client.rolodex.Note;
import com.squareup.protos.client.rolodex.Reminder;
import com.squareup.queue.Tasks;
import com.squareup.queue.crm.SendBuyerLoyaltyStatusTask;
import com.squareup.queue.retrofit.RetrofitQueue;
import com.squareup.receiving.StandardReceiver;
import com.squareup.sdk.reader.api.R;
import com.squareup.server.account.protos.ExpirationPolicy;
import com.squareup.settings.server.AccountStatusSettings;
import com.squareup.settings.server.Features;
import com.squareup.text.PhoneNumberHelper;
import com.squareup.ui.crm.ChooseCustomerFlow;
import com.squareup.ui.crm.ChooseCustomerScreen;
import com.squareup.ui.crm.ProfileAttachmentsVisibility;
import com.squareup.ui.crm.cards.AddCouponScreen;
import com.squareup.ui.crm.cards.AllAppointmentsScreen;
import com.squareup.ui.crm.cards.AllFrequentItemsScreen;
import com.squareup.ui.crm.cards.AllNotesScreen;
import com.squareup.ui.crm.cards.ConfirmRemoveCardDialogScreen;
import com.squareup.ui.crm.cards.ConversationCardScreen;
import com.squareup.ui.crm.cards.CreateNoteScreen;
import com.squareup.ui.crm.cards.CustomerActivityScreen;
import com.squareup.ui.crm.cards.CustomerInvoiceCoordinator;
import com.squareup.ui.crm.cards.CustomerInvoiceScreen;
import com.squareup.ui.crm.cards.CustomerSaveCardScreen;
import com.squareup.ui.crm.cards.DeletingLoyaltyAccountScreen;
import com.squareup.ui.crm.cards.ReminderScreen;
import com.squareup.ui.crm.cards.RemovingCardOnFileScreen;
import com.squareup.ui.crm.cards.SendMessageScreen;
import com.squareup.ui.crm.cards.TransferringLoyaltyAccountScreen;
import com.squareup.ui.crm.cards.UpdateLoyaltyPhoneConflictDialogScreen;
import com.squareup.ui.crm.cards.UpdateLoyaltyPhoneScreen;
import com.squareup.ui.crm.cards.ViewNoteScreen;
import com.squareup.ui.crm.cards.loyalty.ConfirmSendLoyaltyStatusDialogScreen;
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
import com.squareup.ui.crm.v2.profile.SeeAllRewardTiersScreen;
import com.squareup.ui.main.PosContainer;
import com.squareup.ui.main.RegisterTreeKey;
import com.squareup.updatecustomerapi.UpdateCustomerFlow;
import com.squareup.util.MortarScopesRx1;
import com.squareup.util.Optional;
import com.squareup.util.Preconditions;
import com.squareup.util.Res;
import com.squareup.util.RxJavaInteropExtensionsKt;
import com.squareup.util.RxTuples;
import com.squareup.util.Strings;
import com.squareup.x2.MaybeX2SellerScreenRunner;

import hu.akarnokd.rxjava.interop.RxJavaInterop;

import io.reactivex.BackpressureStrategy;
import io.reactivex.Single;

import java.util.ArrayList;
import java.util.List;

import kotlin.Triple;

import org.jetbrains.annotations.NotNull;
import org.threeten.bp.Instant;

import rx.Observable;
import rx.Subscription;
import rx.exceptions.OnErrorNotImplementedException;
import rx.subscriptions.Subscriptions;

import shadow.com.squareup.mortar.MortarScopes;
import shadow.flow.Direction;
import shadow.flow.Flow;
import shadow.mortar.MortarScope;
import shadow.mortar.bundler.BundleService;
import shadow.retrofit.RetrofitError;

/**
 * Implements the Runner interface of each screen listed here, so the mutable fields below are
 * shared by all of those screens within one scope.
 */
public abstract class AbstractCrmScopeRunner extends CrmScope.BaseRunner
    implements ViewCustomerCoordinator.Runner, CustomerActivityScreen.Runner,
    CreateNoteScreen.Runner, AllNotesScreen.Runner,
    ViewNoteScreen.Runner, AllFrequentItemsScreen.Runner, SendMessageScreen.Runner,
    ConversationCardScreen.Runner, AddCouponScreen.Runner,
    ReminderScreen.Runner, AllAppointmentsScreen.Runner, CustomerInvoiceScreen.Runner,
    CrmInvoiceListRunner, UpdateLoyaltyPhoneScreen.Runner,
    UpdateLoyaltyPhoneConflictDialogScreen.Runner, DeleteSingleCustomerConfirmationScreen.Runner,
    RemovingCardOnFileScreen.Runner, LoyaltySectionBottomDialogScreen.Runner,
    ConfirmSendLoyaltyStatusDialogScreen.Runner, SeeAllRewardTiersScreen.Runner,
    ExpiringPointsScreen.Runner, DeleteLoyaltyAccountConfirmationScreen.Runner,
    DeletingLoyaltyAccountScreen.Runner, TransferringLoyaltyAccountScreen.Runner,
    AllCouponsAndRewardsScreen.Runner {

  /**
   * contactLoadingState() folds this enum into one view state. UNINITIALIZED and LOADING both read
   * as loading, so the view cannot tell them apart.
   */
  public enum ContactLoadingState {
    UNINITIALIZED,
    LOADING,
    VALID,
    ERROR
  }

  /**
   * getLoyaltyAccountMapping returns this mapping, built with no fields set, when the loyalty
   * status has no account. Subscribers therefore always get a non-null mapping.
   */
  protected static final LoyaltyAccountMapping EMPTY_LOYALTY_ACCOUNT_MAPPING =
      new LoyaltyAccountMapping.Builder().build();
  protected final RolodexServiceHelper rolodex;
  protected final LoyaltyServiceHelper loyalty;
  protected final Features features;
  protected final Analytics analytics;
  protected final Flow flow;
  protected final Res res;
  private final PhoneNumberHelper phoneHelper;
  private final RetrofitQueue retrofitQueue;
  private final EmployeeManagement employeeManagement;
  protected final PermissionGatekeeper permissionGatekeeper;
  private final BillHistoryFlow billHistoryFlow;
  private final ManageCouponsAndRewardsFlow manageCouponFlow;
  protected final AddCardOnFileFlow addCardOnFileFlow;
  protected final MergeCustomersFlow mergeCustomersFlow;
  private final ClientInvoiceServiceHelper invoiceService;
  private final AccountStatusSettings accountStatusSettings;
  private final OnboardingDiverter onboardingDiverter;//for v2 save card
  protected final ViewCustomerConfiguration viewCustomerConfiguration;
  protected final InvoicesCustomerLoader invoicesCustomerLoader;
  protected final MaybeX2SellerScreenRunner x2SellerScreenRunner;
  private final AppointmentLinkingHandler appointmentLinkingHandler;
  private final PosContainer mainContainer;
  protected final UpdateCustomerFlow updateCustomerFlow;
  private final AdjustPointsFlow adjustPointsFlow;
  protected final LoyaltySettings loyaltySettings;
  protected final ProfileAttachmentsVisibility profileAttachmentsVisibility;
  protected final CameraHelper cameraHelper;
  protected final ChooseCustomerFlow chooseCustomerFlow;

  /**
   * These three are assigned from the scope's key in onEnterScope and stay null before that, so no
   * screen method may run before the scope is entered.
   */
  protected CrmScope crmPath;
  protected HoldsCustomer holdsCustomer;
  /**
   * May be null for scopes without a coupon holder. Both reward-tier actions return early in that
   * case.
   */
  @Nullable protected HoldsCoupons holdsCoupons;

  /**
   * Read back by the send-message screen. showAddCouponScreen sets it, and the no-argument
   * overload sets it to null.
   */
  protected String sendMessageScreenMessage;
  /**
   * Conflict data from a loyalty phone save. It is filled by saveLoyaltyPhone or
   * showUpdateLoyaltyPhoneConflictDialog and read by the merge proposal and
   * getConflictingPhoneNumber.
   */
  protected Contact conflictingLoyaltyContact;
  protected String conflictingLoyaltyPhoneNumber;

  protected AbstractCrmScopeRunner(RolodexServiceHelper rolodex, LoyaltyServiceHelper loyalty,
      Features features, Analytics analytics, Flow flow, Res res, PhoneNumberHelper phoneHelper,
      @Tasks RetrofitQueue retrofitQueue, EmployeeManagement employeeManagement,
      PermissionGatekeeper permissionGatekeeper, BillHistoryFlow billHistoryFlow,
      ClientInvoiceServiceHelper invoiceService, ManageCouponsAndRewardsFlow manageCouponFlow,
      AddCardOnFileFlow addCardOnFileFlow, MergeCustomersFlow mergeCustomersFlow,
      AccountStatusSettings accountStatusSettings, OnboardingDiverter onboardingDiverter,
      ViewCustomerConfiguration viewCustomerConfiguration,
      InvoicesCustomerLoader invoicesCustomerLoader,
      MaybeX2SellerScreenRunner x2SellerScreenRunner,
      AppointmentLinkingHandler appointmentLinkingHandler,
      PosContainer mainContainer,
      UpdateCustomerFlow updateCustomerFlow,
      AdjustPointsFlow adjustPointsFlow,
      LoyaltySettings loyaltySettings,
      ProfileAttachmentsVisibility profileAttachmentsVisibility,
      CameraHelper cameraHelper,
      ChooseCustomerFlow chooseCustomerFlow) {
    this.rolodex = rolodex;
    this.loyalty = loyalty;
    this.features = features;
    this.analytics = analytics;
    this.flow = flow;
    this.res = res;
    this.phoneHelper = phoneHelper;
    this.retrofitQueue = retrofitQueue;
    this.employeeManagement = employeeManagement;
    this.permissionGatekeeper = permissionGatekeeper;
    this.billHistoryFlow = billHistoryFlow;
    this.manageCouponFlow = manageCouponFlow;
    this.addCardOnFileFlow = addCardOnFileFlow;
    this.mergeCustomersFlow = mergeCustomersFlow;
    this.invoiceService = invoiceService;
    this.accountStatusSettings = accountStatusSettings;
    this.onboardingDiverter = onboardingDiverter;
    this.viewCustomerConfiguration = viewCustomerConfiguration;
    this.invoicesCustomerLoader = invoicesCustomerLoader;
    this.x2SellerScreenRunner = x2SellerScreenRunner;
    this.appointmentLinkingHandler = appointmentLinkingHandler;
    this.mainContainer = mainContainer;
    this.updateCustomerFlow = updateCustomerFlow;
    this.adjustPointsFlow = adjustPointsFlow;
    this.loyaltySettings = loyaltySettings;
    this.profileAttachmentsVisibility = profileAttachmentsVisibility;
    this.cameraHelper = cameraHelper;
    this.chooseCustomerFlow = chooseCustomerFlow;
  }

  /**
   * Must run before any screen method, because crmPath, holdsCustomer and holdsCoupons come from
   * the scope's key here. Every subscription made here is bound to the scope, so it ends when the
   * scope exits.
   */
  @Override public void onEnterScope(MortarScope scope) {
    crmPath = (CrmScope) RegisterTreeKey.get(scope);
    holdsCustomer = crmPath.holdsCustomer;
    holdsCoupons = crmPath.holdsCoupons;

    // Registering the loader with the Mortar scope gives it the scope's enter and exit callbacks.
    scope.register(invoicesCustomerLoader);
    // With the BundleService, these four flows save and restore their own state through the
    // scope's bundle.
    BundleService.getBundleService(scope).register(addCardOnFileFlow);
    BundleService.getBundleService(scope).register(billHistoryFlow);
    BundleService.getBundleService(scope).register(manageCouponFlow);
    BundleService.getBundleService(scope).register(adjustPointsFlow);

    x2SellerScreenRunner.enteringSaveCustomer();

    // Each base contact's token starts a Rolodex fetch. switchMap drops a fetch still in flight
    // when a newer base arrives, so a stale reply cannot overwrite the newer contact. Subscribing
    // to each fetch sets LOADING; the reply then sets VALID with the fetched contact, or ERROR.
    MortarScopesRx1.unsubscribeOnExit(scope, baseContact
        .map(contact -> contact.contact_token)
        .switchMap(
            s1 -> RxJavaInterop.toV1Single(getContactFromRolodex(s1).doOnSubscribe(
                d -> contactLoadingState.call(ContactLoadingState.LOADING)))
                .toObservable())
        .subscribe(failure -> failure.handle(contact -> {
          // The contact is set before VALID is emitted, so a view reacting to VALID can already
          // read the loaded contact.
          setLoadedContact(contact.contact);
          contactLoadingState.call(ContactLoadingState.VALID);
        }, failure1 -> {
          contactLoadingState.call(ContactLoadingState.ERROR);
        })));

    // Pushes each base token into the loyalty request relay, so a contact change also reloads
    // loyalty. requestGetLoyaltyStatus() re-pushes the last token to reload without a contact
    // change.
    MortarScopesRx1.unsubscribeOnExit(scope, baseContact
        .map(contact -> contact.contact_token)
        .subscribe(requestGetLoyaltyStatus));
    // Uses the same switchMap pattern for loyalty. A newer request cancels an older one, the state
    // goes LOADING on subscribe, and then becomes VALID with the stored status, or ERROR.
    MortarScopesRx1.unsubscribeOnExit(scope, requestGetLoyaltyStatus
        .switchMap(s -> RxJavaInterop.toV1Single(loyalty
            .getLoyaltyStatusForContactToken(s))
            .toObservable()
            .doOnSubscribe(() -> loyaltyLoadingState.call(ContactLoadingState.LOADING)))
        .subscribe(failure -> failure.handle(loyaltyStatus -> {
          // The field is qualified with this because the lambda parameter has the same name.
          this.loyaltyStatus.call(loyaltyStatus);
          loyaltyLoadingState.call(ContactLoadingState.VALID);
        }, failure2 -> {
          loyaltyLoadingState.call(ContactLoadingState.ERROR);
        }))
    );

    // Handles only edit results keyed to the view-customer screen. If the result carries a
    // contact, that contact replaces the loaded one. The result's history function is then applied
    // with a BACKWARD direction to leave the edit screens.
    MortarScopes.disposeOnExit(scope, updateCustomerFlow.results()
        .filter(
            result -> result.getUpdateCustomerResultKey() == UpdateCustomerFlow.UpdateCustomerResultKey.VIEW_CUSTOMER)
        .filter(result -> result.getType() == UpdateCustomerFlow.Type.EDIT)
        .subscribe(result -> {
          if (result.getContact() != null) {
            AbstractCrmScopeRunner.this.setLoadedContact(result.getContact());
          }
          Flows.editHistory(flow, Direction.BACKWARD, result.getHistoryFunc());
        }));

    // When the coupons-and-rewards management flow finishes, loyalty status is reloaded for the
    // current token.
    MortarScopesRx1.unsubscribeOnExit(scope, manageCouponFlow.onResult()
        .subscribe(contact -> requestGetLoyaltyStatus()));

    // After a points adjustment, loyalty is reloaded and the latest loaded contact is pushed again
    // to the sale if it is the attached customer. withLatestFrom drops results that arrive before
    // any contact has been loaded.
    MortarScopesRx1.unsubscribeOnExit(scope, adjustPointsFlow.onResult()
        .withLatestFrom(contact, (ignored, contact) -> contact)
        .subscribe(contact -> {
          requestGetLoyaltyStatus();
          updateMaybeHoldsCustomers(contact);
        }));

    // A merge result becomes the new base contact, which starts a fresh Rolodex fetch and loyalty
    // reload for the merged token. The LATEST strategy keeps only the newest result when the v1
    // consumer falls behind.
    MortarScopesRx1.unsubscribeOnExit(scope, RxJavaInteropExtensionsKt.toV1Observable(mergeCustomersFlow.onResult(),
        BackpressureStrategy.LATEST)
        .subscribe(this::setBaseContact));

    // Cancelling the add-card flow goes through cancelAddCardOnFile, so whether the save-card
    // screen is popped depends on the scope type.
    MortarScopesRx1.unsubscribeOnExit(scope, addCardOnFileFlow.onCancel()
        .subscribe(ignored -> cancelAddCardOnFile()));

    // Sets the page size the invoice loader uses when no explicit size is given.
    invoicesCustomerLoader.setDefaultPageSize(CustomerInvoiceCoordinator.INVOICES_FIRST_PAGE_SIZE);
    // distinctUntilChanged stops a repeat of the same id from refetching, and switchMap drops a
    // pending fetch when the id changes. The empty id that clearCurrentInvoice sets gives an empty
    // Optional with no request. For example, setting "A" and then clearing drops A's pending reply
    // and publishes empty.
    MortarScopesRx1.unsubscribeOnExit(scope, currentInvoiceId.distinctUntilChanged().
        switchMap((invoiceId) -> {
          if (invoiceId.isEmpty()) {
            return Observable.just(Optional.<InvoiceDisplayDetails>empty());
          }
          return invoiceService.get(invoiceId).map(
              (invoiceResponse) -> Optional.ofNullable(invoiceResponse.invoice)).onErrorReturn(
              (throwable) -> {
                // Only a RetrofitError becomes an empty Optional. Any other throwable is rethrown,
                // wrapped, and ends the stream with an error.
                if (!(throwable instanceof RetrofitError)) {
                  throw new OnErrorNotImplementedException(throwable);
                }
                return Optional.empty();
              }
          );
        })
        .subscribe(currentInvoice));

    // Pairs each transfer-loyalty choose result with the loaded contact at that moment. Only a
    // ContactChosen result acts, with the loaded contact as the source and the chosen one as the
    // target. Other result types are ignored.
    MortarScopesRx1.unsubscribeOnExit(scope, chooseCustomerFlow.getResults()
        .filter(result -> result.getChooseCustomerResultKey()
            == ChooseCustomerFlow.ChooseCustomerResultKey.TRANSFER_LOYALTY)
        .withLatestFrom(contact, RxTuples.toPair())
        .subscribe(pair -> {
          if (pair.getFirst() instanceof ChooseCustomerFlow.Result.ContactChosen) {
            showTransferLoyaltyAccount(pair.getSecond(),
                ((ChooseCustomerFlow.Result.ContactChosen) pair.getFirst()).getContact());
          }
        }));
  }

  /**
   * These two subscriptions are kept in fields rather than bound to the scope, so they are
   * cancelled here on exit.
   */
  @Override public void onExitScope() {
    unlinkInstrumentSubscription.unsubscribe();
    redeemRewardTierRpcSubscription.unsubscribe();
  }

  @Override public void onLoad(Bundle savedInstanceState) {
    if (savedInstanceState == null) {
      return;
    }
  }

  @Override public void onSave(Bundle outState) {
  }

  @Override public HoldsCoupons getHoldsCoupons() {
    return holdsCoupons;
  }

  //////////////////////////////////// Contact ///////////////////////////////////////

  protected void setBaseContact(Contact contact) {
    // Only feeds the onEnterScope pipelines, which start the Rolodex fetch and the loyalty
    // request. The loaded contact is updated when the fetch returns, not here.
    baseContact.call(contact);
  }

  /**
   * Updates the contact the screens show. If it is the customer already attached to the sale,
   * holdsCustomer is updated too, so the sale sees the change.
   */
  protected void setLoadedContact(Contact contact) {
    this.contact.call(contact);
    updateMaybeHoldsCustomers(contact);
  }

  /**
   * Both the base and the loaded contact are set; the new base starts a rolodex fetch for its
   * token. Loyalty status is reloaded for that token.
   */
  protected void setBaseAndLoadedContact(Contact contact) {
    setBaseContact(contact);
    setLoadedContact(contact);
    requestGetLoyaltyStatus();
  }

  protected void requestGetContact() {
    // Re-emitting the current base contact reruns the Rolodex fetch. BehaviorRelay passes
    // duplicates through, so the same value still triggers a fetch. Call this only after a base
    // contact has been set.
    baseContact.call(baseContact.getValue());
  }

  protected void requestGetLoyaltyStatus() {
    // Re-pushes the last token to run the loyalty request again. Requires that a base contact has
    // already supplied a token.
    requestGetLoyaltyStatus.call(requestGetLoyaltyStatus.getValue());
  }

  /**
   * Reads the token of the loaded contact, not the base one. Requires that a contact has been
   * loaded.
   */
  protected String contactToken() {
    return contact.getValue()
        .contact_token;
  }

  /**
   * The base contact is the one the scope was opened or merged with, and its token drives the
   * fetches. The loaded contact below is the fetched or locally edited version that the screens
   * show.
   */
  private final BehaviorRelay<Contact> baseContact = BehaviorRelay.create();
  protected BehaviorRelay<Contact> contact = BehaviorRelay.create();

  protected BehaviorRelay<GetLoyaltyStatusForContactResponse> loyaltyStatus =
      BehaviorRelay.create();
  /**
   * Holds the last token requested, so requestGetLoyaltyStatus() can replay it.
   */
  private BehaviorRelay<String> requestGetLoyaltyStatus = BehaviorRelay.create();

  /**
   * Both states start as UNINITIALIZED, so the combined state reads LOADING until the first
   * fetches finish.
   */
  protected final BehaviorRelay<ContactLoadingState> contactLoadingState =
      BehaviorRelay.create(ContactLoadingState.UNINITIALIZED);
  protected final BehaviorRelay<ContactLoadingState> loyaltyLoadingState =
      BehaviorRelay.create(ContactLoadingState.UNINITIALIZED);

  /**
   * An equal contact pushed again does not notify the view again.
   */
  @Override public Observable<Contact> contactForViewCustomerScreen() {
    return contact.distinctUntilChanged();
  }

  /**
   * Combines the contact, loyalty and reward-tier states into one screen state. It is LOADING
   * while either fetch has not finished or a reward-tier RPC is busy. Otherwise it is VALID only
   * when the contact is VALID. For example, contact VALID with loyalty ERROR gives VALID, while
   * contact ERROR with loyalty VALID gives ERROR.
   */
  @Override public Observable<ContactLoadingState> contactLoadingState() {
    return Observable.combineLatest(
        contactLoadingState.distinctUntilChanged(),
        loyaltyLoadingState.distinctUntilChanged(),
        busyWithRedeemRewardTierRpc.distinctUntilChanged(),
        Triple::new
    ).map(triple -> {
      ContactLoadingState contactLoadingState = triple.getFirst();
      ContactLoadingState loyaltyLoadingState = triple.getSecond();
      boolean busyWithRewardTier = triple.getThird();

      if (contactLoadingState == ContactLoadingState.UNINITIALIZED || contactLoadingState
          == ContactLoadingState.LOADING || loyaltyLoadingState == ContactLoadingState.UNINITIALIZED
          || loyaltyLoadingState == ContactLoadingState.LOADING || busyWithRewardTier) {
        return ContactLoadingState.LOADING;
      } else if (contactLoadingState == ContactLoadingState.VALID) {
        return ContactLoadingState.VALID;
      }
      return ContactLoadingState.ERROR;
    }).distinctUntilChanged();
  }

  /**
   * Merges both relays, so the name shows from the base contact at once and then from the loaded
   * contact. It starts with an empty title so views have a value before any contact arrives.
   */
  @Override public Observable<String> title() {
    return Observable.merge(baseContact, contact)
        .map(contact -> RolodexContactHelper.getFullName(contact, res))
        .distinctUntilChanged()
        .startWith("");
  }

  @Override public Observable<GetLoyaltyStatusForContactResponse> loyaltyStatus() {
    return loyaltyStatus.distinctUntilChanged();
  }

  @Override public Observable<ContactLoadingState> loyaltyLoadingState() {
    return loyaltyLoadingState.distinctUntilChanged();
  }

  /**
   * Tells the fetch whether the attachments section will show, so the request matches what the
   * profile displays.
   */
  private Single<StandardReceiver.SuccessOrFailure<GetContactResponse>> getContactFromRolodex(
      String contactToken) {
    return rolodex.getContact(contactToken, showProfileAttachmentsSection());
  }

  //////////////////////////////////// Add Card on File ///////////////////////////////////////

  protected void cancelAddCardOnFile() {
    // Always notifies the X2 runner first.
    x2SellerScreenRunner.cancelSaveCard();

    // Outside the X2 post-transaction save card scope, also pop the save card screen.
    if (getPathType() != CrmScopeType.X2_SAVE_CARD_POST_TRANSACTION) {
      Flows.goBackFrom(flow, CustomerSaveCardScreen.class);
    }
  }

  /**
   * Pushes the contact to the sale only when its token matches the sale's customer. Otherwise the
   * sale is left untouched.
   */
  private void updateMaybeHoldsCustomers(Contact contact) {

    if (isContactAddedToHoldsCustomer(contact)) {
      holdsCustomer.setCustomer(contact, null, null);
    }
  }

  /**
   * Returns false when no customer is attached or the contact has no token.
   */
  protected boolean isContactAddedToHoldsCustomer(Contact contact) {
    // The contact's Rolodex token is the handle to the customer attached to the current
    // transaction.
    return holdsCustomer.hasCustomer()
        && contact.contact_token != null
        && contact.contact_token.equals(holdsCustomer.getCustomerId());
  }

  ////////////////////////////////////// Card On File //////////////////////////////////////////

  private InstrumentSummary instrumentForUnlinkInstrumentDialog = null;

  /**
   * Starts as an empty subscription, so unsubscribing it before anything is assigned has no
   * effect.
   */
  protected Subscription unlinkInstrumentSubscription = Subscriptions.empty();

  @Override public CrmScopeType getPathType() {
    return crmPath.type;
  }

  /**
   * Stores the instrument before pushing the dialog. The dialog and the removing screen read it
   * back through the getters below.
   */
  @Override public void showConfirmUnlinkInstrumentDialog(InstrumentSummary instrument) {
    instrumentForUnlinkInstrumentDialog = instrument;
    flow.set(new ConfirmRemoveCardDialogScreen(crmPath));
  }

  @Override public Contact getContactForUnlinkInstrumentDialog() {
    return contact.getValue();
  }

  @Override public InstrumentSummary getInstrumentForUnlinkInstrumentDialog() {
    return instrumentForUnlinkInstrumentDialog;
  }

  @Override public void unlinkInstrumentConfirmClicked() {
    // Goes back past the confirm dialog and adds the removing screen, so going back from the
    // removing screen skips the dialog.
    Flows.goBackPastAndAdd(flow,
        new RemovingCardOnFileScreen(crmPath),
        ConfirmRemoveCardDialogScreen.class);
  }
  /**
   * The null guard makes a repeated success call do nothing. The contact is refetched so the
   * removed card drops off the profile. The event is logged before the instrument is cleared,
   * because the log needs its token.
   */
  @Override public void successRemoveCardOnFile() {
    if (instrumentForUnlinkInstrumentDialog == null) return;
    requestGetContact();
    analytics.logEvent(
        new CardOnFileActionEvent(RegisterActionName.CARD_ON_FILE_REMOVE_CARD,
            contactToken(), instrumentForUnlinkInstrumentDialog.instrument_token));
    instrumentForUnlinkInstrumentDialog = null;
  }

  @Override public String getContactTokenForUnlinkInstrumentDialog() {
    return contactToken();
  }

  /**
   * Requires that a dialog instrument is set, meaning it runs between
   * showConfirmUnlinkInstrumentDialog and successRemoveCardOnFile.
   */
  @Override public String getInstrumentTokenForUnlinkInstrumentDialog() {
    return instrumentForUnlinkInstrumentDialog.instrument_token;
  }

  @Override public void closeRemovingCardOnFileScreen() {
    Flows.goBackFrom(flow, RemovingCardOnFileScreen.class);
  }

  /**
   * When cards are accepted, any unlink subscription is cancelled and the add-card flow opens for
   * the loaded contact, behind the CARD_ON_FILE permission. Otherwise the merchant may be sent to
   * onboarding. If neither applies, nothing happens.
   */
  @Override public void showSaveCardToCustomerScreenV2() {
    Preconditions.checkState(contact != null);

    if (accountStatusSettings.getOnboardingSettings().acceptsCards()) {
      unlinkInstrumentSubscription.unsubscribe();

      permissionGatekeeper.runWhenAccessGranted(Permission.CARD_ON_FILE, new PermissionGatekeeper.When() {
        @Override public void success() {
          addCardOnFileFlow.showFirstScreen(contact.getValue());
        }
      });
    } else if (onboardingDiverter.shouldDivertToOnboarding()) {
      // If not enabled, redirect to onboarding
      onboardingDiverter.divertToOnboarding(OnboardingStarter.ActivationLaunchMode.PROMPT);
    }
  }
  ////////////////////////////////////// Activity List /////////////////////////////////////////

  @Override public void showCustomerActivityScreen() {
    // Callers must offer this only when the activity list feature is on, or the state check fails.
    Preconditions.checkState(features.isEnabled(Features.Feature.CUSTOMERS_ACTIVITY_LIST));
    flow.set(new CustomerActivityScreen(crmPath));
  }

  //////////////////////////////////// All Appointments /////////////////////////////////////

  @Override public void closeAllAppointmentsScreen() {
    Flows.goBackFrom(flow, AllAppointmentsScreen.class);
  }

  /**
   * Reads the token at call time, so a later change of contact needs a new subscription. With the
   * ERROR strategy, the stream errors if the v1 consumer cannot keep up.
   */
  @Override public Observable<List<CrmAppointmentsViewModel.CrmAppointmentsSectionViewModel.CrmAppointmentRowViewModel>> pastAppointments() {
    return RxJavaInteropExtensionsKt.toV1Observable(
        viewCustomerConfiguration.getCrmAppointmentsDataRenderer()
            .getAllPastAppointmentData(contactToken()),
        BackpressureStrategy.ERROR);
  }

  @Override public Observable<List<CrmAppointmentsViewModel.CrmAppointmentsSectionViewModel.CrmAppointmentRowViewModel>> upcomingAppointments() {
    return RxJavaInteropExtensionsKt.toV1Observable(
        viewCustomerConfiguration.getCrmAppointmentsDataRenderer()
            .getAllUpcomingAppointmentData(contactToken()),
        BackpressureStrategy.ERROR);
  }

  @Override
  public void showAppointmentDetail(String appointmentToken, Instant appointmentStartAt) {
    // Hands the appointment to the appointments feature, then resets the main container history so
    // the CRM screens are left behind.
    appointmentLinkingHandler.handle(
        new AppointmentLinkingTarget.ViewAppointmentTarget(appointmentToken, appointmentStartAt));
    mainContainer.resetHistory();
  }

  @Override public void showCreateAppointment() {
    // Creates an appointment prefilled with the loaded contact's token and display name.
    appointmentLinkingHandler.handle(
        new AppointmentLinkingTarget.CreateAppointmentForCustomerTarget(null, contactToken(),
            contact.getValue().display_name));
    mainContainer.resetHistory();
  }

  ////////////////////////////////////// Invoices //////////////////////////////////////////

  @Override public void showProfileAttachmentsScreen() {
    throw new UnsupportedOperationException();
  }

  @Override public void showUploadFileBottomSheet() {
    throw new UnsupportedOperationException();
  }

  /**
   * Both invoice screen calls require the invoice-linking feature, or the state check fails.
   */
  @Override public void showCustomerInvoiceScreen() {
    Preconditions.checkState(features.isEnabled(Features.Feature.CUSTOMER_INVOICE_LINKING));
    flow.set(new CustomerInvoiceScreen(crmPath));
  }

  @Override public void closeCustomerInvoiceScreen() {
    Preconditions.checkState(features.isEnabled(Features.Feature.CUSTOMER_INVOICE_LINKING));
    Flows.goBackFrom(flow, CustomerInvoiceScreen.class);
  }

  /**
   * Starts as an empty Optional, so subscribers get a value before any invoice is chosen.
   */
  private final BehaviorRelay<Optional<InvoiceDisplayDetails>> currentInvoice =
      BehaviorRelay.create(Optional.empty());

  /**
   * Has no initial value, so the invoice fetch pipeline stays idle until an id is set.
   */
  private final BehaviorRelay<String> currentInvoiceId = BehaviorRelay.create();

  @Override public void setCurrentInvoiceId(String invoiceToken) {
    currentInvoiceId.call(invoiceToken);
  }

  @Override public Observable<Optional<InvoiceDisplayDetails>> getCurrentInvoiceDisplayDetails() {
    return currentInvoice;
  }

  @Override public void clearCurrentInvoice() {
    // The empty id publishes an empty invoice through the onEnterScope pipeline, without a
    // request.
    currentInvoiceId.call("");
  }

  @Override
  public Observable<Rx1AbstractLoader.Results<String, InvoiceDisplayDetails>> invoiceResults() {
    return invoicesCustomerLoader.results();
  }

  @Override
  public Observable<Optional<Rx1AbstractLoader.Progress<String>>> loadingInvoices() {
    return invoicesCustomerLoader.progress();
  }

  @Override
  public void loadMoreInvoices(@Nullable Integer pageSize) {
    // The loader's default page size was set in onEnterScope.
    invoicesCustomerLoader.loadMore(pageSize);
  }

  //////////////////////////////////// View Note Screen ///////////////////////////////////////

  protected Note noteForViewNoteScreen = null;

  @Override public Note getNoteForViewNoteScreen() {
    return noteForViewNoteScreen;
  }

  /**
   * Stores the note before pushing the screen, which reads it through getNoteForViewNoteScreen.
   */
  @Override public void showViewNoteScreen(Note noteForViewNoteScreen) {
    this.noteForViewNoteScreen = noteForViewNoteScreen;
    flow.set(new ViewNoteScreen(crmPath));
  }

  /**
   * Also clears the reminder, because the reminder screen may have set it while this note was
   * open.
   */
  @Override public void closeViewNoteScreen() {
    noteForViewNoteScreen = null;
    reminder = null;
    Flows.goBackFrom(flow, ViewNoteScreen.class);
  }

  /**
   * A non-null note is an edit and replaces the matching note. A null note means a delete, which
   * removes the note by the token of the note being viewed. For that reason the stored note is
   * cleared only afterwards. The contact is updated locally, without refetching.
   */
  @Override public void closeViewNoteScreen(Note note) {
    reminder = null;
    Contact updatedContact;
    if (note != null) {
      updatedContact = RolodexContactHelper.withUpdatedNote(contact.getValue(), note);
    } else {
      updatedContact =
          RolodexContactHelper.withRemovedNote(contact.getValue(), noteForViewNoteScreen.note_token);
    }
    noteForViewNoteScreen = null;
    Flows.goBackFrom(flow, ViewNoteScreen.class);
    setLoadedContact(updatedContact);
  }

  ////////////////////////////////////// All Notes Screen //////////////////////////////////////////

  @Override public Contact getContactForAllNotesScreen() {
    return contact.getValue();
  }

  @Override public void showAllNotesScreen() {
    flow.set(new AllNotesScreen(crmPath));
  }

  @Override public void closeAllNotesScreen() {
    Flows.goBackFrom(flow, AllNotesScreen.class);
  }

  ////////////////////////////////////// Create Note Screen////////////////////////////////////////

  @Override public Contact getContactForCreateNoteScreen() {
    return contact.getValue();
  }

  @Override public void showCreateNoteScreen() {
    flow.set(new CreateNoteScreen(crmPath));
  }

  @Override public void closeCreateNoteScreen() {
    // The reminder is cleared so the next note does not inherit it.
    reminder = null;
    Flows.goBackFrom(flow, CreateNoteScreen.class);
  }

  @Override public void closeCreateNoteScreen(Contact contact) {
    reminder = null;
    Flows.goBackFrom(flow, CreateNoteScreen.class);
    // The contact returned by the create screen already includes the new note and is applied
    // without a refetch.
    setLoadedContact(contact);
  }

  ////////////////////////////////////// All Frequent Items ///////////////////////////////////////

  @Override public void showAllFrequentItemsScreen() {
    flow.set(new AllFrequentItemsScreen(crmPath));
  }

  @Override public void showAllPastAppointmentsScreen() {
    flow.set(new AllAppointmentsScreen(crmPath, AllAppointmentsScreen.Type.PAST));
  }

  @Override public void showAllUpcomingAppointmentsScreen() {
    flow.set(new AllAppointmentsScreen(crmPath, AllAppointmentsScreen.Type.UPCOMING));
  }

  @Override public void closeAllFrequentItemsScreen() {
    Flows.goBackFrom(flow, AllFrequentItemsScreen.class);
  }

  @Override public Contact getContactForAllFrequentItemsScreen() {
    return contact.getValue();
  }

  ////////////////////////////////// Expiring/Unused Points ////////////////////////////////////

  @Override public void showLoyaltySectionDropDown() {
    flow.set(new LoyaltySectionBottomDialogScreen(crmPath));
  }

  @Override public void viewExpiringPoints() {
    flow.set(new ExpiringPointsScreen(crmPath));
  }

  @Override public boolean canViewExpiringPoints() {
    // Both conditions must hold: the feature is on and the program has an expiration policy.
    return features.isEnabled(Features.Feature.LOYALTY_EXPIRE_POINTS)
        && loyaltySettings.getExpirationPolicy() != null;
  }

  /////////////////////////////////////// Loyalty Account /////////////////////////////////////////

  @Override public void showDeleteLoyaltyAccount() {
    flow.set(new DeleteLoyaltyAccountConfirmationScreen(crmPath));
  }

  @Override public void deleteLoyaltyAccount() {
    // Replaces the confirmation with the deleting screen, so going back from it skips the
    // confirmation.
    Flows.goBackPastAndAdd(flow,
        new DeletingLoyaltyAccountScreen(crmPath),
        DeleteLoyaltyAccountConfirmationScreen.class);
  }

  @Override public void cancelDeleteLoyaltyAccount() {
    Flows.goBackPast(flow, DeleteLoyaltyAccountConfirmationScreen.class);
  }

  ///////////////////////////////// Deleting Loyalty Account ///////////////////////////////////

  @Override public String getLoyaltyAccountToken() {
    // Requires a loyalty status that has an account.
    return loyaltyStatus.getValue().loyalty_account.loyalty_account_token;
  }

  @Override public void onDeletingLoyaltyAccountSuccess() {
    // Reloads the status so the profile reflects the deleted account.
    requestGetLoyaltyStatus();
  }

  @Override public void closeDeletingLoyaltyAccountScreen() {
    Flows.goBackFrom(flow, DeletingLoyaltyAccountScreen.class);
  }

  @Override public String getDeleteLoyaltyAccountConfirmationText() {
    // Picks the SMS-warning copy when that feature is on. Both versions fill phone_number from the
    // first phone mapping, or with an empty string if there is none.
    return res.phrase(features.isEnabled(Features.Feature.LOYALTY_DELETE_WILL_SEND_SMS) ?
            R.string.crm_loyalty_delete_account_body_sms_warning :
            R.string.crm_loyalty_delete_account_body)
            .put("phone_number", getFormattedLoyaltyPhoneNumber())
            .format()
            .toString();
  }

  @Override public String getDeleteProfileConfirmationText() {
    return res.getString(
        features.isEnabled(Features.Feature.LOYALTY_DELETE_WILL_SEND_SMS)
            ? R.string.crm_confirm_customer_deletion_one_details_loyalty_sms
            : R.string.crm_confirm_customer_deletion_one_details);
  }

  ////////////////////////////////////// Transfer Loyalty Account /////////////////////////////////

  @Override public void transferLoyaltyAccount() {
    // Replaces the choose-customer screen with the transferring screen.
    Flows.goBackPastAndAdd(flow,
        new TransferringLoyaltyAccountScreen(crmPath),
        ChooseCustomerScreen.class);
  }

  ///////////////////////////// Transferring Loyalty Account //////////////////////////////////

  @Override public String getSourceLoyaltyAccountToken() {
    // The source comes from the scope key, which is set only when this scope was opened for a
    // transfer.
    return RolodexContactHelper.getLoyaltyTokenForContact(crmPath.maybeSourceContactToTransferFrom);
  }

  @Override public String transferLoyaltyTargetContactToken() {
    // Reads the token of the contact the scope was opened with, not the loaded one.
    return crmPath.contact.contact_token;
  }

  @Override public void showTransferLoyaltyAccount(Contact sourceContact, Contact targetContact) {
    // no-op
  }

  /**
   * Acts only on success; on failure the history stays as it is. In add-to-sale scopes the history
   * is edited in place to pop the transfer, view and choose screens, plus one more view screen for
   * split tickets. Other scopes go back past all four screen types.
   */
  @Override public void closeTransferringLoyaltyAccountScreen(boolean success) {
    if (success) {
      if (CrmScopeTypeKt.inAddCustomerToSale(crmPath.type)) {
        // this is an Add Customer to sale flow, so skip past all the View Customer and
        // Choose Customer screens
        Flows.editHistory(flow, Direction.REPLACE, history -> {
          Histories.popLastScreen(history, TransferringLoyaltyAccountScreen.class);
          Histories.popLastScreen(history, ViewCustomerCardScreen.class);
          Histories.popLastScreen(history, ChooseCustomerScreen.class);

          if (crmPath.type == CrmScopeType.ADD_CUSTOMER_TO_SALE_IN_SPLIT_TICKET
              || crmPath.type == CrmScopeType.VIEW_CUSTOMER_ADDED_TO_SALE_IN_SPLIT_TICKET) {
            // the split ticket cases pop one more view customer screen
            Histories.popLastScreen(history, ViewCustomerCardScreen.class);
          }
          return history;
        });
      } else {
        // otherwise go back past the transfer, view customer and choose customer screens
        Flows.goBackPast(flow,
            TransferringLoyaltyAccountScreen.class,
            ViewCustomerCardScreen.class,
            ChooseCustomerScreen.class,
            ViewCustomerDetailScreen.class);
      }
    }
  }

  @Override public void showChooseContactForTransfer() {
    // The TRANSFER_LOYALTY key is what the result filter in onEnterScope matches, so the chosen
    // contact comes back to showTransferLoyaltyAccount.
    flow.set(ChooseCustomerFlow.start(
        crmPath,
        ChooseCustomerFlow.ChooseCustomerResultKey.TRANSFER_LOYALTY,
        R.string.crm_loyalty_transfer_account_overflow,
        null,
        null,
        false,
        true));
  }

  @Override public boolean isForTransferringLoyalty() {
    // A scope opened with a source contact is a transfer-target scope.
    return crmPath.maybeSourceContactToTransferFrom != null;
  }

  /////////////////////////////////////// Send Loyalty Status /////////////////////////////////////

  @Override public void showSendLoyaltyStatusScreen() {
    flow.set(new ConfirmSendLoyaltyStatusDialogScreen(crmPath));
  }

  /////////////////////////////////////// Confirm Send Loyalty Status /////////////////////////////

  @Override public String getConfirmSendLoyaltyStatusCopy() {
    // Fills the phone placeholder with the formatted first phone mapping, or an empty string if
    // there is none.
    String format = getFormattedLoyaltyPhoneNumber();
    return Phrase.from(res.getString(R.string.crm_loyalty_program_section_send_status_body))
        .put("phone", format)
        .format()
        .toString();
  }

  /**
   * Queues a task for the first phone mapping only and stops there. With no phone mapping, nothing
   * is queued. Requires that the loyalty status has an account.
   */
  @Override public void confirmSendLoyaltyStatus() {
    for (LoyaltyAccountMapping mapping : loyaltyStatus.getValue()
        .loyalty_account.mappings) {
      if (mapping.type == LoyaltyAccountMapping.Type.TYPE_PHONE) {
        retrofitQueue.add(new SendBuyerLoyaltyStatusTask.Builder().phoneToken(mapping.id)
            .employeeToken(employeeManagement.getCurrentEmployeeToken())
            .build());
        break;
      }
    }
  }

  ////////////////////////////////// Adjust Points ///////////////////////////////////////////
  @Override public void enterAdjustPointsFlow() {
    // Behind the UPDATE_LOYALTY permission, the adjust flow starts from the loyalty status held at
    // the moment access is granted.
    permissionGatekeeper.runWhenAccessGranted(Permission.UPDATE_LOYALTY, new PermissionGatekeeper.When() {
      @Override public void success() {
        adjustPointsFlow.showFirstScreen(loyaltyStatus.getValue());
      }
    });
  }

  ////////////////////////////////// Add Coupon /////////////////////////////////////////////

  @Override public void showAddCouponScreen() {
    showAddCouponScreen(null);
  }

  @Override public void showAddCouponScreen(String sendMessageScreenMessage) {
    // Stores the message for the send-message screen before the coupon screen opens.
    this.sendMessageScreenMessage = sendMessageScreenMessage;
    flow.set(new AddCouponScreen(crmPath));
  }

  @Override public void closeAddCouponScreen(@NotNull Discount discountTaken) {
    Flows.goBackFrom(flow, AddCouponScreen.class);
  }

  //////////////////////////////////// See All Coupons And Rewards ///////////////////////////////

  @Override public void showManageCouponsAndRewardsScreen() {
    // Behind the UPDATE_LOYALTY permission, the management flow receives a snapshot of the current
    // loyalty status.
    permissionGatekeeper.runWhenAccessGranted(Permission.UPDATE_LOYALTY, new PermissionGatekeeper.When() {
      @Override public void success() {
        manageCouponFlow.showFirstScreen(loyaltyStatus.getValue());
      }
    });
  }

  @Override public void showAllCouponsAndRewardsScreen() {
    flow.set(new AllCouponsAndRewardsScreen(crmPath));
  }

  @Override public void closeAllCouponsAndRewardsScreen() {
    Flows.goBackFrom(flow, AllCouponsAndRewardsScreen.class);
  }

  //////////////////////////////////// Conversation/Inbox ///////////////////////////////////////

  private String tokenForConversationScreen = null;

  @Override public String getConversationTokenForConversationScreen() {
    return tokenForConversationScreen;
  }

  @Override public void showConversationScreen(String messageUrlForConversationScreen) {
    // Stores the argument as the token that the conversation screen reads back, and clears it on
    // close.
    tokenForConversationScreen = messageUrlForConversationScreen;
    flow.set(new ConversationCardScreen(crmPath));
  }

  @Override public void closeConversationScreen() {
    tokenForConversationScreen = null;
    Flows.goBackFrom(flow, ConversationCardScreen.class);
  }

  /////////////////////////////////////// Send Message ///////////////////////////////////////

  @Override public String getMessageForSendMessageScreen() {
    return sendMessageScreenMessage;
  }

  @Override public void showSendMessageScreen() {
    flow.set(new SendMessageScreen(crmPath));
  }

  @Override public Contact getContactForSendMessageScreen() {
    return contact.getValue();
  }

  //////////////////////////////////// Reminder ///////////////////////////////////


  protected Reminder reminder = null;

  /**
   * Shared by the create-note, view-note and reminder screens. The note screens clear it when they
   * close.
   */
  @Override public Reminder getReminder() {
    return reminder;
  }

  @Override public void showReminderScreen(Reminder reminder) {
    this.reminder = reminder;
    flow.set(new ReminderScreen(crmPath));
  }

  @Override public void closeReminderScreen() {
    Flows.goBackFrom(flow, ReminderScreen.class);
  }

  /**
   * When a note is open, the reminder is copied onto it so the note view shows the change; a null
   * reminder removes it from the note. The field is also updated so the create-note screen can
   * read it.
   */
  @Override public void closeReminderScreen(@Nullable Reminder reminder) {
    if (noteForViewNoteScreen != null) {
      noteForViewNoteScreen = noteForViewNoteScreen.newBuilder()
          .reminder(reminder)
          .build();
    }
    this.reminder = reminder;
    Flows.goBackFrom(flow, ReminderScreen.class);
  }

  /////////////////////////////////////// Bill History ///////////////////////////////////////

  @Override public void showBillHistoryScreen(BillHistory billHistory) {
    billHistoryFlow.showFirstScreen(crmPath, false, billHistory);
  }

  @Override public void showBillHistoryScreen(String billId, String tenderId) {
    billHistoryFlow.showFirstScreen(crmPath, false, billId, tenderId);
  }

  /////////////////////////////////////// Update Loyalty Phone ///////////////////////////////////////

  @Override public void showUpdateLoyaltyPhoneScreen() {
    permissionGatekeeper.runWhenAccessGranted(Permission.UPDATE_LOYALTY, new PermissionGatekeeper.When() {
      @Override public void success() {
        flow.set(new UpdateLoyaltyPhoneScreen(crmPath));
      }
    });
  }

  /**
   * Reloads loyalty on every close, so after a successful save the new phone shows.
   */
  @Override public void closeUpdateLoyaltyPhoneScreen() {
    Flows.goBackFrom(flow, UpdateLoyaltyPhoneScreen.class);
    requestGetLoyaltyStatus();
  }

  /**
   * These relays have no initial value, so views see nothing until the first save.
   */
  protected BehaviorRelay<Boolean> saveLoyaltyPhoneInProgress = BehaviorRelay.create();
  protected BehaviorRelay<Boolean> updateLoyaltyPhoneError = BehaviorRelay.create();

  /**
   * Builds a phone mapping from the typed number. If the contact already has an account, its first
   * mapping is updated; otherwise a new account is created for the loaded contact. Subscribing
   * sets the in-progress flag, and termination clears it.
   */
  @Override public void saveLoyaltyPhone(String newPhoneNumber) {
    LoyaltyAccountMapping loyaltyAccountMapping =
        new LoyaltyAccountMapping.Builder().type(LoyaltyAccountMapping.Type.TYPE_PHONE)
            .raw_id(newPhoneNumber)
            .build();

    if (LoyaltyServiceHelper.hasLoyaltyAccount(loyaltyStatus.getValue())) {
      // The first mapping's token is the one that gets replaced.
      String mappingToken =
          loyaltyStatus.getValue().loyalty_account.mappings.get(0).loyalty_account_mapping_token;
      RxJavaInterop.toV1Single(loyalty
          .updateLoyaltyAccountMappings(mappingToken,
              loyaltyAccountMapping))
          .toObservable()
          .doOnSubscribe(() -> saveLoyaltyPhoneInProgress.call(Boolean.TRUE))
          .doOnTerminate(() -> saveLoyaltyPhoneInProgress.call(Boolean.FALSE))
          .subscribe(failure -> failure.handle(response -> {
            // On success the screen closes, which also reloads loyalty, and the error flag is
            // cleared.
            closeUpdateLoyaltyPhoneScreen();
            updateLoyaltyPhoneError.call(Boolean.FALSE);
          }, failure2 -> {
            // The okay response of a failed update can still carry conflicting contacts. If the
            // first one has a non-blank token, the conflict dialog shows with the number echoed
            // back in the first error, not the typed one. The error flag stays false because the
            // dialog reports the problem. Otherwise the flag is set.
            UpdateLoyaltyAccountMappingResponse updateLoyaltyAccountMappingResponse =
                failure.getOkayResponse();
            if (updateLoyaltyAccountMappingResponse != null
                && !updateLoyaltyAccountMappingResponse.conflicting_contacts.isEmpty()
                && !Strings.isBlank(
                updateLoyaltyAccountMappingResponse.conflicting_contacts.get(0).contact_token)) {
              conflictingLoyaltyContact =
                  updateLoyaltyAccountMappingResponse.conflicting_contacts.get(0);
              conflictingLoyaltyPhoneNumber =
                  updateLoyaltyAccountMappingResponse.errors.get(0).raw_value;
              showUpdateLoyaltyPhoneConflictDialog(conflictingLoyaltyPhoneNumber,
                  conflictingLoyaltyContact);
              updateLoyaltyPhoneError.call(Boolean.FALSE);
            } else {
              updateLoyaltyPhoneError.call(Boolean.TRUE);
            }
          }));
      return;
    }

    // A successful create can still report conflicting contacts. In that case the typed number
    // goes to the conflict dialog instead of closing the screen.
    RxJavaInterop.toV1Single(loyalty
        .createLoyaltyAccount(loyaltyAccountMapping, contactToken()))
        .toObservable()
        .doOnSubscribe(() -> saveLoyaltyPhoneInProgress.call(Boolean.TRUE))
        .doOnTerminate(() -> saveLoyaltyPhoneInProgress.call(Boolean.FALSE))
        .subscribe(failure -> failure.handle(response -> {
          if (!response.conflicting_contacts.isEmpty()) {
            conflictingLoyaltyContact = response.conflicting_contacts.get(0);
            conflictingLoyaltyPhoneNumber = newPhoneNumber;
            showUpdateLoyaltyPhoneConflictDialog(conflictingLoyaltyPhoneNumber,
                conflictingLoyaltyContact);
          } else {
            closeUpdateLoyaltyPhoneScreen();
          }
          updateLoyaltyPhoneError.call(Boolean.FALSE);
        }, failure1 -> updateLoyaltyPhoneError.call(Boolean.TRUE)));
  }

  @Override public Observable<Boolean> saveLoyaltyPhoneInProgress() {
    return saveLoyaltyPhoneInProgress.distinctUntilChanged();
  }

  @Override public Observable<Boolean> onUpdateLoyaltyError() {
    return updateLoyaltyPhoneError.distinctUntilChanged();
  }

  @Override public Observable<LoyaltyAccountMapping> getLoyaltyAccountMapping() {
    // With no account, the empty constant is returned; otherwise the first mapping is returned.
    return loyaltyStatus.map(response -> response.loyalty_account == null ?
        EMPTY_LOYALTY_ACCOUNT_MAPPING :
        response.loyalty_account.mappings.get(0));
  }

  ///////////////////////////////////////////// Conflict Screen/////////////////////////////////////

  @Override public void showUpdateLoyaltyPhoneConflictDialog(String newPhone, Contact contact) {
    // Stores the conflict data, then replaces the phone screen with the dialog, so cancelling
    // cannot land back on it.
    this.conflictingLoyaltyPhoneNumber = newPhone;
    this.conflictingLoyaltyContact = contact;
    Flows.goBackPastAndAdd(flow, Direction.REPLACE, new UpdateLoyaltyPhoneConflictDialogScreen(crmPath), UpdateLoyaltyPhoneScreen.class);
  }

  @Override public void showLoyaltyMergeProposal() {
    // Proposes a merge of the loaded contact with the conflicting one, keyed by the disputed
    // number.
    mergeCustomersFlow.showMergeProposalScreen(crmPath,
        contact.getValue(),
        conflictingLoyaltyContact,
        conflictingLoyaltyPhoneNumber);
  }

  @Override public void cancelUpdateLoyaltyPhoneConflictScreen() {
    Flows.goBackPast(flow, UpdateLoyaltyPhoneScreen.class,
        UpdateLoyaltyPhoneConflictDialogScreen.class);
  }
  
  @Override public String getConflictingPhoneNumber() {
    // Never returns null, so a screen can show the value directly.
    return conflictingLoyaltyPhoneNumber == null
        ? ""
        : conflictingLoyaltyPhoneNumber;
  }

  /////////////////////////////////////// Reward tiers /////////////////////////////////////

  @Override public void rewardTierClicked(RewardTier rewardTier) {
    // Without a coupon holder there is nowhere to place a reward, so the click is ignored.
    if (holdsCoupons == null) {
      return;
    }
    // Pops the tier list before the RPC. The busy flag makes the combined loading state read
    // LOADING.
    Flows.goBackPast(flow, SeeAllRewardTiersScreen.class);
    busyWithRedeemRewardTierRpc.call(true);
    // Cancelling the previous RPC means only the latest tier click's reply is handled.
    redeemRewardTierRpcSubscription.unsubscribe();
    // Redeems against the phone token of the first loyalty_status entry. On success the returned
    // coupon and the loaded contact go to the subclass hook.
    redeemRewardTierRpcSubscription =
        RxJavaInterop.toV1Single(loyalty.redeemPoints(rewardTier.coupon_definition_token, loyaltyStatus.getValue().loyalty_status.get(0).customer_identifier.phone_token, null))
            .toObservable()
            .subscribe(redeemPointsResponse -> redeemPointsResponse.handle(
                response -> applyCouponToCartAndAddCustomer(contact.getValue(), response.coupon),
                failure -> busyWithRedeemRewardTierRpc.call(false)));
  }

  /**
   * The subclass decides how a redeemed coupon is applied to the cart together with this customer.
   */
  protected abstract void applyCouponToCartAndAddCustomer(Contact contact, Coupon coupon);

  protected Subscription redeemRewardTierRpcSubscription = Subscriptions.empty();
  /**
   * Starts as false, so the combined loading state is not held before any RPC.
   */
  private final BehaviorRelay<Boolean> busyWithRedeemRewardTierRpc = BehaviorRelay.create(false);

  @Override public void unredeemRewardTier(RewardTier rewardTier) {
    if (holdsCoupons == null) {
      return;
    }
    Flows.goBackPast(flow, SeeAllRewardTiersScreen.class);
    // Finds the coupons already added for this tier's definition. With none, the call only pops
    // the tier list.
    List<com.squareup.checkout.Discount> holdsCouponAddedCoupons =
        holdsCoupons.getAllAddedCoupons(rewardTier.coupon_definition_token);
    if (!holdsCouponAddedCoupons.isEmpty()) {
      // Returns only the first added coupon for the tier.
      String couponToken = holdsCouponAddedCoupons.get(0).getCouponToken();
      busyWithRedeemRewardTierRpc.call(true);
      redeemRewardTierRpcSubscription.unsubscribe();
      redeemRewardTierRpcSubscription =
          RxJavaInterop.toV1Single(loyalty.returnReward(couponToken))
              .toObservable()
              .subscribe(successOrFailure -> {
                boolean isSuccess =
                    successOrFailure instanceof StandardReceiver.SuccessOrFailure.HandleSuccess;
                // Removes the coupon from the holder whether or not the return succeeded, passing
                // whether it failed. Loyalty is reloaded only on success, and the busy flag is
                // always cleared.
                holdsCoupons.removeCoupon(couponToken, !isSuccess);
                if (isSuccess) {
                  requestGetLoyaltyStatus();
                }
                busyWithRedeemRewardTierRpc.call(false);
              });
    }
  }

  abstract boolean scopeSupportsProfileAttachments();

  @Override
  public boolean showProfileAttachmentsSection() {
    // All three must hold: the scope supports attachments, the feature is visible, and a camera or
    // gallery is available.
    return scopeSupportsProfileAttachments()
        && profileAttachmentsVisibility.isEnabled()
        && cameraHelper.isCameraOrGalleryAvailable();
  }

  @Override public void seeAllRewardTiersClicked() {
    flow.set(new SeeAllRewardTiersScreen(crmPath));
  }

  @Override public void cancelSeeAllRewardTiersScreen() {
    Flows.goBackFrom(flow, SeeAllRewardTiersScreen.class);
  }

  /////////////////////////////////////// Profile Edit ////////////////////////////////////////

  @Override public void showUpdateCustomerV2() {
    permissionGatekeeper.runWhenAccessGranted(Permission.MANAGE_CUSTOMERS, new PermissionGatekeeper.When() {
      @Override public void success() {
        // Behind the MANAGE_CUSTOMERS permission. The VIEW_CUSTOMER key with type EDIT matches the
        // result filter in onEnterScope, so the edited contact returns to this runner.
        flow.set(updateCustomerFlow.getFirstScreen(
            crmPath, UpdateCustomerFlow.UpdateCustomerResultKey.VIEW_CUSTOMER,
            UpdateCustomerFlow.Type.EDIT,
            UpdateCustomerFlow.ContactValidationType.REQUIRE_AT_LEAST_ONE_FIELD, crmPath.type,
            contact.getValue()));
      }
    });
  }

  ////////////////////////////////////// Invoices //////////////////////////////////////////

  @Override public Observable<GetMetricsResponse> getInvoiceMetrics(Contact contact) {
    // Uses the token of the contact passed in, not the loaded one.
    return invoiceService.getMetrics(contact.contact_token, getMetricQueries());
  }

  @Override public void setInvoiceLoaderToken(String customerToken) {
    invoicesCustomerLoader.setContactToken(customerToken);
  }

  @Override public List<GetMetricsRequest.MetricQuery> getMetricQueries() {
    // Builds a new list on each call, requesting paid, outstanding and draft amounts in that
    // order.
    List<GetMetricsRequest.MetricQuery> metricQueries = new ArrayList<>();
    metricQueries.add(
        new GetMetricsRequest.MetricQuery.Builder().metric_type(MetricType.PAID_MONEY).build());
    metricQueries.add(new GetMetricsRequest.MetricQuery.Builder().metric_type(
        MetricType.OUTSTANDING_MONEY).build());
    metricQueries.add(
        new GetMetricsRequest.MetricQuery.Builder().metric_type(MetricType.DRAFT_MONEY).build());
    return metricQueries;
  }

  //////////////////////////////////// Internal ///////////////////////////////////////

  private String getFormattedLoyaltyPhoneNumber() {
    // Returns the first phone mapping formatted, or an empty string when there is none. Requires
    // that the loyalty status has an account.
    String format = "";
    for (LoyaltyAccountMapping mapping : loyaltyStatus.getValue()
        .loyalty_account.mappings) {
      if (mapping.type == LoyaltyAccountMapping.Type.TYPE_PHONE) {
        format = phoneHelper.format(mapping.raw_id);
        break;
      }
    }
    return format;
  }

  @Override public void removeThisCustomer() {
    throw new UnsupportedOperationException();
  }

  @Override public boolean isCustomerAddedToSale(String customerToken) {
    throw new UnsupportedOperationException();
  }

  @Override public void newSaleWithCustomerFromApplet() {
    throw new UnsupportedOperationException();
  }

  @Override public boolean canStartNewSaleWithCustomerFromApplet() {
    return false;
  }

  @Override public boolean isViewCustomerReadOnly() {
    // Read-only comes from the scope key that was set when the scope opened.
    return crmPath.readOnly;
  }

  @Override public Observable<ExpiringPointsScreen.ScreenData> expiringPointsScreenData() {
    // Emits a loading state first. The account token is read at call time, so the loaded status
    // must have an account.
    return RxJavaInterop.toV1Single(loyalty.getExpiringPoints(getLoyaltyAccountToken()))
        .toObservable()
        .map(failure -> {
          // The lambda parameter holds either outcome. On success, deadlines together with an
          // expiration policy give the formatted policy text. Otherwise the empty-state text is
          // used, but the deadlines are still passed.
          if (failure instanceof StandardReceiver.SuccessOrFailure.HandleSuccess) {
            GetExpiringPointsStatusResponse response =
                ((StandardReceiver.SuccessOrFailure.HandleSuccess<GetExpiringPointsStatusResponse>) failure).getResponse();
            ExpirationPolicy expirationPolicy = loyaltySettings.getExpirationPolicy();
            if (response.upcoming_deadlines.size() > 0 && expirationPolicy != null) {
              return new ExpiringPointsScreen.ScreenData(response.upcoming_deadlines,
                  RolodexProtoHelper.formatExpirationPolicy(expirationPolicy,
                      loyaltySettings.pointsTerms().getPlural(), res), false, null);
            } else {
              return new ExpiringPointsScreen.ScreenData(response.upcoming_deadlines,
                  res.getString(R.string.crm_loyalty_program_section_view_expiring_points_empty),
                  false, null);
            }
          } else {
            //failure case handled in else
            return ExpiringPointsScreen.ScreenData.forError(res.phrase(R.string.crm_loyalty_program_section_view_expiring_points_error)
                .put("points_terminology", loyaltySettings.pointsTerms().getPlural())
                .format()
                .toString());
          }
        })
        .startWith(ExpiringPointsScreen.ScreenData.forLoading());
  }

  @Override public void closeExpiringPointsScreen() {
    // Pops only the expiring points screen, returning to the profile under it.
    Flows.goBackFrom(flow, ExpiringPointsScreen.class);
  }
}
