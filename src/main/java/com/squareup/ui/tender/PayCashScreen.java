/*
 * Defines the cash-entry card screen and its presenter. On load, the presenter gives the view the
 * tender action bar config, the locale's money settings and the rounded amount due as a hint.
 * After each edit it re-checks whether the tendered amount covers that amount. On tender, it
 * passes the amount to the tender completer and advances the tender scope runner with the result.
 * The amount due is read from the transaction on each check, not cached.
 */
package com.squareup.ui.tender;

import android.os.Bundle;
import android.os.Parcelable;

import com.squareup.container.ContainerTreeKey;
import com.squareup.container.LayoutScreen;
import com.squareup.container.layer.CardScreen;
import com.squareup.dagger.SingleIn;
import com.squareup.money.MoneyLocaleHelper;
import com.squareup.money.MoneyMath;
import com.squareup.payment.SwedishRounding;
import com.squareup.payment.Transaction;
import com.squareup.protos.common.Money;
import com.squareup.sdk.reader.api.R;
import com.squareup.tenderpayment.TenderCompleter;
import com.squareup.tenderpayment.TenderScopeRunner;
import com.squareup.text.Formatter;
import com.squareup.ui.WithComponent;
import com.squareup.util.Strings;

import dagger.Subcomponent;

import javax.inject.Inject;

import shadow.mortar.ViewPresenter;

/**
 * Card screen under TenderScope where the cash handed over is keyed in (TenderPaymentResult
 * PayCashCustomAmount).
 */
@CardScreen
@RequiresPayment
@WithComponent(PayCashScreen.Component.class)
public final class PayCashScreen extends InTenderScope implements LayoutScreen {
  /**
   * Single instance; CREATOR restores this same instance when the screen is unparceled.
   */
  public static final PayCashScreen INSTANCE = new PayCashScreen();

  @SuppressWarnings("UnusedDeclaration")
  public static final Parcelable.Creator<PayCashScreen> CREATOR =
      ContainerTreeKey.PathCreator.forSingleton(INSTANCE);

  private PayCashScreen() {
    // Places the screen under TenderScope.
    super(TenderScope.INSTANCE);
  }

  @Override public int screenLayout() {
    return R.layout.pay_cash_view;
  }

  /**
   * Takes the cash the buyer hands over: at least the (rounded) amount the tender is to cover; a
   * blank field means exactly that amount. The tender completer makes the change.
   */
  @SingleIn(PayCashScreen.class)
  public static class Presenter extends ViewPresenter<PayCashView> {
    private final Transaction transaction;
    private final MoneyLocaleHelper moneyLocaleHelper;
    private final Formatter<Money> moneyFormatter;
    private final TenderCompleter tenderCompleter;
    private final TenderScopeRunner tenderScopeRunner;

    @Inject Presenter(Transaction transaction, MoneyLocaleHelper moneyLocaleHelper,
        Formatter<Money> moneyFormatter, TenderCompleter tenderCompleter,
        TenderScopeRunner tenderScopeRunner) {
      this.transaction = transaction;
      this.moneyLocaleHelper = moneyLocaleHelper;
      this.moneyFormatter = moneyFormatter;
      this.tenderCompleter = tenderCompleter;
      this.tenderScopeRunner = tenderScopeRunner;
    }

    @Override protected void onLoad(Bundle savedInstanceState) {
      super.onLoad(savedInstanceState);
      PayCashView view = getView();
      view.getActionBar().setConfig(tenderScopeRunner.buildTenderActionBarConfig());
      view.configureAmount(moneyLocaleHelper);
      view.setAmountDue(moneyFormatter.format(getAmountDue()));
      // Focus and keyboard are requested only on a first load, not when saved state is being
      // restored.
      if (savedInstanceState == null) {
        view.requestInitialFocus();
      }
      // Sets the button state at once, so it matches the field before any edit.
      update();
    }

    void update() {
      // The button is enabled when tendered ≥ due. Because blank or unreadable text counts as
      // exactly the amount due, an empty field leaves the button enabled.
      getView().enableTender(MoneyMath.greaterThanOrEqualTo(getTendered(), getAmountDue()));
    }

    void onTenderClicked() {
      Money tendered = getTendered();
      // Repeats the check from update(), so an amount below what is due never reaches
      // payCashTender.
      if (!MoneyMath.greaterThanOrEqualTo(tendered, getAmountDue())) {
        return;
      }
      getView().hideSoftKeyboard();
      // The completer's result decides which flow the runner moves to next.
      tenderScopeRunner.advanceToNextFlow(tenderCompleter.payCashTender(tendered));
    }

    private Money getAmountDue() {
      // The hint, the enable check and the tender all use this rounded amount, so they always
      // agree with one another.
      return SwedishRounding.apply(transaction.getTenderAmountDue());
    }

    private Money getTendered() {
      String text = getView().getInputText();
      if (Strings.isBlank(text)) {
        // A blank field tenders exactly the amount due: with 12.50 due, an empty field tenders
        // 12.50.
        return getAmountDue();
      }
      Money entered = moneyLocaleHelper.extractMoney(text);
      // When extractMoney returns null, the amount due is used instead, as for a blank field.
      return entered == null ? getAmountDue() : entered;
    }
  }

  @SingleIn(PayCashScreen.class)
  @Subcomponent
  public interface Component {
    void inject(PayCashView view);
  }
}
