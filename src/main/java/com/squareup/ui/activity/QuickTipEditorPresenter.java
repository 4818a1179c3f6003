/*
 * Drives a tip editor that shows either a row of quick tip choices or a free-form money field, and
 * reports the entered amount to one listener. takeView attaches the view, sets up locale-aware
 * scrubbing plus a cap on the amount, then fills the view from the current tender;
 * setTenderHistory refills it whenever the tender changes. The choices, labels, percentage flag,
 * enabled flag and cap are all recomputed in updateView, which does nothing until both a view and
 * a tender are present. The skipUpdate flag stops a tender pushed back in by the listener from
 * redrawing the view while that listener is handling a change.
 */
package com.squareup.ui.activity;

import androidx.annotation.Nullable;

import com.squareup.billhistory.model.TenderHistory;
import com.squareup.billhistory.model.TenderHistoryTippingCalculator;
import com.squareup.money.MaxMoneyScrubber;
import com.squareup.money.MoneyBuilder;
import com.squareup.money.MoneyLocaleHelper;
import com.squareup.protos.common.CurrencyCode;
import com.squareup.protos.common.Money;
import com.squareup.protos.common.tipping.TipOption;
import com.squareup.text.Formatter;
import com.squareup.text.ScrubbingTextWatcher;
import com.squareup.tipping.TipOptions;
import com.squareup.util.Views;

import java.util.List;

import javax.inject.Inject;

class QuickTipEditorPresenter {
  /**
   * Listen for edits in the custom tip field.
   */
  public interface TipAmountListener {
    /** Called when the next keyboard action is clicked. */
    void onKeyboardActionNextClicked();

    /**
     * Receives the amount of the Money parsed from the field text, or null when the text yields no
     * Money.
     */
    void onTipAmountChanged(Long tipAmount);
  }

  private final MoneyLocaleHelper priceLocaleHelper;
  private final TipOptions tipOptions;
  private final TenderHistoryTippingCalculator tippingCalculator;
  /**
   * Caps typed amounts; created with a zero Money in the injected currency, and its maximum is
   * reset from the tender on every updateView.
   */
  private final MaxMoneyScrubber maxMoneyScrubber;

  private TipAmountListener tipAmountListener;
  private boolean isDisplayingPercentages;
  private boolean isQuickTipOptionUsed;
  private boolean isQuickTipOptionsEnabled;
  /**
   * tipOptionAmounts and tipOptionLabels stay null until the first updateView, so their getters
   * return null before then.
   */
  private List<Long> tipOptionAmounts;
  private List<String> tipOptionLabels;
  private QuickTipEditor view;
  /**
   * True only while fireTipAmountChanged is inside the listener callback, so a setTenderHistory
   * made from that callback stores the tender without resetting the field from it mid-edit.
   */
  private boolean skipUpdate;
  private TenderHistory tender;

  @Inject QuickTipEditorPresenter(
      CurrencyCode currencyCode,
      Formatter<Money> moneyFormatter,
      MoneyLocaleHelper priceLocaleHelper,
      TipOptions tipOptions,
      TenderHistoryTippingCalculator tippingCalculator) {
    this.priceLocaleHelper = priceLocaleHelper;
    Money zeroMoney = MoneyBuilder.of(0L, currencyCode);
    this.maxMoneyScrubber = new MaxMoneyScrubber(priceLocaleHelper, moneyFormatter, zeroMoney);
    this.tipOptions = tipOptions;
    this.tippingCalculator = tippingCalculator;
  }

  /**
   * Throws if a view is already attached, so dropView must run between two takeView calls. The cap
   * scrubber is added to the watcher that configure returns, and updateView runs last because it
   * needs the view set.
   */
  public void takeView(QuickTipEditor view) {
    if (this.view != null) {
      throw new IllegalStateException("Should not already have a view " + this.view);
    }
    this.view = view;
    ScrubbingTextWatcher tipAmountScrubbingTextWatcher =
        priceLocaleHelper.configure(view.tipAmountView);
    priceLocaleHelper.setHintToZeroMoney(view.tipAmountView);

    tipAmountScrubbingTextWatcher.addScrubber(maxMoneyScrubber);

    updateView();
  }

  /**
   * Must follow takeView: the view is used here without a null check.
   */
  public void dropView() {
    priceLocaleHelper.removeScrubbingTextWatcher(view.tipAmountView);
    view = null;
  }

