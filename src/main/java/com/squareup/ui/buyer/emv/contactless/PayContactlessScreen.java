/*
 * Shows the wait-for-tap screen during a contactless payment and reacts to either a tap or a chip
 * insert. The screen key is parcelled by writing its BuyerScope parent, and its Dagger
 * subcomponent injects the Presenter into PayContactlessView. On entering scope the Presenter
 * registers for chip insert and remove events and starts NFC monitoring, routing each NFC
 * authorization into the smart payment flow. While a view is loaded, a buyer locale subscription
 * re-renders the total, subtitle and spinner text. That subscription is cleared when the view
 * drops and disposed on scope exit. A chip insert turns the tender into an EMV dip on that reader.
 */
package com.squareup.ui.buyer.emv.contactless;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import com.squareup.buyer.language.BuyerLocaleOverride;
import com.squareup.cardreader.CardReaderInfo;
import com.squareup.cardreader.PaymentCounter;
import com.squareup.cardreader.dipper.ActiveCardReader;
import com.squareup.cardreader.dipper.EmvCardInsertRemoveProcessor;
import com.squareup.cardreader.ui.api.EmvDipScreenHandler;
import com.squareup.container.ContainerTreeKey;
import com.squareup.container.LayoutScreen;
import com.squareup.dagger.SingleIn;
import com.squareup.glyph.GlyphTypeface;
import com.squareup.locale.LocaleOverrideFactory;
import com.squareup.payment.TenderInEdit;
import com.squareup.payment.tender.SmartCardTenderBuilder;
import com.squareup.protos.client.bills.CardTender;
import com.squareup.sdk.reader.api.R;
import com.squareup.ui.NfcProcessor;
import com.squareup.ui.WithComponent;
import com.squareup.ui.buyer.BuyerAmountTextProvider;
import com.squareup.ui.buyer.BuyerScope;
import com.squareup.ui.buyer.BuyerScopeRunner;
import com.squareup.ui.buyer.PaymentExempt;
import com.squareup.ui.buyer.RequiresBuyerInteraction;
import com.squareup.ui.buyer.emv.CardholderNameProcessor;
import com.squareup.ui.main.InBuyerScope;
import com.squareup.ui.main.SmartPaymentFlowStarter;
import com.squareup.ui.main.SmartPaymentResult;

import dagger.Subcomponent;

import io.reactivex.disposables.SerialDisposable;

import javax.inject.Inject;

import shadow.com.squareup.workflow.ui.HandlesBack;
import shadow.mortar.MortarScope;
import shadow.mortar.ViewPresenter;

