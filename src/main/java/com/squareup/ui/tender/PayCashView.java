/*
 * Holds the cash amount field and the tender button and forwards their events to
 * PayCashScreen.Presenter. Each text change calls update(), which enables or disables the button,
 * and a click calls onTenderClicked. The presenter reads the raw text through getInputText and
 * does the parsing itself. Views are found and listeners added on attach, before takeView, because
 * the presenter's onLoad calls back into these methods.
 */
package com.squareup.ui.tender;

import android.content.Context;
import android.text.Editable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.squareup.dagger.Components;
import com.squareup.debounce.DebouncedOnClickListener;
import com.squareup.marin.widgets.ActionBarView;
import com.squareup.marin.widgets.MarinActionBar;
import com.squareup.money.MoneyLocaleHelper;
import com.squareup.noho.NohoEditText;
import com.squareup.sdk.reader.api.R;
import com.squareup.text.EmptyTextWatcher;
import com.squareup.util.Views;

import javax.inject.Inject;

/** Amount entry for the cash handed over; PayCashScreen.Presenter drives it. */
public class PayCashView extends LinearLayout {

  @Inject PayCashScreen.Presenter presenter;

  private ActionBarView actionBarView;
  private NohoEditText tenderedAmount;
  private Button tenderButton;

  public PayCashView(Context context, AttributeSet attrs) {
    super(context, attrs);
    // Injected in the constructor, so presenter is set before attach uses it.
    Components.component(context, PayCashScreen.Component.class).inject(this);
  }

  @Override protected void onAttachedToWindow() {
    super.onAttachedToWindow();
    actionBarView = Views.findById(this, R.id.stable_action_bar);
    tenderedAmount = Views.findById(this, R.id.pay_cash_amount);
    tenderButton = Views.findById(this, R.id.pay_cash_tender_button);

    tenderedAmount.addTextChangedListener(new EmptyTextWatcher() {
      @Override public void afterTextChanged(Editable s) {
        // Runs after every edit, including clearing the field, which re-enables the button because
        // blank means the amount due.
        presenter.update();
      }
    });
    tenderButton.setOnClickListener(new DebouncedOnClickListener() {
      @Override public void doClick(View v) {
        presenter.onTenderClicked();
      }
    });
    // Comes after the lookups, because the presenter's onLoad immediately uses the action bar, the
    // field and the button.
    presenter.takeView(this);
  }

  @Override protected void onDetachedFromWindow() {
    presenter.dropView(this);
    super.onDetachedFromWindow();
  }

  MarinActionBar getActionBar() {
    return actionBarView.getPresenter();
  }

  void configureAmount(MoneyLocaleHelper localeHelper) {
    // The helper sets up the field for money in the current locale; the presenter later reads the
    // text back with the same helper.
    localeHelper.configure(tenderedAmount);
  }

  /** The amount due is the hint, so an empty field still shows it. */
  void setAmountDue(CharSequence formatted) {
    tenderedAmount.setHint(formatted);
  }

  void requestInitialFocus() {
    // Posted, so the focus and the keyboard are requested on a later pass of the UI thread rather
    // than during onLoad.
    tenderedAmount.post(() -> {
      tenderedAmount.requestFocus();
      Views.showSoftKeyboard(tenderedAmount, true);
    });
  }

  void enableTender(boolean enabled) {
    tenderButton.setEnabled(enabled);
  }

  String getInputText() {
    // Returns the raw text, which may be blank; the presenter treats blank as the amount due.
    return tenderedAmount.getText().toString();
  }

  void hideSoftKeyboard() {
    Views.hideSoftKeyboard(this);
  }
}
