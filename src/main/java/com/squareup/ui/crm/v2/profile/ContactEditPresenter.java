/*
 * Keeps the contact being edited in a BehaviorRelay and binds a ContactEditView to it. updateView
 * fills the view from the current contact, then subscribes to each field's change stream so that
 * every edit replaces the relay value with a rebuilt Contact; these subscriptions end when the
 * view detaches. When the custom attributes feature is on, each successful merchant load is paired
 * with the latest contact to build attribute rows, and attribute edits are merged into an ordered
 * map that is written back to the contact. Field edits also feed a relay that logs an analytics
 * event only when the field name changes, using the path and type passed to setAnalyticsPathType.
 * Birthday edits go through a popup presenter whose result sets or clears the birthday.
 */
package com.squareup.ui.crm.v2.profile;

import android.os.Bundle;
import android.view.View;

import com.jakewharton.rxrelay.BehaviorRelay;
import com.jakewharton.rxrelay.PublishRelay;
import com.squareup.analytics.Analytics;
import com.squareup.crm.RolodexMerchantLoader;
import com.squareup.crm.util.RolodexContactHelper;
import com.squareup.protos.client.rolodex.AttributeSchema;
import com.squareup.protos.client.rolodex.AttributeSchema.Attribute;
import com.squareup.protos.client.rolodex.AttributeSchema.AttributeDefinition;
import com.squareup.protos.client.rolodex.Contact;
import com.squareup.protos.common.time.DateTime;
import com.squareup.protos.common.time.YearMonthDay;
import com.squareup.receiving.StandardReceiver;
import com.squareup.settings.server.Features;
import com.squareup.text.LongForm;
import com.squareup.ui.crm.cards.birthday.BirthdayFormatter;
import com.squareup.ui.crm.cards.birthday.BirthdayInfo;
import com.squareup.ui.crm.v2.CrmDynamicEvent;
import com.squareup.updatecustomerapi.UpdateCustomerFlow;
import com.squareup.util.ProtoTimes;
import com.squareup.util.RxViews;
import com.squareup.x2.MaybeX2SellerScreenRunner;

import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import javax.inject.Inject;

import kotlin.Pair;

import org.jetbrains.annotations.NotNull;

import rx.Observable;
import rx.Subscription;

import shadow.com.squareup.mortar.PopupPresenter;
import shadow.mortar.ViewPresenter;

import static com.squareup.crm.util.RolodexContactHelper.formatManualGroups;
import static com.squareup.crm.util.RolodexContactHelper.getAddress;
import static com.squareup.crm.util.RolodexContactHelper.getAnalyticsNameForAttributeType;
import static com.squareup.crm.util.RolodexContactHelper.getAttributeMapping;
import static com.squareup.crm.util.RolodexContactHelper.getBirthday;
import static com.squareup.crm.util.RolodexContactHelper.getCompany;
import static com.squareup.crm.util.RolodexContactHelper.getEmail;
import static com.squareup.crm.util.RolodexContactHelper.getFirstName;
import static com.squareup.crm.util.RolodexContactHelper.getLastName;
import static com.squareup.crm.util.RolodexContactHelper.getNote;
import static com.squareup.crm.util.RolodexContactHelper.getPhone;
import static com.squareup.crm.util.RolodexContactHelper.getReferenceId;
import static com.squareup.crm.util.RolodexContactHelper.newContactBuilder;
import static com.squareup.crm.util.RolodexContactHelper.withAddress;
import static com.squareup.crm.util.RolodexContactHelper.withAttributes;
import static com.squareup.crm.util.RolodexContactHelper.withBirthday;
import static com.squareup.crm.util.RolodexContactHelper.withSchemaVersion;
import static com.squareup.thread.enforcer.AndroidMainThreadEnforcer.checkMainThread;
import static com.squareup.util.RxViews.unsubscribeOnDetach;
import static com.squareup.util.Strings.isBlank;
import static com.squareup.util.rx2.Rx2Views.disposeOnDetach;
import static hu.akarnokd.rxjava.interop.RxJavaInterop.toV1Observable;
import static io.reactivex.BackpressureStrategy.LATEST;

@ContactEditView.SharedScope
class ContactEditPresenter extends ViewPresenter<ContactEditView> {

