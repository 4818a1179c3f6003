/*
 * Android view for entering a third-party card amount, driven by AbstractThirdPartyCardPresenter.
 * On attach, it binds its child views, routes every text change to presenter.update, and sets the
 * action bar from the tender scope runner. It then hands itself to the presenter, and on detach it
 * hands itself back. While attached, the presenter calls the package-private methods to show the
 * record button, set the hint, title and focus, and enable recording. It reads the typed amount
 * through getInputText.
 */
package com.squareup.ui.tender;

import android.content.Context;
import android.text.Editable;
import android.util.AttributeSet;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.LinearLayout;

import com.squareup.dagger.Components;
import com.squareup.debounce.DebouncedOnClickListener;
import com.squareup.marin.widgets.ActionBarView;
import com.squareup.money.MoneyLocaleHelper;
import com.squareup.noho.NohoEditText;
import com.squareup.sdk.reader.api.R;
import com.squareup.tenderpayment.TenderScopeRunner;
import com.squareup.text.EmptyTextWatcher;
import com.squareup.util.Views;
import com.squareup.widgets.MessageView;

import javax.inject.Inject;

import shadow.com.squareup.workflow.ui.HandlesBack;

public class PayThirdPartyCardView extends LinearLayout implements HandlesBack {

  @Inject AbstractThirdPartyCardPresenter presenter;
  @Inject TenderScopeRunner tenderScopeRunner;

  private ActionBarView actionBarView;
  private NohoEditText tenderAmount;
  private Button recordButton;
  private MessageView helpText;

  public PayThirdPartyCardView(Context context, AttributeSet attrs) {
    super(context, attrs);
    // Injection happens in the constructor, so presenter and tenderScopeRunner are set before
    // onAttachedToWindow uses them.
    Components.<Component>component(context, Component.class).inject(this);
  }

  @Override protected void onAttachedToWindow() {
    super.onAttachedToWindow();
    // This must run first, because every later step and every presenter callback dereferences
    // these child views.
    bindViews();

    // The keyboard's action key shows the record label and carries the IME_ACTION_DONE action id.
    tenderAmount.setImeActionLabel(getResources().getString(R.string.record_payment_action_label),
        EditorInfo.IME_ACTION_DONE);

    // Every edit, including clearing the field, calls presenter.update, so the presenter can
    // re-evaluate the input after each change.
    tenderAmount.addTextChangedListener(new EmptyTextWatcher() {
      @Override public void afterTextChanged(Editable s) {
        presenter.update();
      }
    });

    // The runner's shared tender action bar config is reused with only its background changed.
    actionBarView.getPresenter().setConfig(tenderScopeRunner.buildTenderActionBarConfig()
        .buildUpon()
        .setBackground(R.drawable.marin_white_border_bottom_light_gray_1px)
        .build());

    // takeView comes last, so the presenter only sees a view whose children and listeners are
    // already wired.
    presenter.takeView(this);
  }

  @Override protected void onDetachedFromWindow() {
    // The view is dropped before the superclass detach, so the presenter stops calling into it
    // first.
    presenter.dropView(this);
    super.onDetachedFromWindow();
  }

  /**
   * The keyboard is hidden before delegating. The presenter's return value reports whether back
   * was handled.
   */
  @Override public boolean onBackPressed() {
    hideSoftKeyboard();
    return presenter.onBackPressed();
  }

  void showButton() {
    // The action bar's primary button is hidden while the in-layout record button is used.
    // enableRecordPayment still toggles both, so the two stay in step.
    actionBarView.getPresenter().hidePrimaryButton();
    recordButton.setVisibility(VISIBLE);
    // The debounced listener suppresses repeated rapid taps, so a quick double tap does not record
    // twice.
    recordButton.setOnClickListener(new DebouncedOnClickListener() {
      @Override public void doClick(View v) {
        presenter.onRecordButtonClicked();
      }
    });
  }

  void requestInitialFocus() {
    // Posting to the field's queue defers the focus and keyboard request to a later pass of the UI
    // thread, rather than running it during the current call.
    tenderAmount.post(() -> {
      tenderAmount.requestFocus();

      Views.showSoftKeyboard(tenderAmount, true);
    });
  }

  void configureAmount(MoneyLocaleHelper localeHelper) {
    localeHelper.configure(tenderAmount);
  }

  void updateAmountDue(CharSequence formatted) {
    // The formatted amount due becomes the hint, so an empty field still shows what is owed.
    tenderAmount.setHint(formatted);
    helpText.setText(R.string.any_amount_over);
  }

  void enableRecordPayment(boolean enabled) {
    recordButton.setEnabled(enabled);

    actionBarView.getPresenter().setPrimaryButtonEnabled(enabled);
  }

  String getInputText() {
    return tenderAmount.getText().toString();
  }

  void hideSoftKeyboard() {
    Views.hideSoftKeyboard(PayThirdPartyCardView.this);
  }

  void setUpTitle(CharSequence title) {
    actionBarView.getPresenter().setUpButtonTextBackArrow(title);
  }

  private void bindViews() {
    actionBarView = (ActionBarView) Views.findById(this, R.id.stable_action_bar);
    helpText = (MessageView) Views.findById(this, R.id.pay_third_party_helper_text);
    recordButton = (Button) Views.findById(this, R.id.pay_third_party_tender_button);
    tenderAmount = (NohoEditText) Views.findById(this, R.id.pay_third_party_amount);
  }


  public interface Component {
    void inject(PayThirdPartyCardView view);
  }
}
