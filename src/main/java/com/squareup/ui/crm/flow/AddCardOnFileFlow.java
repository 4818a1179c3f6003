package com.squareup.ui.crm.flow;

import static com.squareup.container.Flows.goBackFrom;
import static java.lang.annotation.RetentionPolicy.RUNTIME;

import android.os.Bundle;

import androidx.annotation.Nullable;

import com.jakewharton.rxrelay.BehaviorRelay;
import com.jakewharton.rxrelay.PublishRelay;
import com.squareup.container.Histories;
import com.squareup.protos.client.rolodex.Contact;
import com.squareup.settings.server.Features;
import com.squareup.ui.crm.cards.CustomerSaveCardScreen;
import com.squareup.ui.crm.cards.DippedCardSpinnerScreen;
import com.squareup.ui.crm.cards.SaveCardCustomerEmailScreen;
import com.squareup.ui.crm.cards.SaveCardSpinnerScreen;
import com.squareup.ui.crm.cards.SaveCardVerifyPostalCodeScreen;
import com.squareup.ui.crm.emv.CofDippedCardInfoProcessor;
import com.squareup.ui.main.RegisterTreeKey;
import com.squareup.util.MortarScopesRx1;
import com.squareup.util.ProtosPure;
import com.squareup.wavpool.swipe.SwipeBusWhenVisible;
import com.squareup.wavpool.swipe.SwipeEvents;

import hu.akarnokd.rxjava.interop.RxJavaInterop;

import io.reactivex.BackpressureStrategy;

import java.lang.annotation.Retention;

import javax.inject.Inject;
import javax.inject.Scope;

import kotlin.Unit;

import rx.Observable;

import shadow.flow.Flow;
import shadow.mortar.MortarScope;
import shadow.mortar.bundler.Bundler;

/**
 * Saves a card on a customer's file: the card entry screen (swipe, dip or keyed), the customer's
 * email, the postal code check where it is collected, then the spinner that links the card. The
 * linked card comes out of {@link #onResult} with a history edit that drops the flow's screens;
 * a cancel comes out of {@link #onCancel}, and the caller leaves the screens.
 */
