/*
 * Describes the EMV option-picking screen as a layout key inside an EMV scope, carrying the labels
 * to show and the callback to run with the chosen index. One of two constructors picks the label
 * form, either raw strings or string resource ids, records it in valueType and leaves the other
 * array null. ChooseEmvOptionCoordinator, obtained from the EmvScope component, reads these public
 * fields and renders them. EMV_ACCOUNT_STRINGS is a lookup from reader account types to label
 * resource ids.
 */
package com.squareup.ui.buyer.emv.chooseapplication;

import android.annotation.SuppressLint;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.StringRes;

import com.squareup.cardreader.lcr.CrPaymentAccountType;
import com.squareup.container.LayoutScreen;
import com.squareup.container.MaybePersistent;
import com.squareup.dagger.Components;
import com.squareup.sdk.reader.api.R;
import com.squareup.ui.buyer.PaymentExempt;
import com.squareup.ui.buyer.RequiresBuyerInteraction;
import com.squareup.ui.buyer.emv.EmvScope;
import com.squareup.ui.buyer.emv.InEmvScope;

import java.util.HashMap;

import rx.functions.Action1;

import shadow.com.squareup.coordinators.Coordinator;
import shadow.com.squareup.coordinators.CoordinatorProvider;

@RequiresBuyerInteraction
@SuppressLint("ParcelCreator")
public class ChooseEmvOptionScreen extends InEmvScope implements LayoutScreen,
    PaymentExempt, CoordinatorProvider, MaybePersistent {

  /**
   * Tells readers which option array is filled: STRING means stringOptions, STRING_RESOURCE_ID
   * means stringResOptions.
   */
  public enum ValueType {
    STRING,
    STRING_RESOURCE_ID
  }

  /**
   * A static, shared and mutable map, filled once by the static block below with four account
   * types.
   */
  public static final HashMap<CrPaymentAccountType, Integer> EMV_ACCOUNT_STRINGS = new HashMap<>();

  static {
    EMV_ACCOUNT_STRINGS.put(CrPaymentAccountType.CR_PAYMENT_ACCOUNT_TYPE_CREDIT,
        R.string.emv_account_selection_credit);
    EMV_ACCOUNT_STRINGS.put(CrPaymentAccountType.CR_PAYMENT_ACCOUNT_TYPE_DEBIT,
        R.string.emv_account_selection_debit);
    EMV_ACCOUNT_STRINGS.put(CrPaymentAccountType.CR_PAYMENT_ACCOUNT_TYPE_SAVINGS,
        R.string.emv_account_selection_savings);
    EMV_ACCOUNT_STRINGS.put(CrPaymentAccountType.CR_PAYMENT_ACCOUNT_TYPE_DEFAULT,
        R.string.emv_account_selection_default);
  }

  /**
   * Exactly one of the two arrays below is non-null, as chosen by this value. Code that reads an
   * array should switch on it first.
   */
  public final ValueType valueType;

  public final String[] stringOptions;
  public final @StringRes int[] stringResOptions;
  /**
   * Called with the zero-based position of the tapped option in whichever array is filled.
   */
  public final Action1<Integer> onOptionSelectedAtIndex;

  public ChooseEmvOptionScreen(EmvScope parentScope, String[] options,
      Action1<Integer> onOptionSelectedAtIndex) {
    super(parentScope);
    this.valueType = ValueType.STRING;
    this.stringOptions = options;
    this.stringResOptions = null;
    this.onOptionSelectedAtIndex = onOptionSelectedAtIndex;
  }

  public ChooseEmvOptionScreen(EmvScope parentScope, @StringRes int[] stringResOptions,
      Action1<Integer> onOptionSelectedAtIndex) {
    super(parentScope);
    this.valueType = ValueType.STRING_RESOURCE_ID;
    this.stringOptions = null;
    this.stringResOptions = stringResOptions;
    this.onOptionSelectedAtIndex = onOptionSelectedAtIndex;
  }

  @Override public int screenLayout() {
    return R.layout.emv_choose_option_view;
  }

  /**
   * Each new view gets its coordinator from the EmvScope component found through the view.
   */
  @Nullable @Override public Coordinator provideCoordinator(@NonNull View view) {
    return Components.component(view, EmvScope.Component.class).chooseEmvOptionCoordinator();
  }

  @Override
  public boolean isPersistent() {
    return false;
  }
}