  /**
   * The tender is stored even when no view is attached, so a later takeView draws it.
   */
  public void setTenderHistory(TenderHistory tender) {
    this.tender = tender;
    if (!skipUpdate) {
      updateView();
    }
  }

  public List<String> getTipOptionLabels() {
    return tipOptionLabels;
  }

  public List<Long> getTipOptionAmounts() {
    return tipOptionAmounts;
  }

  public boolean isDisplayingPercentages() {
    return isDisplayingPercentages;
  }

  public boolean isQuickTipOptionUsed() {
    return isQuickTipOptionUsed;
  }

  /**
   * Null while the field is hidden; otherwise the parsed text, which can itself be null as
   * onTipAmountChanged allows for.
   */
  @Nullable Money getTipAmount() {
    if (view.isTipAmountVisible()) {
      return priceLocaleHelper.extractMoney(view.tipAmountView.getText().toString());
    } else {
      return null;
    }
  }

  boolean isQuickTipOptionsEnabled() {
    return isQuickTipOptionsEnabled;
  }

  /**
   * A non-null amount is recorded as a quick choice being used; null records that none was.
   */
  void onTipOptionSelected(Long tipAmount) {
    view.showTipAmount(tipAmount);
    view.focusOnTipAmount();
    onTipAmountChanged(tipAmount != null);
  }

  /**
   * Reads the amount back from the field text rather than using a passed value, so the listener
   * sees what the scrubbers left.
   */
  void onTipAmountChanged(boolean isQuickTipOptionUsed) {
    if (view == null) return;
    this.isQuickTipOptionUsed = isQuickTipOptionUsed;

    Money tipAmount = priceLocaleHelper.extractMoney(view.tipAmountView.getText());
    fireTipAmountChanged(tipAmount == null ? null : tipAmount.amount);
  }

  void onActionNextPressed() {
    if (view == null) return;

    // An empty field with quick choices enabled swaps back to the choices before the listener
    // hears about Next.
    if (view.isTipAmountEmpty() && isQuickTipOptionsEnabled) {
      view.showTipOptions();
    }

    fireActionNextPressed();
  }

  void onDeleteKey() {
    if (view == null) return;

    // Only with quick choices enabled does the delete key bring the choices back and hide the
    // keyboard; otherwise it is ignored.
    if (isQuickTipOptionsEnabled) {
      view.showTipOptions();
      Views.hideSoftKeyboard(view.tipAmountView);
    }
  }

  void onFocusChange(boolean hasFocus) {
    if (view == null) return;

    if (!hasFocus && view.isTipAmountEmpty() && isQuickTipOptionsEnabled) {
      view.showTipOptions();
    }
  }

  void setOnTipAmountListener(TipAmountListener tipAmountListener) {
    this.tipAmountListener = tipAmountListener;
  }

  /**
   * Example: a tender with a tip shows that amount in the field; no tip with choices enabled shows
   * the choices; no tip with choices disabled shows the field with null.
   */
  private void updateView() {
    if (view == null || tender == null) return;

    List<TipOption> optionsList = tippingCalculator.calculateTipOptions(tender);

    tipOptionLabels = tipOptions.getTipOptionLabels(optionsList);
    tipOptionAmounts = TipOptions.getTipOptionAmounts(optionsList);
    isDisplayingPercentages = TipOptions.isDisplayingPercentages(optionsList);
    isQuickTipOptionsEnabled = tippingCalculator.shouldDisplayQuickTipOptions(tender);

    view.setTipOptions(tipOptionLabels, tipOptionAmounts);
    maxMoneyScrubber.setMax(tippingCalculator.getCustomTipMaxMoney(tender));

    Money tipMoney = tender.tip();
    if (tipMoney != null) {
      view.showTipAmount(tipMoney.amount);
    } else if (isQuickTipOptionsEnabled) {
      view.showTipOptions();
    } else {
      view.showTipAmount(null);
    }
  }

  private void fireActionNextPressed() {
    if (tipAmountListener != null) {
      tipAmountListener.onKeyboardActionNextClicked();
    }
  }

  private void fireTipAmountChanged(Long customTipAmount) {
    if (tipAmountListener != null) {
      // skipUpdate is raised only around the callback and only when a listener is set.
      skipUpdate = true;
      tipAmountListener.onTipAmountChanged(customTipAmount);
      skipUpdate = false;
    }
  }
}
