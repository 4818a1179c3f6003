/*
 * Holds the coupon amount field and the action bar that AddCouponScreen.Presenter drives. The view
 * injects itself from the screen's component, registers with the presenter while attached, and
 * exposes helpers the presenter calls for focus, action bar setup, blank-state changes and the
 * typed Money.
 */
package com.squareup.ui.crm.cards;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.squareup.dagger.Components;
import com.squareup.marin.widgets.ActionBarView;
import com.squareup.marin.widgets.MarinActionBar;
import com.squareup.money.WholeUnitAmountScrubber;
import com.squareup.money.WholeUnitMoneyHelper;
import com.squareup.protos.common.Money;
import com.squareup.sdk.reader.api.R;
import com.squareup.util.RxViews;
import com.squareup.util.Views;
import com.squareup.widgets.SelectableEditText;

import javax.inject.Inject;

import rx.Observable;

/**
 * Card view for entering the value of a coupon.
 */
public class AddCouponView extends LinearLayout {
  @Inject AddCouponScreen.Presenter presenter;
  @Inject WholeUnitMoneyHelper wholeUnitMoneyHelper;
  private SelectableEditText couponValueInputField;
  private ActionBarView actionBar;

  public AddCouponView(Context context, AttributeSet attrs) {
    super(context, attrs);
    // Injection runs in the constructor so wholeUnitMoneyHelper is set before onFinishInflate
    // configures the field.
    Components.component(context, AddCouponScreen.Component.class).inject(this);
  }

  @Override protected void onAttachedToWindow() {
    super.onAttachedToWindow();
    presenter.takeView(this);
  }

  @Override protected void onDetachedFromWindow() {
    presenter.dropView(this);
    super.onDetachedFromWindow();
  }

  @Override protected void onFinishInflate() {
    super.onFinishInflate();
    actionBar = Views.findById(this, R.id.stable_action_bar);
    couponValueInputField = Views.findById(this, R.id.price_input_field);
    // The field's largest allowed amount comes from the crm_coupon_max_price integer resource.
    wholeUnitMoneyHelper.configure(couponValueInputField,
        WholeUnitAmountScrubber.ZeroState.NEVER_ZERO,
        getResources().getInteger(R.integer.crm_coupon_max_price));
    wholeUnitMoneyHelper.setHintToWholeMoney(couponValueInputField, 1L); // one whole unit
  }

  void requestTextEditFocus() {
    couponValueInputField.requestFocus();
    // The keyboard is shown from a posted runnable, so it runs after the focus request has been
    // handled.
    couponValueInputField.post(() -> Views.showSoftKeyboard(couponValueInputField));
  }

  void setActionBarConfig(MarinActionBar.Config config) {
    actionBar.getPresenter().setConfig(config);
  }

  void setPrimaryButtonEnabled(boolean enabled) {
    actionBar.getPresenter().setPrimaryButtonEnabled(enabled);
  }

  Observable<Boolean> couponIsBlank() {
    return RxViews.isBlank(couponValueInputField);
  }

  /**
   * The presenter's discountOrEmpty treats a null result here as no discount.
   */
  Money getCouponValue() {
    return wholeUnitMoneyHelper.extractMoney(couponValueInputField.getText());
  }
}
