/*
 * Runs the loyalty points adjustment: showFirstScreen stores the contact's loyalty status and
 * shows the balance screen, where the user picks add or remove, enters an amount and a reason,
 * then saves. State is kept in relays. seed holds the status, adjustmentAmount holds the signed
 * delta and adjustPointsLoadingState holds the save progress. A subscription made in onEnterScope
 * turns each save request into a service call. On success it pops both screens, resets state and
 * emits onResult; on failure it sets ERROR. onEnterScope must run before showFirstScreen, because
 * it sets crmPath.
 */
package com.squareup.ui.crm.v2.flow;

import android.os.Bundle;

import com.jakewharton.rxrelay.BehaviorRelay;
import com.jakewharton.rxrelay.PublishRelay;
import com.squareup.container.Flows;
import com.squareup.dagger.SingleIn;
import com.squareup.loyalty.LoyaltyServiceHelper;
import com.squareup.protos.client.loyalty.GetLoyaltyStatusForContactResponse;
import com.squareup.settings.server.Features;
import com.squareup.ui.crm.cards.loyalty.AdjustPointsScreen;
import com.squareup.ui.crm.cards.loyalty.ViewLoyaltyBalanceScreen;
import com.squareup.ui.crm.flow.CrmScope;
import com.squareup.ui.main.RegisterTreeKey;
import com.squareup.util.MortarScopesRx1;
import com.squareup.util.Preconditions;

import hu.akarnokd.rxjava.interop.RxJavaInterop;

import javax.inject.Inject;

import kotlin.Triple;
import kotlin.Unit;

import org.jetbrains.annotations.NotNull;

import rx.Observable;

import shadow.flow.Flow;
import shadow.mortar.MortarScope;
import shadow.mortar.bundler.Bundler;