  /**
   * Seeded with an empty contact so getValue is non-null before setContact; each edit emits a new
   * Contact instead of changing the old one.
   */
  private final BehaviorRelay<Contact> contact = BehaviorRelay.create(newContactBuilder().build());
  private final PublishRelay<Boolean> sellerTyping = PublishRelay.create();
  /**
   * Once set to true it is never reset here, so sellerCreatingCustomer runs at most once for this
   * presenter.
   */
  private Boolean isTyping = false;

  /**
   * Keyed by definition key in schema order; a value is null when the contact has nothing for that
   * definition, and nulls are removed before writing back.
   */
  private LinkedHashMap<String, AttributeSchema.Attribute> attributes = new LinkedHashMap<>();

  private final BirthdayFormatter birthdayFormatter;
  private final RolodexMerchantLoader rolodexMerchantLoader;
  private final Features features;
  private final Locale locale;
  private final DateFormat dateFormatCustomAttr;
  private final MaybeX2SellerScreenRunner x2ScreenRunner;
  private final Analytics analytics;
  private String analyticsPathName;
  private UpdateCustomerFlow.Type type;
  /**
   * distinctUntilChanged drops only consecutive repeats: five edits to First Name log once, but
   * First Name, Email, First Name logs three events.
   */
  private PublishRelay<String> analyticsDeduplicater = PublishRelay.create();
  private Subscription analyticsSubscription;

  @Inject ContactEditPresenter(
      BirthdayFormatter birthdayFormatter,
      RolodexMerchantLoader rolodexMerchantLoader,
      Features features,
      Locale locale,
      @LongForm DateFormat dateFormatCustomAttr,
      MaybeX2SellerScreenRunner x2ScreenRunner,
      Analytics analytics) {
    this.birthdayFormatter = birthdayFormatter;
    this.rolodexMerchantLoader = rolodexMerchantLoader;
    this.features = features;
    this.locale = locale;
    this.dateFormatCustomAttr = dateFormatCustomAttr;
    this.x2ScreenRunner = x2ScreenRunner;
    this.analytics = analytics;
  }

  @Override
  protected void onLoad(Bundle savedInstanceState) {
    super.onLoad(savedInstanceState);

    updateView(getView());
    // onLoad can run again for a new view while the presenter lives on; without this each load
    // would add another subscriber and log duplicate events.
    if (analyticsSubscription != null) {
      analyticsSubscription.unsubscribe();
    }
    analyticsSubscription = analyticsDeduplicater.distinctUntilChanged()
        .subscribe(
            f -> analytics.logEvent(CrmDynamicEvent.createEditContactEvent(analyticsPathName, type,
                f)));
  }

  /**
   * Nothing goes into the bundle, so edits survive only as long as the presenter's relay.
   */
  @Override
  protected void onSave(Bundle outState) {
  }

  void setContact(@NotNull ContactEditView contactEditView,
      @NotNull Contact newContact) {
    checkMainThread();
    // Compares references, so passing the same instance skips the rebind, while an equal but
    // distinct instance still rebinds and resubscribes.
    if (contact.getValue() != newContact) {
      contact.call(newContact);
      updateView(contactEditView);
    }
  }

  /**
   * Computed once at class load as the current year minus 20, and used when the year is unknown.
   */
  private static final int DEFAULT_BIRTH_YEAR = Calendar.getInstance().get(Calendar.YEAR) - 20;

  /**
   * With no day or month on record, the picker opens on January 1 of the default year with both
   * flags false; a stored month 3, day 15 and no year opens with monthOfYear 2, the default year
   * and yearIsKnown false.
   */
  void onBirthdayClicked() {
    sellerTyping.call(true);
    int year = DEFAULT_BIRTH_YEAR;
    int monthOfYear = 0;
    int dayOfMonth = 1;
    boolean monthAndDateAreKnown = false;
    boolean yearIsKnown = false;
    YearMonthDay ymd = getBirthday(contact.getValue());
    if (ymd != null && ymd.day_of_month != null && ymd.month_of_year != null) {
      monthAndDateAreKnown = true;
      year = (ymd.year != null) ? ymd.year : DEFAULT_BIRTH_YEAR;
      yearIsKnown = ymd.year != null;
      monthOfYear = ymd.month_of_year - 1; // Calendar's MONTHs are 0-based but ProtobufDate's aren't
      dayOfMonth = ymd.day_of_month;
    }
    birthdayPopupPresenter.show(new BirthdayInfo(year, monthOfYear, dayOfMonth,
        monthAndDateAreKnown, yearIsKnown));
  }