@AddCardOnFileFlow.SharedScope
public class AddCardOnFileFlow implements Bundler, CustomerSaveCardScreen.Runner,
    SaveCardCustomerEmailScreen.Runner, SaveCardVerifyPostalCodeScreen.Runner,
    SaveCardSpinnerScreen.Runner, DippedCardSpinnerScreen.Runner {

  /** One flow for all the screens of a customer scope. */
  @Scope @Retention(RUNTIME) public @interface SharedScope {
  }

  private static final String CONTACT_KEY = "contact";

  private final Flow flow;
  private final Features features;
  private final SwipeBusWhenVisible swipeBus;
  private final CofDippedCardInfoProcessor dippedCardInfoProcessor;

  private final PublishRelay<AddCardOnFileFlowResult> onResult = PublishRelay.create();
  private final PublishRelay<Unit> onCancel = PublishRelay.create();
  /** The last dip's result, held until the save-card screen takes it; null when there is none. */
  private final BehaviorRelay<CofDippedCardInfoProcessor.DipResult> pendingDip =
      BehaviorRelay.create((CofDippedCardInfoProcessor.DipResult) null);

  private CrmScope crmPath;
  @Nullable private Contact contact;
  private SaveCardSharedState state = new SaveCardSharedState();

  @Inject public AddCardOnFileFlow(Flow flow, Features features, SwipeBusWhenVisible swipeBus,
      CofDippedCardInfoProcessor dippedCardInfoProcessor) {
    this.flow = flow;
    this.features = features;
    this.swipeBus = swipeBus;
    this.dippedCardInfoProcessor = dippedCardInfoProcessor;
  }

  /** Starts the flow for {@code contact} on a fresh state, prefilled from its profile. */
  public void showFirstScreen(Contact contact) {
    this.contact = contact;
    state = new SaveCardSharedState();
    if (contact.profile != null) {
      state.firstName = contact.profile.given_name;
      state.lastName = contact.profile.surname;
      state.email = contact.profile.email_address;
    }
    pendingDip.call(null);
    flow.set(new CustomerSaveCardScreen(crmPath));
  }

  public Observable<AddCardOnFileFlowResult> onResult() {
    return onResult;
  }

  public Observable<Unit> onCancel() {
    return onCancel;
  }

  // Bundler

  @Override public String getMortarBundleKey() {
    return getClass().getName();
  }

  /**
   * An inserted card is read while the dip spinner shows; its result goes back to the save-card
   * screen.
   */
  @Override public void onEnterScope(MortarScope scope) {
    crmPath = (CrmScope) RegisterTreeKey.get(scope);
    dippedCardInfoProcessor.register(scope);
    MortarScopesRx1.unsubscribeOnExit(scope, dippedCardInfoProcessor.onCardInserted()
        .filter(ignored -> isCrmDipSupported())
        .subscribe(ignored -> {
          flow.set(new DippedCardSpinnerScreen(crmPath));
          dippedCardInfoProcessor.processDip();
        }));
    // The processor also tells of a cancel (its own, or before each result): no result to take.
    MortarScopesRx1.unsubscribeOnExit(scope, dippedCardInfoProcessor.onDipResult()
        .filter(result -> result.type != CofDippedCardInfoProcessor.DipResult.Type.CANCELED)
        .subscribe(result -> {
          pendingDip.call(result);
          goBackFrom(flow, DippedCardSpinnerScreen.class);
        }));
  }

  @Override public void onLoad(@Nullable Bundle savedInstanceState) {
    if (savedInstanceState == null || contact != null) return;
    contact = ProtosPure.decodeOrNull(Contact.ADAPTER, savedInstanceState.getByteArray(CONTACT_KEY));
  }

  @Override public void onSave(Bundle outState) {
    outState.putByteArray(CONTACT_KEY, ProtosPure.encodeOrNull(contact));
  }

  @Override public void onExitScope() {
  }

  // CustomerSaveCardScreen.Runner

  @Override public void cancelSaveCardToCustomerScreen() {
    onCancel.call(Unit.INSTANCE);
  }

  @Override public void showCustomerEmailScreen() {
    flow.set(new SaveCardCustomerEmailScreen(crmPath));
  }

  @Override public Observable<SwipeEvents.SuccessfulSwipe> onSuccessfulSwipe() {
    return RxJavaInterop.toV1Observable(swipeBus.successfulSwipes(), BackpressureStrategy.LATEST);
  }

  @Override public Observable<SwipeEvents.FailedSwipe> onFailedSwipe() {
    return RxJavaInterop.toV1Observable(swipeBus.failedSwipes(), BackpressureStrategy.LATEST);
  }

  @Nullable @Override public Contact getContactForSaveCardScreen() {
    return contact;
  }

  @Override public Observable<Unit> onFailedDip() {
    return takeDip(CofDippedCardInfoProcessor.DipResult.Type.FAILURE).map(ignored -> Unit.INSTANCE);
  }

  @Override public Observable<CofDippedCardInfoProcessor.DipResult> onSuccessfulDip() {
    return takeDip(CofDippedCardInfoProcessor.DipResult.Type.SUCCESS);
  }

  @Override public SaveCardSharedState getStateForSaveCardScreens() {
    return state;
  }

  @Override public CrmScopeType getPathType() {
    return crmPath.type;
  }

  /** Dipping follows the feature of the path: post-payment, X2, or the customer profile. */
  @Override public boolean isCrmDipSupported() {
    switch (crmPath.type) {
      case SAVE_CARD_POST_TRANSACTION:
        return features.isEnabled(Features.Feature.CARD_ON_FILE_DIP_POST_PAYMENT);
      case X2_SAVE_CARD_POST_TRANSACTION:
      case X2_ADD_CUSTOMER_TO_SALE_POST_TRANSACTION:
      case X2_VIEW_CUSTOMER_ADDED_TO_SALE_POST_TRANSACTION:
        return features.isEnabled(Features.Feature.CARD_ON_FILE_DIP_CRM_X2);
      default:
        return features.isEnabled(Features.Feature.CARD_ON_FILE_DIP_CRM);
    }
  }

  // SaveCardCustomerEmailScreen.Runner

  /** The postal code is checked only where the account collects it. */
  @Override public void showVerifyZipCodeOrSaveCardSpinnerScreen() {
    if (features.isEnabled(Features.Feature.COLLECT_COF_POSTAL_CODE)) {
      flow.set(new SaveCardVerifyPostalCodeScreen(crmPath));
    } else {
      showSaveCardSpinnerScreen();
    }
  }

  @Override public void closeCustomerEmailScreen() {
    goBackFrom(flow, SaveCardCustomerEmailScreen.class);
  }

  // SaveCardVerifyPostalCodeScreen.Runner

  @Override public Contact getContactForVerifyPostalCodeScreen() {
    return contact;
  }

  @Override public void closeVerifyPostalCodeScreen() {
    goBackFrom(flow, SaveCardVerifyPostalCodeScreen.class);
  }

  @Override public void showSaveCardSpinnerScreen() {
    flow.set(new SaveCardSpinnerScreen(crmPath));
  }

  // SaveCardSpinnerScreen.Runner

  /** The saved contact and the state go to the caller, with the flow's screens popped. */
  @Override public void finishSaveCardFlow(Contact updatedContact) {
    contact = updatedContact;
    onResult.call(new AddCardOnFileFlowResult(updatedContact, state,
        builder -> Histories.popWhile(builder, CustomerSaveCardScreen.class,
            SaveCardCustomerEmailScreen.class, SaveCardVerifyPostalCodeScreen.class,
            SaveCardSpinnerScreen.class, DippedCardSpinnerScreen.class)));
  }

  @Override public void closeSaveCardSpinner() {
    goBackFrom(flow, SaveCardSpinnerScreen.class);
  }

  // DippedCardSpinnerScreen.Runner

  @Override public void cancelDippedCardSpinnerScreen() {
    dippedCardInfoProcessor.cancel();
    goBackFrom(flow, DippedCardSpinnerScreen.class);
  }

  /** The pending dip of {@code type}, taken (cleared) as it is delivered. */
  private Observable<CofDippedCardInfoProcessor.DipResult> takeDip(
      CofDippedCardInfoProcessor.DipResult.Type type) {
    return pendingDip
        .filter(result -> result != null && result.type == type)
        .doOnNext(result -> pendingDip.call(null));
  }
}
