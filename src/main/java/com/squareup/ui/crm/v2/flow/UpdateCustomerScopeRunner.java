/*
 * Drives the create-or-edit-customer flow: it reads its parameters from the scope key on entry,
 * holds the working Contact that the sub-screens (groups, date and enum attributes, address book
 * picker, X2 buyer entry) edit, and ends by emitting a result through UpdateCustomerFlow. Results
 * from the sub-flows arrive as Rx subscriptions tied to the scope and pass through
 * onContactUpdated, while the enum and address-book screens write back through their close
 * methods. Saving checks the contact locally, then upserts it through the rolodex service, driving
 * the busy and error subjects that feed the combined screen data stream. The contact, busy flag,
 * error text, pending enum attribute and upsert key are written by onSave and read back by onLoad,
 * so a restored scope resumes with the same edits. onEnterScope must run before getScreenData or
 * shouldShowAddressBookButton give meaningful answers, because both depend on state it assigns.
 */
package com.squareup.ui.crm.v2.flow;

import android.net.Uri;
import android.os.Bundle;

import androidx.annotation.Nullable;
import androidx.annotation.StringRes;

import com.jakewharton.rxrelay2.PublishRelay;
import com.squareup.analytics.Analytics;
import com.squareup.analytics.RegisterActionName;
import com.squareup.container.Flows;
import com.squareup.crm.RolodexGroupLoader;
import com.squareup.crm.RolodexServiceHelper;
import com.squareup.crm.events.CrmEvent;
import com.squareup.crm.util.RolodexContactHelper;
import com.squareup.dagger.SingleIn;
import com.squareup.protos.client.rolodex.AttributeSchema;
import com.squareup.protos.client.rolodex.Contact;
import com.squareup.protos.client.rolodex.UpsertContactResponse;
import com.squareup.receiving.ReceivedResponse;
import com.squareup.register.tutorial.InvoiceTutorialRunner;
import com.squareup.sdk.reader.api.R;
import com.squareup.settings.server.Features;
import com.squareup.systempermissions.SystemPermission;
import com.squareup.text.PhoneNumberHelper;
import com.squareup.thread.Main;
import com.squareup.thread.enforcer.ThreadEnforcer;
import com.squareup.ui.addressbook.PickAddressBookContactScreen;
import com.squareup.ui.crm.MaybeContactAddressBookEnabled;
import com.squareup.ui.crm.flow.ChooseGroupsFlow;
import com.squareup.ui.crm.flow.CrmScopeType;
import com.squareup.ui.crm.flow.UpdateCustomerScope;
import com.squareup.ui.crm.rows.EditDateAttributeRow;
import com.squareup.ui.crm.rows.EnumAttribute;
import com.squareup.ui.crm.v2.CrmDynamicEvent;
import com.squareup.ui.crm.v2.UpdateCustomerScreenV2;
import com.squareup.ui.crm.v2.profile.ChooseEnumAttributeScreenV2;
import com.squareup.ui.main.RegisterTreeKey;
import com.squareup.ui.permissions.RequestContactsPermissionDialogScreen;
import com.squareup.ui.systempermissions.SystemPermissionsPresenter;
import com.squareup.updatecustomerapi.UpdateCustomerFlow;
import com.squareup.util.Protos;
import com.squareup.util.Res;
import com.squareup.x2.MaybeX2SellerScreenRunner;
import com.squareup.x2.customers.CustomerInfoWithState;

import io.reactivex.Observable;
import io.reactivex.disposables.Disposable;
import io.reactivex.disposables.Disposables;
import io.reactivex.subjects.BehaviorSubject;

import java.util.UUID;

import javax.inject.Inject;

import kotlin.Unit;

import shadow.flow.Flow;
import shadow.mortar.MortarScope;
import shadow.mortar.bundler.Bundler;