@WithComponent(PayContactlessScreen.Component.class)
@RequiresBuyerInteraction
public final class PayContactlessScreen extends InBuyerScope implements LayoutScreen,
    PaymentExempt {
  /**
   * Reads back only the BuyerScope that doWriteToParcel writes, so the two must stay in step when
   * fields are added.
   */
  public static final Parcelable.Creator<PayContactlessScreen> CREATOR = ContainerTreeKey.PathCreator.fromParcel(in -> {
    BuyerScope layoutParent = in.readParcelable(BuyerScope.class.getClassLoader());
    return new PayContactlessScreen(layoutParent);
  });

  public PayContactlessScreen(BuyerScope layoutParent) {
    super(layoutParent);
  }

  @Override protected void doWriteToParcel(Parcel dest, int flags) {
    super.doWriteToParcel(dest, flags);
    dest.writeParcelable(this.buyerPath, flags);
  }

  @Override public int screenLayout() {
    return R.layout.pay_contactless_view;
  }

  @Subcomponent @SingleIn(PayContactlessScreen.class)
  public interface Component {
    void inject(PayContactlessView payContactlessView);
  }

  /**
   * One presenter per screen scope. It handles back presses and chip insert and remove events for
   * the contactless wait.
   */
  @SingleIn(PayContactlessScreen.class) public static class Presenter extends ViewPresenter<PayContactlessView>
      implements HandlesBack,EmvCardInsertRemoveProcessor {

    private final ActiveCardReader activeCardReader;
    private final BuyerScopeRunner buyerScopeRunner;
    private final EmvDipScreenHandler emvDipScreenHandler;
    private final NfcProcessor nfcProcessor;
    private final PaymentCounter paymentCounter;
    private final SmartPaymentFlowStarter smartPaymentFlowStarter;
    private final TenderInEdit tenderInEdit;
    private final CardholderNameProcessor.NameFetchInfo nameFetchInfo;
    private final BuyerAmountTextProvider buyerAmountTextProvider;
    private final BuyerLocaleOverride buyerLocaleOverride;
    /**
     * Holds at most one locale subscription. Setting a new one disposes the one it replaces.
     */
    private SerialDisposable disposable = new SerialDisposable();

    @Inject
    Presenter(ActiveCardReader activeCardReader, BuyerScopeRunner buyerScopeRunner,
        EmvDipScreenHandler emvDipScreenHandler, CardholderNameProcessor.NameFetchInfo nameFetchInfo,
        NfcProcessor nfcProcessor, PaymentCounter paymentCounter,
        SmartPaymentFlowStarter smartPaymentFlowStarter, TenderInEdit tenderInEdit,
        BuyerAmountTextProvider buyerAmountTextProvider, BuyerLocaleOverride buyerLocaleOverride) {
      this.activeCardReader = activeCardReader;
      this.buyerScopeRunner = buyerScopeRunner;
      this.emvDipScreenHandler = emvDipScreenHandler;
      this.nameFetchInfo = nameFetchInfo;
      this.nfcProcessor = nfcProcessor;
      this.paymentCounter = paymentCounter;
      this.smartPaymentFlowStarter = smartPaymentFlowStarter;
      this.tenderInEdit = tenderInEdit;
      this.buyerAmountTextProvider = buyerAmountTextProvider;
      this.buyerLocaleOverride = buyerLocaleOverride;
    }

    /**
     * Because set replaces the earlier subscription, reloading the view does not stack extra
     * setText calls.
     */
    @Override protected void onLoad(Bundle savedInstanceState) {
      PayContactlessView view = getView();
      view.setGlyph(GlyphTypeface.Glyph.CIRCLE_CONTACTLESS);
      disposable.set(buyerLocaleOverride.localeOverrideFactory()
          .subscribe(this::setText));
    }

    /**
     * Clearing the subscription before the view is dropped keeps setText from running once getView
     * no longer has a view.
     */
    @Override public void dropView(PayContactlessView view) {
      disposable.set(null);
      super.dropView(view);
    }

    /**
     * Disposing the SerialDisposable is final: anything set into it afterwards is disposed at
     * once.
     */
    @Override protected void onExitScope() {
      disposable.dispose();
      super.onExitScope();
    }

    /**
     * Both registrations are tied to the scope. Each NFC authorization turns into a
     * SmartPaymentResult from the reader info and authorization data, and navigation follows that
     * result.
     */
    @Override protected void onEnterScope(MortarScope scope) {
      emvDipScreenHandler.registerEmvCardInsertRemoveProcessor(scope, this);

      nfcProcessor.startMonitoringWithAutoFieldRestart();
      nfcProcessor.registerNfcAuthDelegate(scope, nfcAuthData -> {
        SmartPaymentResult result = smartPaymentFlowStarter.getContinueContactlessTenderMaybeAfterErrorResult(nfcAuthData.cardReaderInfo, nfcAuthData.authorizationData);
        smartPaymentFlowStarter.navigateForSmartPaymentResult(result);
      });
    }

    /**
     * Returns true to mark the back press handled after leaving the buyer flow.
     */
    @Override public boolean onBackPressed() {
      buyerScopeRunner.exit();
      return true;
    }

    /**
     * If this reader cannot become the active one, the insert is ignored and nothing else changes.
     * Setting it first matters because the cancel call and getActiveCardReaderId below both depend
     * on which reader is active.
     */
    @Override public void processEmvCardInserted(CardReaderInfo cardReaderInfo) {
      if (!activeCardReader.setActiveCardReader(cardReaderInfo.getCardReaderId())) {
        return;
      }

      activeCardReader.cancelPaymentsOnNonActiveCardReaders();
      nameFetchInfo.setDipPaymentStarted();

      // The tender is marked as started on this reader with EMV entry before the payment counter
      // and the runner move the flow on.
      SmartCardTenderBuilder smartCardBuilder = tenderInEdit.requireSmartCardTender();
      smartCardBuilder.setCardReaderInfo(cardReaderInfo);
      smartCardBuilder.paymentStartedOnReader();
      smartCardBuilder.setSmartCardEntryMethod(CardTender.Card.EntryMethod.EMV);

      paymentCounter.onPaymentStarted(activeCardReader.getActiveCardReaderId());
      buyerScopeRunner.contactlessPaymentStartedAfterPreAuthTip();
    }

    @Override public void processEmvCardRemoved(CardReaderInfo cardReaderInfo) {
    }

    /**
     * Every string comes from the given factory, so a locale change rewrites all visible text. The
     * subtitle may be null, and the view then clears it.
     */
    private void setText(LocaleOverrideFactory localeOverrideFactory) {
      PayContactlessView actionContainer = getView();
      actionContainer.setTotal(buyerAmountTextProvider.getFormattedTotalAmount(localeOverrideFactory.getMoneyFormatter()));
      actionContainer.setSubtitle(buyerAmountTextProvider.getFormattedAmountDueAutoGratuityAndTip(localeOverrideFactory.getRes(), localeOverrideFactory.getMoneyFormatter()));
      actionContainer.setSpinnerTitleText(localeOverrideFactory.getRes().getString(R.string.contactless_waiting_for_tap_title));
      String message = localeOverrideFactory.getRes().getString(R.string.contactless_waiting_for_tap_message);
      actionContainer.setSpinnerMessageText(message);
    }
  }
}
