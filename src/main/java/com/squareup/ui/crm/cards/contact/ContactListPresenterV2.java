/*
 * Keeps the pages of contacts emitted by a RolodexContactLoader and serves them to the adapter by
 * flat index, along with alphabetical header ids. Selection is stored as a default state plus a
 * set of tokens whose state is flipped, and the onCheckedChanged relay is the shared signal on
 * which bound rows and the count streams re-read that state. init must run with the view to wire
 * loader results, paging when the view nears its end, and the selected-count stream. onSave and
 * onLoad carry the selection through a Bundle.
 */
package com.squareup.ui.crm.cards.contact;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.annotation.VisibleForTesting;

import com.jakewharton.rxrelay.PublishRelay;
import com.squareup.crm.RolodexContactLoader;
import com.squareup.crm.RolodexContactLoaderHelper;
import com.squareup.crm.RolodexGroupLoader;
import com.squareup.crm.util.RolodexContactHelper;
import com.squareup.protos.client.rolodex.Contact;
import com.squareup.protos.client.rolodex.ContactSet;
import com.squareup.protos.client.rolodex.ContactSetType;
import com.squareup.protos.client.rolodex.ListContactsSortType;
import com.squareup.sdk.reader.api.R;
import com.squareup.text.PhoneNumberHelper;
import com.squareup.thread.enforcer.AndroidMainThreadEnforcer;
import com.squareup.ui.crm.rows.ContactListBottomRow;
import com.squareup.ui.crm.rows.CustomerUnitRow;
import com.squareup.util.Res;
import com.squareup.util.RxViews;
import com.squareup.util.Strings;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.atomic.AtomicReference;

import javax.inject.Inject;

import kotlin.Pair;
import kotlin.Unit;

import rx.Observable;
import rx.observables.ConnectableObservable;
import rx.subscriptions.CompositeSubscription;

import shadow.mortar.MortarScope;
import shadow.mortar.ViewPresenter;