import static com.squareup.container.Flows.goBackFrom;
import static com.squareup.container.Histories.popWhile;
import static com.squareup.crm.util.RolodexContactHelper.withEmail;
import static com.squareup.crm.util.RolodexContactHelper.withName;
import static com.squareup.crm.util.RolodexContactHelper.withPhone;
import static com.squareup.settings.server.Features.Feature.CRM_CUSTOM_ATTRIBUTES;
import static com.squareup.settings.server.Features.Feature.IGNORE_SYSTEM_PERMISSIONS;
import static com.squareup.systempermissions.SystemPermission.CONTACTS;
import static com.squareup.text.Emails.isValid;
import static com.squareup.ui.crm.flow.CrmScopeType.ADD_CUSTOMER_TO_APPOINTMENT;
import static com.squareup.ui.crm.flow.CrmScopeType.ADD_CUSTOMER_TO_INVOICE;
import static com.squareup.ui.crm.flow.CrmScopeType.CREATE_CUSTOMER_FOR_INVOICE;
import static com.squareup.ui.crm.flow.CrmScopeType.X2_ADD_CUSTOMER_TO_SALE_POST_TRANSACTION;
import static com.squareup.ui.crm.v2.CrmDynamicEvent.createEditContactEvent;
import static com.squareup.updatecustomerapi.UpdateCustomerFlow.Type.CREATE;
import static com.squareup.util.MortarScopesRx1.unsubscribeOnExit;
import static com.squareup.util.Preconditions.checkState;
import static com.squareup.util.ProtosPure.encodeOrNull;
import static com.squareup.util.Strings.isBlank;
import static com.squareup.x2.customers.CustomerInfoWithState.State.CREATING;
import static com.squareup.x2.customers.CustomerInfoWithState.State.EDITING;
import static io.reactivex.Observable.combineLatest;
import static java.util.UUID.fromString;
import static java.util.UUID.randomUUID;
import static shadow.com.squareup.mortar.MortarScopes.disposeOnExit;
import static shadow.com.squareup.mortar.MortarScopes.maybeRegister;
import static shadow.flow.Direction.FORWARD;

/**
 * Top scope runner for {@link UpdateCustomerScope}.
 *
 * Hosts screen lifecycle operations for {@link UpdateCustomerScreenV2} screens and emits the
 * result through {@link UpdateCustomerFlow}.
 */
