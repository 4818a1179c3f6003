/*
 * Binds keyed credit card entry to PayCreditCardPresenter. The view injects itself at
 * construction, finds its children and registers with the presenter on attach, and unregisters on
 * detach. Charge clicks and window focus changes are forwarded to the presenter, which drives the
 * view back through updateChargeButton and the PAN warning methods.
 */
package com.squareup.checkoutflow.manualcardentry;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import com.squareup.dagger.Components;
import com.squareup.noho.NohoButton;
import com.squareup.sdk.reader.api.R;
import com.squareup.util.Views;

import javax.inject.Inject;

/** Keyed credit card entry: the card editor, its warning and the charge button. */
public class PayCreditCardScreenView extends AbstractPayCardScreenView {
  @Inject PayCreditCardPresenter presenter;

  private NohoButton chargeButton;
  private TextView panWarning;

  public PayCreditCardScreenView(Context context, AttributeSet attrs) {
    super(context, attrs);
    // Injected in the constructor so the presenter is set before onAttachedToWindow; the context
    // must carry PayCreditCardScreen's component.
    Components.component(context, PayCreditCardScreen.Component.class).inject(this);
  }

  @Override protected void onAttachedToWindow() {
    super.onAttachedToWindow();
    chargeButton = Views.findById(this, R.id.pay_card_charge_button);
    panWarning = Views.findById(this, R.id.pay_card_pan_warning);
    chargeButton.setOnClickListener(v -> presenter.onTenderButtonClicked());
    // Registered last, so calls back from the presenter find the button and warning already looked
    // up.
    presenter.takeView(this);
  }

  @Override protected void onDetachedFromWindow() {
    presenter.dropView(this);
    super.onDetachedFromWindow();
  }

  @Override public void onWindowFocusChanged(boolean hasWindowFocus) {
    super.onWindowFocusChanged(hasWindowFocus);
    presenter.onWindowFocusChanged(hasWindowFocus);
  }

  @Override PayCardPresenter<?> getPresenter() {
    return presenter;
  }

  @Override void updateChargeButton(boolean enable) {
    chargeButton.setEnabled(enable);
  }

  @Override public void showPanWarning(int warning) {
    panWarning.setText(warning);
    panWarning.setVisibility(VISIBLE);
  }

  @Override public void hidePanWarning() {
    panWarning.setVisibility(GONE);
  }
}
