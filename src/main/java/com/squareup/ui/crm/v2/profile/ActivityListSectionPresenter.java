/*
 * Loads a customer's activity events and shows up to seven of them as rows in
 * ActivityListSectionView, with a View All button when more arrive. setContact pushes a contact
 * into a behavior relay. While the scope is alive, each contact's token is handed to the event
 * loader. While the view is attached, loader results are paired with the latest contact, and only
 * results whose input matches that contact's token reach the rows. Row clicks go out through the
 * conversation and payment relays or to CustomerActivityHelper, and every step is gated on the
 * CUSTOMERS_ACTIVITY_LIST feature.
 */
package com.squareup.ui.crm.v2.profile;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.Nullable;

import com.jakewharton.rxrelay2.BehaviorRelay;
import com.jakewharton.rxrelay2.PublishRelay;
import com.squareup.crm.DateTimeFormatHelper;
import com.squareup.crm.RolodexEventLoader;
import com.squareup.dagger.SingleIn;
import com.squareup.datafetch.AbstractLoader;
import com.squareup.debounce.DebouncedOnClickListener;
import com.squareup.marin.widgets.ChevronVisibility;
import com.squareup.protos.client.rolodex.Contact;
import com.squareup.protos.client.rolodex.Event;
import com.squareup.protos.client.rolodex.EventType;
import com.squareup.protos.common.time.DateTime;
import com.squareup.settings.server.Features;
import com.squareup.text.ShortForm;
import com.squareup.text.TimeFormat;
import com.squareup.thread.enforcer.AndroidMainThreadEnforcer;
import com.squareup.ui.account.view.SmartLineRow;
import com.squareup.ui.crm.cards.CustomerActivityHelper;
import com.squareup.ui.crm.flow.CrmScope;
import com.squareup.util.Objects;
import com.squareup.util.Optional;
import com.squareup.util.OptionalExtensionsKt;
import com.squareup.util.Strings;
import com.squareup.util.rx2.Rx2Views;

import io.reactivex.Observable;

import java.text.DateFormat;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import javax.inject.Inject;

import shadow.com.squareup.mortar.MortarScopes;
import shadow.mortar.MortarScope;
import shadow.mortar.ViewPresenter;

/** Controls the behavior of the Activity List on the Customer Profile screen. */
@SingleIn(CrmScope.class)
class ActivityListSectionPresenter extends ViewPresenter<ActivityListSectionView> {

  // The length at which we will start showing the View All button.
  private static final Integer SHOW_VIEW_ALL_ACTIVITY_SIZE = 7;

  private final CustomerActivityHelper customerActivityHelper;
  private final Features features;
  private final RolodexEventLoader eventLoader;
  private final DateFormat dateFormatter;
  private final DateFormat timeFormatter;
  private final Locale locale;
  /**
   * Holds the latest contact so that subscribers arriving later, in onEnterScope and in
   * resultsForContact, still receive the current contact at once.
   */
  private final BehaviorRelay<Contact> contacts = BehaviorRelay.create();
  /**
   * Emits event tokens of clicked feedback conversations; as a PublishRelay it does not replay, so
   * clicks made before a subscriber arrives are lost.
   */
  private final PublishRelay<String> onConversationClicked = PublishRelay.create();
  private final PublishRelay<ActivityListSectionView.PaymentDetails>
      onPaymentClicked = PublishRelay.create();

  /**
   * Loader results that belong to the current contact, built once in the constructor and
   * subscribed again on each view load.
   */
  private final Observable<AbstractLoader.LoaderState.Results<String, Event>>
      resultsForContact;

  @Inject ActivityListSectionPresenter(
      CustomerActivityHelper customerActivityHelper,
      @ShortForm DateFormat dateFormatter,
      @TimeFormat DateFormat timeFormatter,
      Locale locale,
      Features features,
      RolodexEventLoader eventLoader
  ) {
    this.customerActivityHelper = customerActivityHelper;
    this.eventLoader = eventLoader;
    this.dateFormatter = dateFormatter;
    this.timeFormatter = timeFormatter;
    this.locale = locale;
    this.features = features;
    // onLoad reads only the first page, so with a page size of 20 at most 20 events are fetched
    // and at most seven of them are shown.
    eventLoader.setDefaultPageSize(20);
    // Drops stale pages: if the contact switches from A to B while results for A are still
    // arriving, their input A no longer equals B's token, so they map to empty and
    // mapIfPresentObservable filters them out.
    resultsForContact = Observable.combineLatest(eventLoader.results(), contacts,
        (results, contact) ->
            Objects.equal(results.getInput(), contact.contact_token) ? Optional.ofNullable(results)
                : Optional.<AbstractLoader.LoaderState.Results<String, Event>>empty())
        .compose(OptionalExtensionsKt.mapIfPresentObservable());
  }