  /**
   * An unknown year is stored as null, so the default year shown in the picker is never saved; a
   * picked month 2 becomes month_of_year 3.
   */
  private void onBirthdayPicked(BirthdayInfo info) {
    YearMonthDay.Builder builder =
        new YearMonthDay.Builder()
            .day_of_month(info.day)
            .month_of_year(info.month + 1) // Calendar's MONTHs are 0-based but ProtobufDate's aren't
            .year(info.yearIsKnown ? info.year : null);
    YearMonthDay birthday = builder.build();
    contact.call(withBirthday(contact.getValue(), birthday));
    getView().showBirthday(birthdayFormatter.format(birthday));
    logAnalyticsEvent("Birthday");
  }

  /**
   * Unlike picking a birthday, removing it logs no analytics event.
   */
  private void onBirthdayRemoved() {
    contact.call(withBirthday(contact.getValue(), null));
    getView().showBirthday(null);
  }

  Observable<Contact> contact() {
    return contact;
  }

  private void updateView(@NotNull ContactEditView view) {
    // Drops the subscriptions already tied to this view, so a rebind from setContact does not
    // stack a second set of field listeners.
    RxViews.unsubscribeOnDetachNow(view);

    Contact c = contact.getValue();
    view.setFirstName(getFirstName(c));
    view.setLastName(getLastName(c));
    view.setEmail(getEmail(c));
    view.setPhone(getPhone(c));
    view.setCompany(getCompany(c));
    view.setReferenceId(getReferenceId(c));
    view.setGroups(formatManualGroups(c));
    view.setAddress(getAddress(c));
    view.setNote(getNote(c));
    view.showBirthday(birthdayFormatter.format(getBirthday(c)));

    // Every text field except the note is trimmed before it is stored; the note keeps its leading
    // and trailing whitespace.
    subscribeFieldChangeToContact(view, view.firstName(),
        RolodexContactHelper::withFirstName, true, "First Name");
    subscribeFieldChangeToContact(view, view.lastName(),
        RolodexContactHelper::withLastName, true, "Last Name");
    subscribeFieldChangeToContact(view, view.email(),
        RolodexContactHelper::withEmail, true, "Email");
    subscribeFieldChangeToContact(view, view.phone(),
        RolodexContactHelper::withPhone, true, "Phone");
    subscribeFieldChangeToContact(view, view.company(),
        RolodexContactHelper::withCompany, true, "Company");
    subscribeFieldChangeToContact(view, view.referenceId(),
        RolodexContactHelper::withReferenceId, true, "Reference Id");
    subscribeFieldChangeToContact(view, view.note(),
        RolodexContactHelper::withNote, false, "Memo");
    // The address field emits whole addresses rather than text.
    disposeOnDetach(view, () -> view.address().subscribe(address -> {
      checkMainThread();
      contact.call(withAddress(contact.getValue(), address));
      logAnalyticsEvent("Address");
      sellerTyping.call(true);
    }));

    if (features.isEnabled(Features.Feature.CRM_CUSTOM_ATTRIBUTES)) {
      // Only successful merchant responses pass filterSuccess, and LATEST keeps the newest one
      // under backpressure; withLatestFrom pairs each schema with the contact current at that
      // moment.
      unsubscribeOnDetach(view, () -> toV1Observable(rolodexMerchantLoader.merchant()
          .compose(StandardReceiver.filterSuccess()), LATEST)
          .map(merchant -> merchant.attribute_schema)
          .withLatestFrom(contact, Pair::new)
          .subscribe(schemaAndContact -> {
            checkMainThread();
            AttributeSchema schema = schemaAndContact.getFirst();
            Contact latestContact = schemaAndContact.getSecond();
            // Rows are built when the contact has no schema version yet or matches the loaded one;
            // otherwise the else branch refreshes the merchant.
            if (isBlank(latestContact.schema_version) || schema.version
                .equals(latestContact.schema_version)) {
              view.showAttributeRows();
              view.clearAttributeRows();
              attributes.clear();
              Map<String, Attribute> valueMapping = getAttributeMapping(latestContact);
              // rowIndex advances only past valued attributes: definitions A with a value, B
              // without and C with a value get indices 0, 1 and 1.
              int rowIndex = 0;
              for (int i = 0; i < schema.attribute_definitions.size(); i++) {
                AttributeDefinition definition = schema.attribute_definitions.get(i);

                // Hidden definitions get no row and no entry in the attributes map.
                if (!definition.is_visible_in_profile) {
                  continue;
                }

                Attribute value = valueMapping.get(definition.key);
                attributes.put(definition.key, value);
                view.addAttributeRow(definition, value, rowIndex);
                if (value != null) {
                  rowIndex++;
                }
              }

              // Stamps the schema version on an unversioned contact so later loads compare
              // versions; this emission does not re-run the block, because withLatestFrom fires
              // only on new schema emissions.
              if (isBlank(latestContact.schema_version)) {
                contact.call(withSchemaVersion(latestContact, schema.version));
              }
            } else {
              // The contact was saved against another schema version; reload the merchant.
              rolodexMerchantLoader.refresh();
            }
          })
      );

      // put keeps a key's original position, and an unknown key is appended at the end; a null
      // attribute marks a cleared field, which is dropped from the list and not logged.
      unsubscribeOnDetach(view, () -> view.onAttributeChanged().subscribe(changedField -> {
        attributes.put(changedField.attributeKey, changedField.attribute);
        List<AttributeSchema.Attribute> updatedAttributes = new ArrayList<>(attributes.values());
        updatedAttributes.removeAll(Collections.singleton(null));
        if (changedField.attribute != null) {
          logAnalyticsEvent("Custom Field:"
              + getAnalyticsNameForAttributeType(changedField.attribute.type) + "-" + changedField.attribute.name);
        }
        contact.call(withAttributes(contact.getValue(), updatedAttributes));
      }));
    }
    // Each edit emits true, but the isTyping check lets only the first reach the screen runner.
    unsubscribeOnDetach(view, () -> sellerTyping.subscribe(typing -> {
      if (!isTyping && typing) {
        x2ScreenRunner.sellerCreatingCustomer();
        isTyping = true;
      }
    }));
  }

