package com.squareup.ui.tender;

import android.os.Bundle;

import com.squareup.marketfont.MarketFont;
import com.squareup.marketfont.MarketSpanKt;
import com.squareup.money.MoneyLocaleHelper;
import com.squareup.money.MoneyMath;
import com.squareup.protos.common.Money;
import com.squareup.sdk.reader.api.R;
import com.squareup.text.Formatter;
import com.squareup.text.Spannables;
import com.squareup.util.Res;
import com.squareup.util.Strings;

import shadow.mortar.ViewPresenter;

/** Abstract presenter for handling payments from third party card readers */
public abstract class AbstractThirdPartyCardPresenter
    extends ViewPresenter<PayThirdPartyCardView> {

  private final MoneyLocaleHelper moneyLocaleHelper;
  private final Res res;
  private final Formatter<Money> moneyFormatter;

  AbstractThirdPartyCardPresenter(MoneyLocaleHelper moneyLocaleHelper,
      Formatter<Money> moneyFormatter, Res res) {
    this.moneyLocaleHelper = moneyLocaleHelper;
    this.moneyFormatter = moneyFormatter;
    this.res = res;
  }

  /**
   * Builds the screen state each time the view loads.
   */
  @Override protected void onLoad(Bundle savedInstanceState) {
    super.onLoad(savedInstanceState);

    PayThirdPartyCardView view = getView();
    view.showButton();

    Money total = getAmountDue();
    view.configureAmount(moneyLocaleHelper);
    view.updateAmountDue(moneyFormatter.format(total));

    // Initial focus is requested only on a fresh load, not when restoring saved state.
    if (savedInstanceState == null) {
      view.requestInitialFocus();
    }

    // Runs once here so the title and record button match the current input from the start.
    update();
  }

  void onRecordButtonClicked() {
    Money enteredAmount = getCustomAmount();

    // Repeats the check that also drives the button's enabled state, so a short amount is never
    // recorded.
    if (!isAmountEnough(enteredAmount)) {
      return;
    }

    getView().hideSoftKeyboard();

    // The tip is null when exactly the amount due was entered.
    Money tip = getTipAmount(enteredAmount);
    record(tip);
  }

  void update() {
    Money enteredAmount = getCustomAmount();
    Money orderTotal = getAmountDue();
    String total = moneyFormatter.format(orderTotal).toString();

    PayThirdPartyCardView view = getView();

    boolean isAmountEnough = isAmountEnough(enteredAmount);
    view.enableRecordPayment(isAmountEnough);

    // Set up action bar's title with total due if the amount isn't enough. Otherwise, sets up with
    // tip amount.
    if (isAmountEnough) {
      Money tip = getTipAmount(enteredAmount);

      if (tip != null) {
        CharSequence text = res.phrase(R.string.buyer_amount_tip_action_bar)
            .put("amount", Spannables.span(total,
                MarketSpanKt.marketSpanFor(view.getContext(), MarketFont.Weight.MEDIUM)))
            .put("tip", moneyFormatter.format(tip))
            .format();

        view.setUpTitle(text);
        return;
      }
    }

    view.setUpTitle(total);
  }

  /**
   * Returns the amount of money entered into the text field, if a valid amount has been
   * entered, and the amount due if the field is blank or invalid.
   */
  private Money getCustomAmount() {
    getView().getInputText();
    String text = getView().getInputText();
    // A blank or unparseable field counts as the exact amount due. The payment is then enough and
    // carries no tip.
    if (Strings.isBlank(text)) {
      return getAmountDue();
    }

    Money enteredMoney = moneyLocaleHelper.extractMoney(text);
    return enteredMoney == null ? getAmountDue() : enteredMoney;
  }

  private Money getTipAmount(Money enteredAmount) {
    // Example: due 10.00, entered 12.50 gives a tip of 2.50. Entered 10.00 gives 0, which is
    // returned as null.
    Money tip = MoneyMath.subtract(enteredAmount, getAmountDue());
    return tip.amount == 0L ? null : tip;
  }

  private boolean isAmountEnough(Money enteredAmount) {
    // An amount equal to the amount due is enough.
    return MoneyMath.greaterThanOrEqualTo(enteredAmount, getAmountDue());
  }

  /** What amount has to be tendered in order to consider this payment authorized. */
  abstract Money getAmountDue();

  /**
   * Returning false leaves back handling to the caller.
   */
  boolean onBackPressed() {
    // Don't do anything by default.
    return false;
  }

  abstract void record(Money tip);
}
