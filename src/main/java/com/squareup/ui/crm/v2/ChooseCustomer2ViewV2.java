/*
 * Lays out the customer chooser and leaves every decision to an injected presenter. The view joins
 * the presenter when attached to the window and leaves it on detach, and it forwards the lookup
 * widget's search-term and search-click streams. The presenter calls the setters to fill and show
 * the search results, the search message, the recent list and the two spinners. Each set call
 * rebuilds its list from scratch, and a tap on any row reports that contact, with this view, back
 * to the presenter.
 */
package com.squareup.ui.crm.v2;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.squareup.dagger.Components;
import com.squareup.marin.widgets.ActionBarView;
import com.squareup.marin.widgets.MarinActionBar;
import com.squareup.protos.client.rolodex.Contact;
import com.squareup.sdk.reader.api.R;
import com.squareup.text.PhoneNumberHelper;
import com.squareup.ui.account.view.SmartLineRow;
import com.squareup.ui.crm.cards.lookup.CustomerLookupView;
import com.squareup.util.Device;
import com.squareup.util.Res;
import com.squareup.util.Views;

import java.util.List;
import java.util.Locale;

import javax.inject.Inject;

import kotlin.Unit;

import rx.Observable;

/**
 * View for ChooseCustomer2ScreenV2: a search box, the customers the search found (or a message
 * when it found none or failed), the recent customers while no term is typed, and a button that
 * creates a new customer. The presenter decides what each part shows.
 */
public class ChooseCustomer2ViewV2 extends LinearLayout {
  @Inject ChooseCustomer2ScreenV2.Presenter presenter;
  @Inject Device device;
  @Inject PhoneNumberHelper phoneNumberHelper;
  @Inject Locale locale;
  @Inject Res res;

  private final int shortAnimTimeMs;
  private ActionBarView actionBar;
  private CustomerLookupView lookup;
  private Button createNewButton;
  private ProgressBar searchProgress;
  private ProgressBar recentProgress;
  private TextView searchMessage;
  private LinearLayout searchList;
  private LinearLayout recentList;

  public ChooseCustomer2ViewV2(Context context, AttributeSet attrs) {
    super(context, attrs);
    // Injection happens in the constructor, so the presenter exists before onFinishInflate wires
    // the create button to it.
    Components.component(context, ChooseCustomer2ScreenV2.Component.class).inject(this);
    // The platform's short animation duration, reused for every spinner fade-in.
    shortAnimTimeMs = getResources().getInteger(android.R.integer.config_shortAnimTime);
  }

  @Override protected void onFinishInflate() {
    super.onFinishInflate();
    actionBar = Views.findById(this, R.id.stable_action_bar);
    lookup = Views.findById(this, R.id.crm_customer_lookup);
    createNewButton = Views.findById(this, R.id.crm_create_new_customer);
    searchProgress = Views.findById(this, R.id.crm_search_progress_bar);
    recentProgress = Views.findById(this, R.id.crm_recent_progress_bar);
    searchMessage = Views.findById(this, R.id.crm_search_message);
    searchList = Views.findById(this, R.id.crm_search_contacts);
    recentList = Views.findById(this, R.id.crm_recent_contacts);
    createNewButton.setOnClickListener(v -> presenter.onCreateNewPressed());
  }

  @Override protected void onAttachedToWindow() {
    super.onAttachedToWindow();
    // takeView here and dropView before the superclass detach form a pair, so the presenter drives
    // this view only while it is attached.
    presenter.takeView(this);
  }

  @Override protected void onDetachedFromWindow() {
    presenter.dropView(this);
    super.onDetachedFromWindow();
  }

  void setActionBarConfig(MarinActionBar.Config config) {
    actionBar.getPresenter().setConfig(config);
  }

  Observable<String> searchTerm() {
    return lookup.searchTerm();
  }

  Observable<Unit> onSearchClicked() {
    return lookup.onSearchClicked();
  }

  void setSearchTerm(String searchTerm) {
    lookup.setSearchTerm(searchTerm);
  }

  void showCreateNewButton(CharSequence label) {
    createNewButton.setText(label);
    createNewButton.setVisibility(VISIBLE);
  }

  void showSearchProgress(boolean visible) {
    showProgress(searchProgress, visible);
  }

  void showRecentProgress(boolean visible) {
    showProgress(recentProgress, visible);
  }

  /**
   * Showing fades the spinner in over shortAnimTimeMs. Hiding is immediate and uses GONE, so a
   * hidden spinner takes no space.
   */
  private void showProgress(View progress, boolean visible) {
    if (visible) {
      Views.fadeIn(progress, shortAnimTimeMs);
    } else {
      progress.setVisibility(GONE);
    }
  }

  /** The customers the search found, group by group, one row each. */
  void setSearchContacts(List<List<Contact>> groups) {
    // Clearing first makes each call replace the rows. Groups are flattened in order: groups of 2
    // and 3 contacts become 5 rows with nothing between them.
    searchList.removeAllViews();
    for (List<Contact> group : groups) {
      for (Contact contact : group) {
        SmartLineRow row = addRow(searchList, contact, null);
        // The lambda captures this loop's contact, so each row reports its own customer.
        row.setOnClickListener(v -> presenter.onSearchCustomerPressed(this, contact));
      }
    }
  }

  /**
   * The recent customers, each with when they were created; the first one is marked as just
   * saved when it is.
   */
  void setRecentContacts(List<Contact> contacts, boolean firstContactJustSaved) {
    recentList.removeAllViews();
    for (int i = 0; i < contacts.size(); i++) {
      Contact contact = contacts.get(i);
      // Phones have no room for when each customer was created.
      String since = device.isPhone() ? null
          : i == 0 && firstContactJustSaved ? res.getString(R.string.crm_contact_just_saved)
          : presenter.formatRecentlyCreated(contact.created_at_ms);
      // Example: on a tablet with firstContactJustSaved true, row 0 shows the just-saved text and
      // the others show their formatted creation times. On a phone no row shows a value.
      SmartLineRow row = addRow(recentList, contact, since);
      row.setOnClickListener(v -> presenter.onRecentCustomerPressed(this, contact));
    }
  }

  private SmartLineRow addRow(LinearLayout list, Contact contact, String value) {
    SmartLineRow row = Views.inflate(R.layout.crm_v2_smartlinerow_list_row, list);
    row.setTitleText(contact.display_name);
    String statusLine = presenter.formatStatusLine(contact);
    row.setSubtitleText(statusLine);
    // An empty status line hides the subtitle rather than leaving a blank line under the title.
    row.setSubtitleVisible(!statusLine.isEmpty());
    // Search rows always pass null, so they never show a value; recent rows on a phone pass null
    // too.
    if (value != null) {
      row.setValueText(value);
      row.setValueVisible(true);
    }
    list.addView(row);
    return row;
  }

  void showSearchContacts(boolean visible) {
    // These visibility toggles use GONE, so a hidden list or message takes no space in the layout.
    Views.setVisibleOrGone(searchList, visible);
  }

  void setSearchMessage(String message) {
    searchMessage.setText(message);
  }

  void showSearchMessage(boolean visible) {
    Views.setVisibleOrGone(searchMessage, visible);
  }

  void showRecentList(boolean visible) {
    Views.setVisibleOrGone(recentList, visible);
  }
}