@ContactListViewV2.SharedScope class ContactListPresenterV2 extends ViewPresenter<ContactListViewV2> {
  /**
   * DEFAULT_PAGE_SIZE is the number of contacts asked for on each loadMore. The view treats being
   * within NEAR_END_OF_LIST rows of the end as near the end.
   */
  private static final int DEFAULT_PAGE_SIZE = 50;
  @VisibleForTesting static final int NEAR_END_OF_LIST = 50;

  /**
   * switchOnNext listens only to the most recently pushed trigger, so each new page's one-shot
   * trigger replaces the previous one.
   */
  private final PublishRelay<Observable<Unit>> onNearEndOfLists = PublishRelay.create();
  private final Res res;
  private final Locale locale;
  private final PhoneNumberHelper phoneHelper;

  private List<List<Contact>> contacts = Collections.emptyList();
  /**
   * Accumulates every contact seen across all results, keyed by token, and is never cleared here.
   * A later copy with the same token replaces the earlier one.
   */
  private Map<String, Contact> loadedContactMap = new LinkedHashMap<>();
  private int contactCount;
  private boolean showGreyHeaderRows = false;

  private boolean inMultiSelectMode;
  private final PublishRelay<Unit> onCheckedChanged = PublishRelay.create();
  private Observable<Integer> selectedContactCount = Observable.just(0);
  @Nullable private String groupToken;
  private boolean checkedByDefault = false;
  /**
   * These are the tokens whose checked state is opposite to checkedByDefault. With
   * checkedByDefault true and the set {a}, a is unchecked and every other contact is checked.
   */
  private final Set<String> xoredContactTokens = new LinkedHashSet<>();

  private String bundleKey;

  @Inject ContactListPresenterV2(Res res, Locale locale, PhoneNumberHelper phoneHelper) {
    this.res = res;
    this.locale = locale;
    this.phoneHelper = phoneHelper;
  }

  @Override protected void onEnterScope(MortarScope scope) {
    super.onEnterScope(scope);
    // Combining the scope name with the class name keeps saved state apart for separate scopes
    // that use this presenter.
    bundleKey = scope.getName() + "/" + getClass().getName();
  }

  @Override protected String getMortarBundleKey() {
    return bundleKey;
  }

  @Override protected void onLoad(Bundle savedInstanceState) {
    super.onLoad(savedInstanceState);

    // A fresh start has nothing to restore. Restored values are then announced on onCheckedChanged
    // so bound rows and counts refresh.
    if (savedInstanceState == null) return;
    checkedByDefault = savedInstanceState.getBoolean("checkedByDefault");
    xoredContactTokens.addAll(savedInstanceState.getStringArrayList("xoredContactTokens"));
    onCheckedChanged.call(Unit.INSTANCE);
  }

  @Override protected void onSave(Bundle outState) {
    super.onSave(outState);
    outState.putBoolean("checkedByDefault", checkedByDefault);
    outState.putStringArrayList("xoredContactTokens", new ArrayList<>(xoredContactTokens));
  }

  void init(ContactListViewV2 view,
      RolodexContactLoader rolodexLoader,
      @Nullable RolodexGroupLoader rolodexGroupLoader,
      int scrollPosition,
      boolean inMultiSelectMode) {
    // Ascending display-name order keeps contacts that share an initial adjacent, which the header
    // ids from getHeaderId rely on to group them.
    rolodexLoader.setSortType(ListContactsSortType.DISPLAY_NAME_ASCENDING);

    this.inMultiSelectMode = inMultiSelectMode;

    RxViews.unsubscribeOnDetach(view, () -> Observable.switchOnNext(onNearEndOfLists).subscribe(nothing -> {
      AndroidMainThreadEnforcer.checkMainThread();
      rolodexLoader.loadMore(DEFAULT_PAGE_SIZE);
    }));

    // Holds the requested scroll position until the first result arrives; it is then nulled so
    // later pages do not jump back to it. The AtomicReference acts as a mutable holder the lambda
    // can change.
    AtomicReference<Integer> position = new AtomicReference<>(scrollPosition);
    RxViews.unsubscribeOnDetach(view, () -> rolodexLoader.results().subscribe(loaded -> {
      AndroidMainThreadEnforcer.checkMainThread();

      contacts = loaded.items;
      contactCount = loaded.itemCount();

      for (List<Contact> page : contacts) {
        for (Contact contact : page) {
          loadedContactMap.put(contact.contact_token, contact);
        }
      }

      // showBottomRow and hideBottomRow return true when they have already notified the adapter.
      // Otherwise the notify happens here, so each result triggers exactly one refresh.
      boolean forceUpdate = loaded.hasMore
          ? !view.showBottomRow(bottomRowView -> bindBottomRow((ContactListBottomRow) bottomRowView,
          rolodexLoader))
          : !view.hideBottomRow();
      if (forceUpdate) {
        view.notifyDataSetChanged();
      }

      Integer requestedPosition = position.get();
      if (requestedPosition != null) {
        view.scrollToPosition(requestedPosition);
        position.set(null);
      } else if (loaded.isFirstPage()) {
        view.scrollToTop();
      }

      // While more pages remain, a one-shot near-end trigger is armed, so each page leads to at
      // most one loadMore.
      if (loaded.hasMore) {
        onNearEndOfLists.call(view.onNearEndOfList().take(1));
      }
    }));

    // The selected-count stream is built only when a group loader is given. Otherwise it stays at
    // Observable.just(0).
    if (rolodexGroupLoader != null) {
      CompositeSubscription subs = new CompositeSubscription();
      RxViews.unsubscribeOnDetach(view, () -> subs);

      // When contacts are checked by default, the selected count is the total found minus the
      // flipped tokens; otherwise it is just the flipped-token count. For example, 120 found with
      // 5 excluded gives 115. replay(1) hands the latest count to late subscribers.
      ConnectableObservable<Integer> connectable =
          checkedByDefault().startWith(false).<Integer>switchMap(checkedByDefault -> {
            return checkedByDefault
                ? Observable.combineLatest(RolodexContactLoaderHelper.getTotalCountFound(rolodexLoader,
                rolodexGroupLoader, groupToken, subs::add),
                xoredContactCount(), (contactCount, xoredContactCount) ->
                    contactCount - xoredContactCount)
                : xoredContactCount();
          })
              .distinctUntilChanged()
              .replay(1);

      // Connects on the first subscriber; the connection is held by subs.
      selectedContactCount = connectable.autoConnect(1, subs::add);
    }
  }

  /**
   * Walks the pages, subtracting each page's size. With pages of 50 and 50, position 73 resolves
   * to index 23 of the second page. A position past the loaded contacts throws
   * IndexOutOfBoundsException.
   */
  Contact getContact(int position) {
    for (List<Contact> page : contacts) {
      if (position < page.size()) {
        return page.get(position);
      } else {
        position -= page.size();
      }
    }
    throw new IndexOutOfBoundsException();
  }

  int getContactCount() {
    return contactCount;
  }

  /**
   * Contacts whose header text starts with the same code point get the same id, which groups them
   * under one sticky header.
   */
  long getHeaderId(int position) {
    Contact contact = getContact(position);
    String headerValue = getHeaderValue(contact);
    return headerValue.codePointAt(0);
  }

  /**
   * The background is cleared unless grey header rows are enabled, in which case the layout's own
   * background stays.
   */
  void bindHeader(View row, int position) {
    Contact contact = getContact(position);
    if (!showGreyHeaderRows) {
      row.setBackgroundResource(0);
    }
    TextView text = row.findViewById(R.id.crm_list_header_row_text);
    text.setText(getHeaderValue(contact));
  }

  /**
   * The row re-renders on every onCheckedChanged, and startWith renders it once immediately. The
   * subscription ends when the row detaches or is recycled.
   */
  void bindContact(CustomerUnitRow row, int position) {
    Contact contact = getContact(position);
    RxViews.unsubscribeOnDetach(row, () ->
        onCheckedChanged.startWith(Unit.INSTANCE)
            .subscribe(unit -> {
              row.setViewData(CustomerUnitRow.getViewDataFromContact(contact, position, res, phoneHelper,
                  locale, inMultiSelectMode, isChecked(contact.contact_token)));
            }));
  }

  /**
   * INCLUDED_CONTACTS means unchecked by default, with the included tokens flipped to checked. Any
   * other type means checked by default, with the excluded tokens flipped to unchecked.
   */
  void setMultiSelect(boolean inMultiSelectMode, ContactSet contactSet) {
    this.inMultiSelectMode = inMultiSelectMode;
    checkedByDefault = contactSet.type != ContactSetType.INCLUDED_CONTACTS;
    xoredContactTokens.clear();
    xoredContactTokens.addAll(contactSet.type == ContactSetType.INCLUDED_CONTACTS
        ? contactSet.contact_tokens_included
        : contactSet.contact_tokens_excluded);
    groupToken = contactSet.group_token;
    onCheckedChanged.call(Unit.INSTANCE);
  }

  Observable<Integer> selectedContactCount() {
    return selectedContactCount;
  }

  Observable<Integer> xoredContactCount() {
    return onCheckedChanged.startWith(Unit.INSTANCE)
        .map(unit -> xoredContactTokens.size())
        .distinctUntilChanged();
  }

  Observable<Boolean> checkedByDefault() {
    return onCheckedChanged.startWith(Unit.INSTANCE)
        .map(unit -> checkedByDefault)
        .distinctUntilChanged();
  }

  /**
   * Each selected-count change builds a ContactSet from the current selection state and pairs it
   * with the map of every contact loaded so far.
   */
  public Observable<Pair<ContactSet, Map<String, Contact>>> getMultiSelectedContactSet() {
    return selectedContactCount
        .map(selectedContactCount -> new Pair<>(RolodexContactHelper
            .buildContactSet(checkedByDefault, groupToken, selectedContactCount,
                xoredContactTokens), loadedContactMap))
        .distinctUntilChanged();
  }

  /**
   * Flipping the token's membership inverts this contact's checked state whatever the default is.
   */
  void toggleChecked(int position) {
    Contact contact = getContact(position);

    String token = contact.contact_token;
    if (xoredContactTokens.contains(token)) {
      xoredContactTokens.remove(token);
    } else {
      xoredContactTokens.add(token);
    }
    onCheckedChanged.call(Unit.INSTANCE);
  }

  /**
   * For example, with checkedByDefault false, a token in the set is checked; with checkedByDefault
   * true, the same token is unchecked.
   */
  private boolean isChecked(String token) {
    return checkedByDefault ^ xoredContactTokens.contains(token);
  }

  /**
   * Uses the first character of the contact's initials, or the default label when the contact has
   * no initials.
   */
  @VisibleForTesting String getHeaderValue(Contact contact) {
    String initials = CustomerUnitRow.getInitials(contact, locale);
    if (Strings.isEmpty(initials)) {
      return res.getString(R.string.crm_contact_default_display_header_label);
    } else {
      return initials.substring(0, 1);
    }
  }

  /**
   * The failure message shows only when the loader is idle (no progress) and a failure is present.
   * In every other case the progress indicator shows instead.
   */
  private void bindBottomRow(ContactListBottomRow row, RolodexContactLoader loader) {
    RxViews.unsubscribeOnDetach(row, () -> {
      return Observable.combineLatest(loader.progress(), loader.failure(), (boxedProgress, boxedFailure) -> {
        boolean idle = !boxedProgress.isPresent();
        boolean hasFailed = boxedFailure.isPresent();
        return idle && hasFailed;
      }).distinctUntilChanged().subscribe(showFailure -> {
        row.showProgress(!showFailure);
        row.showMessage(showFailure);
      });
    });
  }

  /**
   * This is read in bindHeader, so it only affects headers bound after the call.
   */
  void setShowGreyHeaderRows(boolean showGreyHeaderRows) {
    this.showGreyHeaderRows = showGreyHeaderRows;
  }
}