  @Override protected void onEnterScope(MortarScope scope) {
    super.onEnterScope(scope);
    if (features.isEnabled(Features.Feature.CUSTOMERS_ACTIVITY_LIST)) {
      // Every contact emission resets the loader's token, and the subscription is disposed when
      // the scope exits.
      MortarScopes.disposeOnExit(scope, contacts.subscribe(
          contact -> eventLoader.setContactToken(contact.contact_token))
      );
    }
  }

  @Override protected void onLoad(Bundle savedInstanceState) {
    super.onLoad(savedInstanceState);
    ActivityListSectionView view = getView();
    if (features.isEnabled(Features.Feature.CUSTOMERS_ACTIVITY_LIST)) {
      // The subscription is rebuilt on each load and disposed on detach, so a reattached view gets
      // the current results again from the combined relays.
      Rx2Views.disposeOnDetach(view,
          () -> resultsForContact.subscribe(
              (AbstractLoader.LoaderState.Results<String, Event> results) -> {
                AndroidMainThreadEnforcer.checkMainThread();
                // No pages at all goes through onEvents with an empty list, which hides the whole
                // section.
                if (results.getItems().isEmpty()) {
                  onEvents(view, Collections.emptyList());
                } else {
                  List<Event> events = results.getItems().get(0);
                  // With exactly seven events all are shown without View All; with eight, the
                  // first seven are shown and View All is revealed.
                  if (events.size() <= SHOW_VIEW_ALL_ACTIVITY_SIZE) {
                    onEvents(view, events);
                  } else {
                    onEvents(view, events.subList(0, SHOW_VIEW_ALL_ACTIVITY_SIZE));
                    view.showViewAll();
                  }
                }
              }));
    }
  }

  void setContact(Contact contact) {
    // When the feature is off, the contact is never published, so neither the loader nor the rows
    // ever run.
    if(features.isEnabled(Features.Feature.CUSTOMERS_ACTIVITY_LIST)) {
      contacts.accept(contact);
    }
  }

  private void onEvents(ActivityListSectionView view, List<Event> events) {
    // Rows are rebuilt from scratch on each emission, so rows from an earlier page or contact
    // never linger.
    view.clearRows();

    for (Event event : events) {
      bindRow(view.addRow(), event);
    }

    view.setVisible(!events.isEmpty());
  }

  private void bindRow(SmartLineRow smartRow, final Event event) {
    smartRow.setTitleText(event.title);
    smartRow.setSubtitleText(event.subtitle);
    // An empty subtitle hides the subtitle line instead of leaving a blank line.
    smartRow.setSubtitleVisible(!Strings.isEmpty(event.subtitle));
    smartRow.setValueText(getDateString(event.occurred_at));
    smartRow.setValueVisible(true);
    // The event is kept as the row's tag.
    smartRow.setTag(event);

    if (customerActivityHelper.isActivityClickable(event)) {
      smartRow.setClickable(true);
      smartRow.setChevronVisibility(ChevronVisibility.VISIBLE);
      smartRow.setOnClickListener(new DebouncedOnClickListener() {
        @Override public void doClick(View v) {
          // The conversation branch is checked first and only when CRM_MESSAGING is on; with
          // messaging off, a feedback conversation falls through to CustomerActivityHelper.
          if (features.isEnabled(Features.Feature.CRM_MESSAGING)
              && event.type == EventType.FEEDBACK_CONVERSATION) {
            onConversationClicked.accept(event.event_token);
          } else if ( event.type == EventType.PAYMENT ){
            onPaymentClicked.accept(
                new ActivityListSectionView.PaymentDetails(event.title, event.event_token));
          } else {
            customerActivityHelper.onActivityClicked(event);
          }
        }
      });
    } else {
      // Rows for events that are not clickable get no click listener here, and their chevron is
      // hidden.
      smartRow.setClickable(false);
      smartRow.setChevronVisibility(ChevronVisibility.GONE);
    }
  }

  /**
   * Exposed to the view, which passes the stream on to its own callers.
   */
  Observable<String> onConversationClicked() {
    return onConversationClicked;
  }

  Observable<ActivityListSectionView.PaymentDetails> onPaymentClicked() {
    return onPaymentClicked;
  }

  /**
   * Combines the short date format, the time format and the locale into the value text shown on
   * the right of each row.
   */
  private String getDateString(@Nullable DateTime dateTime) {
    return DateTimeFormatHelper
        .formatDateForTransaction(dateFormatter, timeFormatter, dateTime, locale);
  }
}