@SingleIn(CrmScope.class)
public class AdjustPointsFlow implements Bundler, ViewLoyaltyBalanceScreen.Runner,
    AdjustPointsScreen.Runner
{

  /**
   * This empty response fills seed between runs, so seed always has a value to read.
   */
  private final GetLoyaltyStatusForContactResponse INACTIVE_SEED =
      new GetLoyaltyStatusForContactResponse.Builder().build();
  private final Flow flow;
  private final LoyaltyServiceHelper loyaltyService;
  private final Features features;
  private CrmScope crmPath;
  private BehaviorRelay<GetLoyaltyStatusForContactResponse> seed = BehaviorRelay.create(
      INACTIVE_SEED);
  /**
   * Set by goToAdjustPointsScreen and cleared by complete. Any value other than ADD_POINTS, null
   * included, makes enterAdjustment subtract.
   */
  private ViewLoyaltyBalanceScreen.Runner.AdjustmentType adjustmentType;
  private final PublishRelay<Unit> result = PublishRelay.create();
  /**
   * Holds the signed delta: positive adds points and negative removes them.
   */
  private final BehaviorRelay<Integer> adjustmentAmount = BehaviorRelay.create();
  private final BehaviorRelay<AdjustPointsScreen.AdjustPointsLoadingState> adjustPointsLoadingState =
      BehaviorRelay.create(AdjustPointsScreen.AdjustPointsLoadingState.NOT_SAVED_YET);
  private final PublishRelay<Integer> saveAdjustmentAmount = PublishRelay.create();
  private final PublishRelay<LoyaltyServiceHelper.AdjustPointsReason> adjustReason =
      PublishRelay.create();

  @Inject public AdjustPointsFlow(Flow flow, LoyaltyServiceHelper loyaltyService,
      Features features) {
    this.flow = flow;
    this.loyaltyService = loyaltyService;
    this.features = features;
  }

  @Override public void onEnterScope(MortarScope scope) {
    crmPath = (CrmScope) RegisterTreeKey.get(scope);

    // withLatestFrom drops a save until both seed and adjustReason have emitted. seed starts with
    // a value, but adjustReason does not, so a save made before setAdjustReason is lost. switchMap
    // drops a pending request when a newer save arrives.
    MortarScopesRx1.unsubscribeOnExit(scope, saveAdjustmentAmount.withLatestFrom(
        seed,
        adjustReason,
        Triple::new
    ).switchMap(input -> {
      int originalPoints = getLoyaltyStatusPoints();
      // For example, a balance of 120 with an adjustment of -30 gives newPoints 90.
      int newPoints = adjustmentAmount.getValue() + originalPoints;

      if (!canGoNegative()) {
        // Rejects a negative result when negative balances are off. The clamp in enterAdjustment
        // normally keeps this check from failing.
        Preconditions.checkState(newPoints >= 0, "Balance cannot go negative!");
      }

      // The customer identifier comes from the first loyalty_status entry of the seed captured
      // when the save was requested.
      return RxJavaInterop.toV1Single(loyaltyService.adjustPunches(
              input.getSecond().loyalty_status.get(0).customer_identifier,
              originalPoints,
              newPoints,
              input.getThird()
          )).toObservable()
          .doOnSubscribe(() -> adjustPointsLoadingState.call(
              AdjustPointsScreen.AdjustPointsLoadingState.LOADING));
    }).subscribe(response -> response.handle(resultHandler -> {
      // Pops the adjust screen and the balance screen together, then resets state before notifying
      // onResult subscribers.
      Flows.goBackPast(flow, AdjustPointsScreen.class, ViewLoyaltyBalanceScreen.class);
      complete();
      result.call(Unit.INSTANCE);
    }, error -> adjustPointsLoadingState.call(
        AdjustPointsScreen.AdjustPointsLoadingState.ERROR))));
  }

  @Override public void onExitScope() {
  }

  @Override public void onLoad(Bundle savedInstanceState) {
    if (savedInstanceState == null) {
      return;
    }
  }

  @Override public void onSave(Bundle outState) {
  }

  @Override public String getMortarBundleKey() {
    return getClass().getName();
  }

  public void showFirstScreen(GetLoyaltyStatusForContactResponse seed) {
    this.seed.call(seed);
    // Each run starts from a zero adjustment.
    adjustmentAmount.call(0);
    flow.set(new ViewLoyaltyBalanceScreen(crmPath));
  }

  private void complete() {
    adjustmentType = null;
    adjustmentAmount.call(0);
    adjustPointsLoadingState.call(AdjustPointsScreen.AdjustPointsLoadingState.NOT_SAVED_YET);
    seed.call(INACTIVE_SEED);
  }

  public Observable<Unit> onResult() {
    return result;
  }

  @Override public int getLoyaltyStatusPoints() {
    GetLoyaltyStatusForContactResponse seedValue = seed.getValue();
    return LoyaltyServiceHelper.getPointsFromGetLoyaltyStatus(seedValue);
  }

  @Override public void closeViewLoyaltyBalanceScreen() {
    Flows.goBackFrom(flow, ViewLoyaltyBalanceScreen.class);
    complete();
  }

  @Override public void goToAdjustPointsScreen(
      ViewLoyaltyBalanceScreen.Runner.AdjustmentType adjustmentType) {
    this.adjustmentType = adjustmentType;
    flow.set(new AdjustPointsScreen(crmPath));
  }

  @Override public ViewLoyaltyBalanceScreen.Runner.AdjustmentType getAdjustmentType() {
    return adjustmentType;
  }

  @Override public Observable<AdjustPointsScreen.AdjustPointsLoadingState> adjustPointsLoadingState() {
    return adjustPointsLoadingState;
  }

  @Override public void saveAdjustmentAmount() {
    saveAdjustmentAmount.call(adjustmentAmount.getValue());
  }

  @Override public Observable<Integer> currentAdjustment() {
    // Shows the magnitude only; adjustmentType supplies the sign.
    return adjustmentAmount.map(Math::abs);
  }

  @Override public void enterAdjustment(int amount) {
    // For example, entering 50 with REMOVE_POINTS stores -50.
    int signedAmount = amount
        * (getAdjustmentType() == ViewLoyaltyBalanceScreen.Runner.AdjustmentType.ADD_POINTS ? 1 : -1);

    if (!canGoNegative()) {
      // Clamp the adjustment so the balance doesn't drop below 0.
      int currentPointsBalance = getLoyaltyStatusPoints();
      if (currentPointsBalance + signedAmount < 0) {
        // For example, a balance of 30 with a removal of 50 gives -30, so the balance lands
        // exactly at 0.
        signedAmount = -currentPointsBalance;
      }
    }

    adjustmentAmount.call(signedAmount);
  }

  @Override public void closeAdjustPointsScreen() {
    // Discards the typed amount but keeps the seed and type, because the balance screen stays
    // open.
    adjustmentAmount.call(0);
    Flows.goBackFrom(flow, AdjustPointsScreen.class);
  }

  @Override public void setAdjustReason(@NotNull LoyaltyServiceHelper.AdjustPointsReason reason) {
    this.adjustReason.call(reason);
  }

  @Override public boolean shouldShowSmsDisclaimer() {
    // The disclaimer appears only when the feature is on and points are being removed.
    return features.isEnabled(Features.Feature.LOYALTY_ADJUST_POINTS_SMS)
        && adjustmentType == ViewLoyaltyBalanceScreen.Runner.AdjustmentType.REMOVE_POINTS;
  }

  @Override public boolean canGoNegative() {
    return features.isEnabled(Features.Feature.LOYALTY_CAN_ADJUST_POINTS_NEGATIVE);
  }
}
