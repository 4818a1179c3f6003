/*
 * A screen key and presenter for a card screen in the tender scope whose message tells the buyer
 * which card actions are possible. When the presenter's scope is entered, it registers an EMV
 * insert/remove handler. It also starts NFC monitoring with a delegate that turns contactless
 * authorization data into a smart payment result and navigates on it. onLoad then sets the action
 * bar and picks the message. The nested Component injects PayCardCnpDisabledView.
 */
package com.squareup.ui.tender;

import android.os.Bundle;
import android.os.Parcelable;

import com.squareup.cardreader.CardReaderHubUtils;
import com.squareup.cardreader.ui.api.EmvDipScreenHandler;
import com.squareup.container.ContainerTreeKey;
import com.squareup.container.LayoutScreen;
import com.squareup.container.layer.CardScreen;
import com.squareup.dagger.SingleIn;
import com.squareup.marin.widgets.MarinActionBar;
import com.squareup.sdk.reader.api.R;
import com.squareup.tenderpayment.TenderScopeRunner;
import com.squareup.ui.NfcProcessor;
import com.squareup.ui.WithComponent;
import com.squareup.ui.main.SmartPaymentFlowStarter;
import com.squareup.ui.main.SmartPaymentResult;

import dagger.Subcomponent;

import javax.inject.Inject;

import shadow.mortar.MortarScope;
import shadow.mortar.ViewPresenter;

@SuppressWarnings("WeakerAccess")
@CardScreen
@WithComponent(PayCardCnpDisabledScreen.Component.class)
public final class PayCardCnpDisabledScreen extends InTenderScope implements LayoutScreen {

  /**
   * A single shared instance. The CREATOR returns it when the key is unparceled.
   */
  public static final PayCardCnpDisabledScreen INSTANCE = new PayCardCnpDisabledScreen();

  @SuppressWarnings("UnusedDeclaration")
  public static final Parcelable.Creator<PayCardCnpDisabledScreen> CREATOR =
      ContainerTreeKey.PathCreator.forSingleton(INSTANCE);

  private PayCardCnpDisabledScreen() {
    super(TenderScope.INSTANCE);
  }

  @Override public int screenLayout() {
    return R.layout.pay_card_cnp_disabled_view;
  }

  @SingleIn(PayCardCnpDisabledScreen.class)
  @Subcomponent
  public interface Component {
    void inject(PayCardCnpDisabledView view);
  }

  @SingleIn(PayCardCnpDisabledScreen.class)
  public static class Presenter extends ViewPresenter<PayCardCnpDisabledView> {

    private final EmvDipScreenHandler emvDipScreenHandler;
    private final NfcProcessor nfcProcessor;
    private final SmartPaymentFlowStarter smartPaymentFlowStarter;
    private final TenderScopeRunner tenderScopeRunner;
    private final CardReaderHubUtils cardReaderHubUtils;

    @Inject Presenter(EmvDipScreenHandler emvDipScreenHandler,
        NfcProcessor nfcProcessor, SmartPaymentFlowStarter smartPaymentFlowStarter,
        CardReaderHubUtils cardReaderHubUtils, TenderScopeRunner tenderScopeRunner) {
      this.emvDipScreenHandler = emvDipScreenHandler;
      this.nfcProcessor = nfcProcessor;
      this.smartPaymentFlowStarter = smartPaymentFlowStarter;
      this.tenderScopeRunner = tenderScopeRunner;
      this.cardReaderHubUtils = cardReaderHubUtils;
    }

    @Override protected void onLoad(Bundle savedInstanceState) {
      super.onLoad(savedInstanceState);

      final PayCardCnpDisabledView view = getView();
      // Starts from the shared tender config and changes only one thing: it enables the up button.
      final MarinActionBar.Config config = tenderScopeRunner.buildTenderActionBarConfig()
          .buildUpon()
          .setUpButtonEnabled(true)
          .build();

      view.getActionBar().setConfig(config);
      view.setMessageText(getMessageResId());
    }

    /**
     * Checks run from most to least capable. A payment already started on a contactless reader
     * asks the buyer to swipe, dip or tap. Otherwise, a payment-ready smart reader asks to swipe
     * or dip. With neither, only swipe is offered.
     */
    private int getMessageResId() {
      if (cardReaderHubUtils.hasPaymentStartedOnContactlessReader()) {
        return R.string.reader_sdk_swipe_dip_or_tap_card;
      }
      if (cardReaderHubUtils.isPaymentReadySmartReaderConnected()) {
        return R.string.reader_sdk_swipe_or_dip_card;
      }
      return R.string.reader_sdk_swipe_card;
    }

    @Override protected void onEnterScope(MortarScope scope) {
      // Both registrations receive the Mortar scope, which ties them to this screen's scope.
      emvDipScreenHandler.registerDefaultEmvCardInsertRemoveProcessor(scope);
      // Unlike the two registrations, NFC monitoring is started without a scope argument.
      nfcProcessor.startMonitoringWithAutoFieldRestart();
      nfcProcessor.registerNfcAuthDelegate(scope, contactlessTenderInBuyerFlowAuthData -> {
        // The delegate passes the reader info and authorization data to the flow starter to get a
        // result, then lets the flow starter navigate on that result. This presenter never picks
        // the next screen itself.
        SmartPaymentResult smartPaymentResult =
            smartPaymentFlowStarter.getContactlessTenderInBuyerFlowResult(
                contactlessTenderInBuyerFlowAuthData.cardReaderInfo,
                contactlessTenderInBuyerFlowAuthData.authorizationData);
        smartPaymentFlowStarter.navigateForSmartPaymentResult(smartPaymentResult);
      });
    }
  }
}
