/*
 * Lets its presenter drive the customer search of the card-on-file flow. The constructor injects
 * the presenter from the screen's component, and onFinishInflate looks up the child views.
 * Attaching and detaching hand this view to the presenter and take it back. While it holds the
 * view, the presenter reads search terms through onSearchTermChanged and switches the progress
 * bar, contact list and message on or off with the show methods.
 */
package com.squareup.ui.tender;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.squareup.dagger.Components;
import com.squareup.marin.widgets.ActionBarView;
import com.squareup.marin.widgets.MarinActionBar;
import com.squareup.sdk.reader.api.R;
import com.squareup.ui.crm.cards.contact.ContactListViewV2;
import com.squareup.ui.crm.cards.lookup.CustomerLookupView;
import com.squareup.util.Views;
import com.squareup.widgets.MessageView;

import javax.inject.Inject;

import rx.Observable;

/**
 * The customer search of ChooseCardOnFileCustomerScreenV2: a search box, the matching contacts,
 * and a progress spinner or message in their place while they load.
 */
public class ChooseCardOnFileCustomerViewV2 extends LinearLayout {

  @Inject ChooseCardOnFileCustomerScreenV2.Presenter presenter;

  private ActionBarView actionBar;
  private CustomerLookupView customerLookup;
  private ContactListViewV2 contactList;
  private MessageView message;
  private ProgressBar progressBar;

  public ChooseCardOnFileCustomerViewV2(Context context, AttributeSet attrs) {
    super(context, attrs);
    // Injection runs in the constructor, so presenter is set before onAttachedToWindow calls
    // takeView.
    Components.component(context, ChooseCardOnFileCustomerScreenV2.Component.class).inject(this);
  }

  @Override protected void onFinishInflate() {
    super.onFinishInflate();
    // Child views are looked up only once inflation has finished. contactList(),
    // onSearchTermChanged and the show methods rely on these fields, so they must not be called
    // before inflation.
    actionBar = Views.findById(this, R.id.stable_action_bar);
    customerLookup = Views.findById(this, R.id.crm_customer_lookup);
    contactList = Views.findById(this, R.id.crm_contact_list);
    message = Views.findById(this, R.id.crm_search_message);
    progressBar = Views.findById(this, R.id.crm_search_progress_bar);
  }

  @Override protected void onAttachedToWindow() {
    super.onAttachedToWindow();
    presenter.takeView(this);
  }

  @Override protected void onDetachedFromWindow() {
    // Mirrors attach: takeView runs after the superclass attach, and dropView runs before the
    // superclass detach.
    presenter.dropView(this);
    super.onDetachedFromWindow();
  }

  ContactListViewV2 contactList() {
    return contactList;
  }

  /** The trimmed text of the search box, on every change. */
  Observable<String> onSearchTermChanged() {
    return customerLookup.searchTerm();
  }

  void setActionBarConfig(MarinActionBar.Config config) {
    actionBar.getPresenter().setConfig(config);
  }

  void showProgress(boolean visible) {
    Views.setVisibleOrGone(progressBar, visible);
  }

  void showContactList(boolean visible) {
    Views.setVisibleOrGone(contactList, visible);
  }

  void showMessage(boolean visible, String text) {
    // The text is set even when the message is being hidden, so a hidden message keeps the last
    // text it was given.
    message.setText(text);
    Views.setVisibleOrGone(message, visible);
  }
}
