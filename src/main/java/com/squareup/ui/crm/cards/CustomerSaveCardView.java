/*
 * A LinearLayout that lays out the save-card screen and hands its widgets to
 * CustomerSaveCardScreen.Presenter. The constructor injects the presenter from the screen's
 * component. onFinishInflate binds the child views, forwards each name field's text into a relay
 * and then calls takeView, which starts the presenter's onLoad. The presenter drives the view
 * through package-private setters and reads user input from the relays and the card row's
 * observables; detaching drops the view.
 */
package com.squareup.ui.crm.cards;

import android.content.Context;
import android.text.Editable;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.StringRes;

import com.jakewharton.rxrelay.BehaviorRelay;
import com.squareup.CountryCode;
import com.squareup.container.spot.HasSpot;
import com.squareup.container.spot.Spot;
import com.squareup.container.spot.Spots;
import com.squareup.dagger.Components;
import com.squareup.glyph.GlyphTypeface;
import com.squareup.marin.widgets.ActionBarView;
import com.squareup.marin.widgets.MarinActionBar;
import com.squareup.sdk.reader.api.R;
import com.squareup.text.EmptyTextWatcher;
import com.squareup.ui.XableEditText;
import com.squareup.ui.crm.rows.CustomerCardView;
import com.squareup.util.Views;

import javax.inject.Inject;

import kotlin.Unit;

import rx.Observable;

import shadow.com.squareup.Card;
import shadow.com.squareup.workflow.ui.HandlesBack;

public class CustomerSaveCardView extends LinearLayout implements HasSpot, HandlesBack {

  @Inject CustomerSaveCardScreen.Presenter presenter;

  // Bound views.
  private ActionBarView actionBar;
  private TextView title;

  private CustomerCardView customerCardRowView;

  private XableEditText firstNameField;
  private XableEditText lastNameField;

  private TextView footer;

  /**
   * BehaviorRelays keep the latest text and replay it to a new subscriber. They also receive text
   * set through setFirstName and setLastName, because the watchers fire on every change.
   */
  private final BehaviorRelay<String> firstName = BehaviorRelay.create();
  private final BehaviorRelay<String> lastName = BehaviorRelay.create();

  public CustomerSaveCardView(Context context, AttributeSet attrs) {
    super(context, attrs);
    // Injecting in the constructor makes the presenter available before onFinishInflate calls
    // takeView.
    Components.component(context, CustomerSaveCardScreen.Component.class).inject(this);
  }

  @NonNull @Override public Spot getSpot(Context context) {
    return Spots.GROW_OVER;
  }

  @Override public boolean onBackPressed() {
    return presenter.onBackPressed();
  }

  @Override protected void onFinishInflate() {
    super.onFinishInflate();
    // Views must be bound and watchers attached before takeView, because onLoad calls the setters
    // and subscribes to the relays straight away.
    bindViews();
    firstNameField.addTextChangedListener(new EmptyTextWatcher() {
      @Override public void afterTextChanged(Editable s) {
        firstName.call(s.toString());
      }
    });
    lastNameField.addTextChangedListener(new EmptyTextWatcher() {
      @Override public void afterTextChanged(Editable s) {
        lastName.call(s.toString());
      }
    });
    presenter.takeView(this);
  }

  @Override protected void onDetachedFromWindow() {
    // Dropping the view first ends the presenter's use of this view before the superclass
    // completes detachment.
    presenter.dropView(this);
    super.onDetachedFromWindow();
  }

  void setActionBarConfig(MarinActionBar.Config config) {
    actionBar.getPresenter().setConfig(config);
  }

  void setActionBarPrimaryButtonEnabled(boolean enabled) {
    actionBar.getPresenter().setPrimaryButtonEnabled(enabled);
  }

  void initCardEditor(CountryCode initialCountry) {
    customerCardRowView.initCardEditor(initialCountry);
  }

  Observable<Card> onCardValid() {
    return customerCardRowView.onCardValid();
  }

  Observable<Card.PanWarning> onCardInvalid() {
    return customerCardRowView.onCardInvalid();
  }

  Observable<Unit> onCardEntryDone() {
    return customerCardRowView.onCardEntryDone();
  }

  Observable<String> firstName() {
    return firstName;
  }

  Observable<String> lastName() {
    return lastName;
  }

  void showCardToSave(GlyphTypeface.Glyph glyph, CharSequence desc) {
    // The keyboard is hidden because the entry field is replaced by the read-only card row.
    Views.hideSoftKeyboard(this);
    customerCardRowView.setCardData(glyph, desc);
  }

  void showCardEntryField() {
    customerCardRowView.showCardEntry();
  }

  void setCardEditorHint(@StringRes int resId) {
    customerCardRowView.setHint(resId);
  }

  /**
   * Setting a title always makes it visible, even if hideTitle ran earlier.
   */
  void setTitle(@StringRes int resId) {
    title.setText(resId);

    showTitle();
  }

  void showTitle() {
    title.setVisibility(VISIBLE);
  }

  void hideTitle() {
    title.setVisibility(GONE);
  }

  void showFooter() {
    footer.setVisibility(VISIBLE);
  }

  void hideFooter() {
    footer.setVisibility(GONE);
  }

  void setFirstName(CharSequence value) {
    firstNameField.setText(value);
  }

  void setLastName(CharSequence value) {
    lastNameField.setText(value);
  }

  /**
   * Looks up every child by id; these ids must exist in the screen layout, or the later calls on
   * these fields fail.
   */
  private void bindViews() {
    actionBar = Views.findById(this, R.id.stable_action_bar);

    title = Views.findById(this, R.id.crm_title);

    customerCardRowView = Views.findById(this, R.id.crm_customer_card_row_view);

    firstNameField = Views.findById(this, R.id.crm_first_name_field);
    lastNameField = Views.findById(this, R.id.crm_last_name_field);

    footer = Views.findById(this, R.id.crm_footer);
  }
}
