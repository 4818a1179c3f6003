/*
 * Hosts the choose-customer layout: it finds its child views after inflation and turns search-box
 * edits into a stream of trimmed terms. It also exposes the show and hide methods that the
 * Presenter's visual-state switch calls. The Presenter is injected in the constructor from the
 * screen's Component reached through the Context. It is attached in onAttachedToWindow and dropped
 * in onDetachedFromWindow, and the presenter ties its subscriptions to this view's detach.
 */
package com.squareup.ui.crm.v2;

import android.content.Context;
import android.text.Editable;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.jakewharton.rxrelay.PublishRelay;
import com.squareup.dagger.Components;
import com.squareup.debounce.DebouncedOnClickListener;
import com.squareup.debounce.DebouncedOnEditorActionListener;
import com.squareup.marin.widgets.ActionBarView;
import com.squareup.marin.widgets.MarinActionBar;
import com.squareup.protos.client.rolodex.Contact;
import com.squareup.sdk.reader.api.R;
import com.squareup.text.EmptyTextWatcher;
import com.squareup.ui.XableEditText;
import com.squareup.ui.crm.cards.contact.ContactListViewV2;
import com.squareup.ui.crm.rows.ContactListTopRowCreateCustomer;
import com.squareup.util.Views;
import com.squareup.widgets.MessageView;

import javax.inject.Inject;

import rx.Observable;

public class ChooseCustomer3ViewV2 extends LinearLayout {
  /**
   * Read once from the platform resource and used only for the progress-bar fade-in.
   */
  private final int shortAnimTimeMs;

  private ActionBarView actionBar;
  private XableEditText searchBox;
  private ContactListViewV2 contactList;
  private MessageView searchMessage;
  private ProgressBar searchProgressBar;
  private View bottomButtonRow;
  private Button createNewFromSearchTerm;

  /**
   * A PublishRelay keeps no last value, so subscribers only see edits made after they subscribe;
   * the presenter covers this with startWith.
   */
  private final PublishRelay<String> onSearchTermChanged = PublishRelay.create();

  @Inject ChooseCustomer3ScreenV2.Presenter presenter;

  public ChooseCustomer3ViewV2(Context context, AttributeSet attrs) {
    super(context, attrs);
    // Injection happens in the constructor, so the presenter is set before onFinishInflate
    // installs the click listener and before attach calls takeView.
    Components.component(context, ChooseCustomer3ScreenV2.Component.class).inject(this);
    shortAnimTimeMs = getResources().getInteger(android.R.integer.config_shortAnimTime);
  }

  @Override protected void onFinishInflate() {
    super.onFinishInflate();

    // The fields must be bound first, since every listener below dereferences them.
    bindViews();

    searchBox.addTextChangedListener(new EmptyTextWatcher() {
      @Override public void afterTextChanged(Editable s) {
        // Terms are trimmed, so "  ann " is emitted as "ann" and a spaces-only entry becomes
        // empty.
        onSearchTermChanged.call(s.toString().trim());
      }
    });
    searchBox.setOnEditorActionListener(new DebouncedOnEditorActionListener() {
      @Override public boolean doOnEditorAction(TextView v, int actionId, KeyEvent event) {
        // Done only hides the keyboard and consumes the event; every other action returns false so
        // default handling still runs.
        if (actionId == EditorInfo.IME_ACTION_DONE) {
          Views.hideSoftKeyboard(searchBox.getEditText());
          return true;
        } else {
          return false;
        }
      }
    });
    createNewFromSearchTerm.setOnClickListener(new DebouncedOnClickListener() {
      @Override public void doClick(View v) {
        presenter.createNewFromSearchTermClicked();
      }
    });

    searchBox.setHint(getResources().getString(R.string.crm_search_customers_hint));
  }

  @Override protected void onAttachedToWindow() {
    super.onAttachedToWindow();
    presenter.takeView(this);
  }

  @Override protected void onDetachedFromWindow() {
    // The presenter is dropped before the superclass detach runs.
    presenter.dropView(this);
    super.onDetachedFromWindow();
  }

  Observable<String> onSearchTermChanged() {
    return onSearchTermChanged;
  }

  Observable<Contact> onContactClicked() {
    return contactList.onContactClicked();
  }

  ContactListViewV2 contactList() {
    return contactList;
  }

  void setSearchBox(String term) {
    searchBox.setText(term);
  }

  /**
   * Showing fades the spinner in, but hiding it is immediate.
   */
  void showProgress(boolean visible) {
    if (visible) {
      Views.fadeIn(searchProgressBar, shortAnimTimeMs);
    } else {
      searchProgressBar.setVisibility(GONE);
    }
  }

  void showContactList(boolean visible) {
    Views.setVisibleOrGone(contactList, visible);
  }

  void showMessage(boolean visible, String message) {
    // The text is set even when hiding; the presenter passes null in that case.
    searchMessage.setText(message);
    Views.setVisibleOrGone(searchMessage, visible);
  }

  void setCreateNewFromSearchTerm(String label) {
    createNewFromSearchTerm.setText(label);
  }

  void showCreateNewFromSearchTermButton(boolean visible) {
    Views.setVisibleOrGone(createNewFromSearchTerm, visible);
  }

  void showTopButtonRow(boolean visible) {
    // The list inflates the row layout and hands the row to the callback, which lets the presenter
    // bind its click and label subscriptions.
    if (visible) {
      ChooseCustomer3ViewV2 view = ChooseCustomer3ViewV2.this;
      contactList.showTopRow(R.layout.crm_v2_contact_list_top_row_create_customer,
          rowView -> view.presenter.bindTopButtonRow(view, (ContactListTopRowCreateCustomer) rowView));
    } else {
      contactList.hideTopRow();
    }
  }

  void showBottomButtonRow(boolean visible) {
    Views.setVisibleOrGone(bottomButtonRow, visible);
  }

  void setActionBarConfig(MarinActionBar.Config config) {
    actionBar.getPresenter().setConfig(config);
  }

  private void bindViews() {
    actionBar = Views.findById(this, R.id.stable_action_bar);
    searchBox = Views.findById(this, R.id.crm_search_box);
    contactList = Views.findById(this, R.id.crm_contact_list_v2);
    searchMessage = Views.findById(this, R.id.crm_search_message);
    searchProgressBar = Views.findById(this, R.id.crm_search_progress_bar);
    bottomButtonRow = Views.findById(this, R.id.crm_bottom_button_row);
    createNewFromSearchTerm = Views.findById(this, R.id.crm_create_customer_from_search_term_button);
  }
}