  /**
   * Lets one subscribe helper serve every text field by passing the matching RolodexContactHelper
   * setter.
   */
  private interface SetContactFieldFunc {
    Contact call(@NotNull Contact c, String value);
  }

  private void subscribeFieldChangeToContact(View view,
      Observable<String> textField,
      SetContactFieldFunc setContactFieldFunc,
      boolean trim,
      String analyticsField) {
    unsubscribeOnDetach(view, () -> textField.subscribe(f -> {
      checkMainThread();
      // Reads the contact at emission time, so edits to different fields build on each other
      // instead of overwriting one another.
      contact.call(setContactFieldFunc.call(contact.getValue(), trim ? f.trim() : f));
      sellerTyping.call(true);
      logAnalyticsEvent(analyticsField);
    }));
  }

  /**
   * Format a given DateTime as a String for Custom Attributes.
   */
  String getFormattedDateAttribute(DateTime date) {
    // Converts the proto DateTime to a Date in the injected locale, then applies the long-form
    // date format.
    return dateFormatCustomAttr.format(ProtoTimes.asDate(date, locale));
  }

  /**
   * This provides the necessary context to correctly log analytics events.
   */
  void setAnalyticsPathType(String analyticsPathName, UpdateCustomerFlow.Type type) {
    this.analyticsPathName = analyticsPathName;
    this.type = type;
  }

  private void logAnalyticsEvent(String fieldUpdated) {
    // Routed through the relay so the distinctUntilChanged subscription in onLoad decides whether
    // an event is logged.
    analyticsDeduplicater.call(fieldUpdated);
  }

  /* Birthday Popup handling */
  final PopupPresenter<BirthdayInfo, BirthdayInfo> birthdayPopupPresenter =
      new PopupPresenter<BirthdayInfo, BirthdayInfo>("BIRTHDAY") {
        @Override protected void onPopupResult(BirthdayInfo birthdayInfo) {
          // A null result means the user removed the birthday rather than picking one.
          if (birthdayInfo != null) {
            onBirthdayPicked(birthdayInfo);
          } else {
            onBirthdayRemoved();
          }
        }
      };
}