@SingleIn(UpdateCustomerScope.class)
public class UpdateCustomerScopeRunner implements
    Bundler,
    UpdateCustomerScreenV2.Runner,
    ChooseEnumAttributeScreenV2.Runner,
    PickAddressBookContactScreen.Runner,
    SystemPermissionsPresenter.PermissionListener {
  /**
   * Request code passed to requestPermission when the contacts permission has never been asked
   * for.
   */
  private static final int PERMISSION_REQUEST_CODE = 100;

  private final Flow flow;
  private final Features features;
  private final SystemPermissionsPresenter permissionsPresenter;
  private final Analytics analytics;
  private final RolodexServiceHelper rolodex;
  private final MaybeX2SellerScreenRunner x2SellerScreenRunner;
  private final ChooseGroupsFlow chooseGroupsFlow;
  private final ChooseDateAttributeFlow updateDateFlow;
  private final Res res;
  private final UpdateCustomerFlow updateCustomerFlow;
  private final InvoiceTutorialRunner invoiceTutorialRunner;
  private final MaybeContactAddressBookEnabled maybeContactAddressBook;
  private final RolodexGroupLoader rolodexGroupLoader;
  private final PhoneNumberHelper phoneNumberHelper;
  @Main private final ThreadEnforcer threadEnforcer;


  /**
   * Starts as an empty disposable so that the first dispose in saveContact or onExitScope does
   * nothing.
   */
  private Disposable updateContactDisposable = Disposables.empty();
  /**
   * Built in onEnterScope, so getScreenData returns null if it is called before the scope is
   * entered.
   */
  private Observable<UpdateCustomerScreenV2.ScreenData> updateCustomerScreenData;
  @Nullable private CrmScopeType crmScopeType;
  private EnumAttribute enumAttribute;
  private UpdateCustomerFlow.Type type;
  private String analyticsPathName;
  private UpdateCustomerFlow.ContactValidationType contactValidationType;
  private Contact contact;
  /**
   * Key sent with every upsert from this scope; it is only replaced by onLoad, so repeated saves
   * and a restored scope reuse the same value.
   */
  private UUID uniqueKey = randomUUID();
  private UpdateCustomerScope updateCustomerScope;
  private UpdateCustomerFlow.UpdateCustomerResultKey updateCustomerResultKey;
  /**
   * Both subjects start with a value, so the combined screen data can emit as soon as the X2
   * stream also has one, and onSave never reads a null from them.
   */
  private BehaviorSubject<Boolean> busy = BehaviorSubject.createDefault(false);
  private BehaviorSubject<String> errorString = BehaviorSubject.createDefault("");
  /**
   * Fires after the date attribute flow changes the contact, so the screen can refresh; group
   * results do not fire it.
   */
  private final PublishRelay<Unit> contactChangedByDialogScreen = PublishRelay.create();

  @Inject
  public UpdateCustomerScopeRunner(
      Flow flow,
      Features features,
      SystemPermissionsPresenter permissionsPresenter,
      Analytics analytics,
      RolodexServiceHelper rolodex,
      MaybeX2SellerScreenRunner x2SellerScreenRunner,
      ChooseGroupsFlow chooseGroupsFlow,
      ChooseDateAttributeFlow updateDateFlow,
      Res res,
      UpdateCustomerFlow updateCustomerFlow,
      InvoiceTutorialRunner invoiceTutorialRunner,
      MaybeContactAddressBookEnabled maybeContactAddressBook,
      RolodexGroupLoader rolodexGroupLoader,
      PhoneNumberHelper phoneNumberHelper,
      @Main ThreadEnforcer threadEnforcer) {
    this.flow = flow;
    this.features = features;
    this.permissionsPresenter = permissionsPresenter;
    this.analytics = analytics;
    this.rolodex = rolodex;
    this.x2SellerScreenRunner = x2SellerScreenRunner;
    this.chooseGroupsFlow = chooseGroupsFlow;
    this.updateDateFlow = updateDateFlow;
    this.res = res;
    this.updateCustomerFlow = updateCustomerFlow;
    this.invoiceTutorialRunner = invoiceTutorialRunner;
    this.maybeContactAddressBook = maybeContactAddressBook;
    this.rolodexGroupLoader = rolodexGroupLoader;
    this.phoneNumberHelper = phoneNumberHelper;
    this.threadEnforcer = threadEnforcer;
  }

  @Override public void onEnterScope(MortarScope scope) {
    // The scope key carries every input parameter, so it must be read before type is used below by
    // shouldShowAddressBookButton.
    updateCustomerScope = (UpdateCustomerScope) RegisterTreeKey.get(scope);

    // All the params come from the scope key.
    type = updateCustomerScope.type;
    contactValidationType = updateCustomerScope.contactValidationType;
    crmScopeType = updateCustomerScope.crmScopeType;
    contact = updateCustomerScope.baseContact;
    updateCustomerResultKey = updateCustomerScope.updateCustomerResultKey;

    if (crmScopeType != null) {
      // For the X2 post-transaction path, the starting contact is handed to the seller runner
      // before any editing begins.
      if (crmScopeType == X2_ADD_CUSTOMER_TO_SALE_POST_TRANSACTION) {
        x2SellerScreenRunner.saveCustomerContact(contact);
      }
      analyticsPathName = CrmDynamicEvent.getUpdateCustomerAnalyticsPathType(crmScopeType);
    } else {
      // Applet customer edit/create
      analyticsPathName = "Customers Applet";
    }

    // Registers the group loader with this scope only if it is not already registered.
    maybeRegister(scope, rolodexGroupLoader);

    // Group counts are not needed when adding/editing groups for a contact.
    rolodexGroupLoader.setIncludeCounts(false);

    // The same condition is checked again in onExitScope, so listener add and remove stay paired.
    if (shouldShowAddressBookButton()) {
      permissionsPresenter.addPermissionListener(this);
    }

    unsubscribeOnExit(scope,
        chooseGroupsFlow
            .onResult()
            .subscribe(contact -> {
              // A group result replaces the working contact and logs a "Group" edit event under
              // the current analytics path.
              onContactUpdated(contact);
              analytics.logEvent(createEditContactEvent(analyticsPathName, type, "Group"));
            }));

    // Date results are only subscribed to when custom attributes are on, matching the checkState
    // in showChooseCustomDateAttributeScreen.
    if (features.isEnabled(CRM_CUSTOM_ATTRIBUTES)) {
      unsubscribeOnExit(scope,
          updateDateFlow.onResult()
              .subscribe(contact -> {
                onContactUpdated(contact);
                contactChangedByDialogScreen.accept(Unit.INSTANCE);
              }));
    }

    // Logic to support X2 seller update customer
    disposeOnExit(scope, x2SellerScreenRunner.onBuyerContactEntered()
        .subscribe(state -> {
          // Buyer-entered data is merged into the current contact, then the top screen is replaced
          // with a fresh UpdateCustomerScreenV2 moving forward.
          onContactUpdated(state.updateContact(contact));
          Flows.replaceTop(flow, new UpdateCustomerScreenV2(updateCustomerScope), FORWARD);
        }));

    // combineLatest waits for all three sources; busy and errorString already hold defaults and
    // startWith(false) gives the X2 stream a first value, so the screen gets data at once. The
    // second and third ScreenData flags are always the inverse of busy.
    updateCustomerScreenData =
        combineLatest(busy.distinctUntilChanged(), errorString.distinctUntilChanged(),
            x2SellerScreenRunner.onCanDisplayDetailsToBuyer()
                .startWith(false)
                .distinctUntilChanged(),
            (isBusy, error, canDisplayDetails) -> new UpdateCustomerScreenV2.ScreenData(
                isBusy,
                !isBusy,
                !isBusy,
                canDisplayDetails,
                error));

    // Tells the X2 runner whether this is a create or an edit, mapping CREATE to CREATING and any
    // other type to EDITING.
    x2SellerScreenRunner.onCreateOrEditCustomer(updateCustomerScope, contact,
        type == CREATE ? CREATING : EDITING);
  }

  @Override public String getMortarBundleKey() {
    return getClass().getName();
  }

  @Override public void onExitScope() {
    // clean up
    if (shouldShowAddressBookButton()) {
      permissionsPresenter.removePermissionListener(this);
    }
    // Drops any upsert still in flight, so its result cannot reach a screen that has left.
    updateContactDisposable.dispose();
  }

  @Override public Contact getContact() {
    return contact;
  }

  @Override public Observable<Unit> contactChangedByDialogScreen() {
    return contactChangedByDialogScreen;
  }

  @Override public Observable<UpdateCustomerScreenV2.ScreenData> getScreenData() {
    return updateCustomerScreenData;
  }

  /**
   * Sole path for sub-flow results; on the add-to-invoice path the tutorial is told whether the
   * new contact passes validation (a null error id means valid).
   */
  @Override public void onContactUpdated(Contact contact) {
    this.contact = contact;
    if (crmScopeType == ADD_CUSTOMER_TO_INVOICE) {
      invoiceTutorialRunner.invoiceCustomerUpdated(isValidCustomer(this.contact, contactValidationType) == null);
    }
  }

  @Override public void showChooseGroupsScreen() {
    chooseGroupsFlow.showFirstScreen(updateCustomerScope, contact);
  }

  @Override public void showChooseCustomDateAttributeScreen(
      EditDateAttributeRow.DateAttribute dateAttribute) {
    // Fails fast if a date attribute screen is requested while custom attributes are off.
    checkState(features.isEnabled(CRM_CUSTOM_ATTRIBUTES));
    updateDateFlow.showFirstScreen(updateCustomerScope, contact, dateAttribute);
  }

  @Override public void showChooseEnumAttributeScreen(EnumAttribute enumAttribute) {
    checkState(features.isEnabled(CRM_CUSTOM_ATTRIBUTES));
    // Kept here so ChooseEnumAttributeScreenV2 can read it back through getEnumAttribute and so
    // onSave can persist it.
    this.enumAttribute = enumAttribute;
    flow.set(new ChooseEnumAttributeScreenV2(updateCustomerScope));
  }

  @Override public EnumAttribute getEnumAttribute() {
    return enumAttribute;
  }

  /**
   * Needs enumAttribute set by showChooseEnumAttributeScreen or restored by onLoad; the new value,
   * possibly null, is written under its definition key at its index, then the pending attribute is
   * cleared.
   */
  @Override public void closeChooseEnumAttributeScreen(@Nullable AttributeSchema.Attribute newAttribute) {
    contact =
        RolodexContactHelper.withUpdatedAttribute(contact, enumAttribute.definition.key, newAttribute,
            enumAttribute.index);
    enumAttribute = null;
    goBackFrom(flow, ChooseEnumAttributeScreenV2.class);
  }

  /**
   * Sends the current working contact to the X2 runner; savingState is not used.
   */
  @Override public void X2displayCustomerDetailsOnBran(CustomerInfoWithState.State savingState) {
    x2SellerScreenRunner.displayCustomerDetails(contact);
  }

  /**
   * Closing without saving completes with a null contact after logging a "Close" event.
   */
  @Override public void closeUpdateCustomerScreen() {
    analytics.logEvent(
        createEditContactEvent(analyticsPathName, type, "Close"));
    complete(null);
  }

  /**
   * Validation runs first; on failure the matching error string is shown, busy is cleared, and no
   * request is sent.
   */
  @Override public void saveContact() {
    Integer errorResId = isValidCustomer(contact, contactValidationType);
    if (errorResId != null) {
      errorString.onNext(res.getString(errorResId));
      busy.onNext(false);
      return;
    }
    // Any earlier upsert still pending is disposed before a new one starts, so only the latest
    // request can report back.
    updateContactDisposable.dispose();
    updateContactDisposable = rolodex.upsertContact(contact, uniqueKey)
        .doOnSubscribe(disposable -> {
          threadEnforcer.confine();
          errorString.onNext("");
          busy.onNext(true);
        })
        .doOnTerminate(() -> {
          threadEnforcer.confine();
          busy.onNext(false);
        })
        .subscribe(result -> result.handle(response -> {
          threadEnforcer.confine();
          onSavingResponse(response);
        }, failure -> {
          ReceivedResponse failedResponse = failure.getReceived();
          if (failedResponse instanceof ReceivedResponse.Okay.Rejected) {
            UpsertContactResponse upsertResponse =
                ((ReceivedResponse.Okay.Rejected<UpsertContactResponse>) failedResponse)
                    .getResponse();
            errorString.onNext(upsertResponse.status.localized_title);
          } else {
            errorString.onNext(res.getString(R.string.crm_contact_saving_error));
          }
        }));
  }

  @Override public String analyticsPathName() {
    return analyticsPathName;
  }

  @Override public UpdateCustomerFlow.Type getType() {
    return type;
  }

  /**
   * A new customer gets the fixed create title; an edit shows the contact's full name.
   */
  @Override public String getTitle() {
    return type == CREATE
        ? res.getString(R.string.crm_create_new_customer_title)
        : RolodexContactHelper.getFullName(contact, res);
  }

  /**
   * Analytics for a create depend on the scope type: appointment, either invoice type, or
   * otherwise the CRM create action plus a CrmEvent. Edits log the saved action, a CrmEvent and a
   * "Save" edit event.
   */
  private void onSavingResponse(UpsertContactResponse response) {
    if (type == CREATE) {
      if (crmScopeType == ADD_CUSTOMER_TO_APPOINTMENT) {
        analytics.logAction(RegisterActionName.APPOINTMENT_CREATE_CUSTOMER);
      } else if (crmScopeType == ADD_CUSTOMER_TO_INVOICE
          || crmScopeType == CREATE_CUSTOMER_FOR_INVOICE) {
        // record invoices specific actions
        analytics.logAction(RegisterActionName.INVOICE_CREATE_CUSTOMER);
      } else {
        analytics.logAction(RegisterActionName.CRM_CREATE_CONTACT);
        analytics.logEvent(new CrmEvent(RegisterActionName.CRM_CREATE_CONTACT));
      }
    } else {
      analytics.logAction(RegisterActionName.CRM_EDIT_CONTACT_SAVED);
      analytics.logEvent(new CrmEvent(RegisterActionName.CRM_EDIT_CONTACT_SAVED));
      analytics.logEvent(createEditContactEvent(analyticsPathName, type, "Save"));
    }
    // A response without a contact keeps the user on the screen and shows the status title instead
    // of completing.
    if (response.contact != null) {
      complete(response.contact);
    } else {
      busy.onNext(false);
      errorString.onNext(response.status.localized_title);
    }
  }

  @Override public void closePickAddressBookContactScreen() {
    goBackFrom(flow, PickAddressBookContactScreen.class);
  }

  /**
   * Each field is applied only if it passes its check, so a picked entry with name "Ann" and email
   * "ann" updates the name and leaves the email as it was.
   */
  @Override public void closePickAddressBookContactScreen(
      String name, String email, String phone, Uri uri) {
    if (!isBlank(name)) {
      contact = withName(contact, name);
    }
    if (isValid(email)) {
      contact = withEmail(contact, email);
    }
    if (phoneNumberHelper.isValid(phone)) {
      contact = withPhone(contact, phone);
    }
    goBackFrom(flow, PickAddressBookContactScreen.class);
  }

  /**
   * Resets the X2 customer flow, then emits the result with the scope's type and result key; the
   * supplied history function strips UpdateCustomerScreenV2 entries with popWhile. A null contact
   * means the user closed without saving.
   */
  private void complete(@Nullable final Contact contact) {
    x2SellerScreenRunner.goBackInCustomerFlow();
    updateCustomerFlow.emitResult(new UpdateCustomerFlow.Result(this.type, contact, updateCustomerResultKey, (keeper -> {
      popWhile(keeper, UpdateCustomerScreenV2.class);
      return keeper;
    })));
  }

  /**
   * Validate the contact at various granularities.
   * @return Null if the contact passes the provided validation check, or the String resource ID of
   * an error string to used on the UI for the first validation failure.
   */
  @Nullable @StringRes private static Integer isValidCustomer(Contact contact,
      UpdateCustomerFlow.ContactValidationType contactValidationType) {
    // The first failing check wins: with REQUIRE_FIRST_LAST_EMAIL, given name "Ann" and a blank
    // surname return the last-name error without looking at the email. Validation types with no
    // case here return null and pass. A null validation type throws, since Java switches on enums
    // throw NullPointerException for null.
    Integer result = null;
    switch (contactValidationType) {
      case REQUIRE_AT_LEAST_ONE_FIELD:
        // For this type only a missing profile fails; a present profile with every field blank
        // still passes.
        if (contact.profile == null) {
          result = R.string.crm_add_customer_first_name_validation_error;
        }
        break;
      case REQUIRE_FIRST_LAST_EMAIL:
        // In order to save, the contact must have non-empty first, last,
        // and email.
        if (contact.profile == null) {
          result = R.string.crm_add_customer_first_name_validation_error;
        } else if (isBlank(contact.profile.given_name)) {
          result = R.string.crm_add_customer_first_name_validation_error;
        } else if (isBlank(contact.profile.surname)) {
          result = R.string.crm_add_customer_last_name_validation_error;
        } else if (isBlank(contact.profile.email_address)
            || !isValid(contact.profile.email_address)) {
          result = R.string.crm_add_customer_email_address_validation_error;
        }
        break;
    }
    return result;
  }

  @Override public boolean shouldShowAddressBookButton() {
    // Offered only when creating, never when editing, and only if the address book feature reports
    // enabled.
    return type == CREATE && maybeContactAddressBook.isEnabled();
  }

  @Override public void addressBookClicked() {
    // With IGNORE_SYSTEM_PERMISSIONS on, the picker opens directly without checking the contacts
    // permission.
    if (!features.isEnabled(IGNORE_SYSTEM_PERMISSIONS)) {
      SystemPermissionsPresenter.Status status = permissionsPresenter.getStatus(CONTACTS);
      switch (status) {
        case GRANTED:
          flow.set(new PickAddressBookContactScreen(updateCustomerScope));
          break;
        case NEVER_ASKED:
          // The picker opens later from onGranted once the user grants the request.
          permissionsPresenter.requestPermission(PERMISSION_REQUEST_CODE, CONTACTS);
          break;
        case ALWAYS_DENIED:
        case DENIED:
          // Both denial states show the explanation dialog rather than asking the system again.
          flow.set(new RequestContactsPermissionDialogScreen(updateCustomerScope));
          break;
        default:
          throw new IllegalStateException("Unknown permission status: "
              + status.name());
      }
    } else {
      flow.set(new PickAddressBookContactScreen(updateCustomerScope));
    }
  }

  @Override public void onGranted(int requestCode, SystemPermission permission) {
    if (permission == CONTACTS) {
      // Grants that arrive with request code 1 or 2 are ignored; any other code for CONTACTS opens
      // the picker.
      if (requestCode == 2 || requestCode == 1) {
        return;
      }

      flow.set(new PickAddressBookContactScreen(updateCustomerScope));
    }
  }

  @Override public void onDenied(int requestCode, SystemPermission permission) {
  }

  @Override public void onLoad(@Nullable Bundle savedInstanceState) {
    // With no saved state, the values read from the scope key in onEnterScope stay in place.
    if (savedInstanceState == null) return;

    contact = Protos.loadProto(Contact.ADAPTER, savedInstanceState, "contact");
    busy.onNext(savedInstanceState.getBoolean("busy"));
    errorString.onNext(savedInstanceState.getString("errorString"));
    enumAttribute = EnumAttribute.load(savedInstanceState, "enumAttribute");
    // Restoring the key means a save retried after restore sends the same key as before.
    uniqueKey = fromString(savedInstanceState.getString("uniqueKey"));
  }

  @Override public void onSave(Bundle outState) {
    // The contact is stored as encoded proto bytes, matching the loadProto call in onLoad under
    // the same "contact" key.
    outState.putByteArray("contact", encodeOrNull(contact));
    outState.putBoolean("busy", busy.getValue());
    outState.putString("errorString", errorString.getValue());
    EnumAttribute.save(enumAttribute, outState, "enumAttribute");
    outState.putString("uniqueKey", uniqueKey.toString());
  }
}
