/*
 * Starts the buyer checkout flow by rewriting the Flow navigation history, and tracks whether the
 * buyer flow is showing or being entered. Each start method first marks a transition and tells
 * ApiTransactionController the buyer flow began. It then builds a history: either a single first
 * screen from BuyerWorkflow, one stacked on top of Home, or an EMV authorizing screen under a PIN
 * screen. Two subscriptions made in onEnterScope keep the two flags current from the container's
 * screen changes. They are disposed when the scope exits.
 */
package com.squareup.ui.buyer;

import com.squareup.api.ApiTransactionController;
import com.squareup.cardreader.CardReaderId;
import com.squareup.checkoutflow.selecttender.tenderoption.EmoneyBrand;
import com.squareup.container.CalculatedKey;
import com.squareup.container.Command;
import com.squareup.container.ContainerTreeKey;
import com.squareup.container.Flows;
import com.squareup.dagger.SingleInMainActivity;
import com.squareup.payment.BillPayment;
import com.squareup.protos.common.Money;
import com.squareup.securetouch.CurrentSecureTouchMode;
import com.squareup.securetouch.RealSecureTouchWorkflowRunner;
import com.squareup.securetouch.SecureTouchInput;
import com.squareup.securetouch.SecureTouchPinRequestData;
import com.squareup.ui.buyer.emoney.EmoneyPaymentProcessingBootstrapScreen;
import com.squareup.ui.buyer.emv.EmvScope;
import com.squareup.ui.buyer.emv.authorizing.EmvAuthorizingScreen;
import com.squareup.ui.buyer.emv.pinpad.PinPadDialogScreen;
import com.squareup.ui.buyer.emv.preparing.PreparingPaymentScreen;
import com.squareup.ui.main.Home;
import com.squareup.ui.main.HomeKt;
import com.squareup.ui.main.PosContainer;
import com.squareup.ui.main.PosContainers;
import com.squareup.util.Preconditions;

import dagger.Lazy;

import javax.inject.Inject;

import shadow.com.squareup.mortar.MortarScopes;
import shadow.flow.Direction;
import shadow.flow.Flow;
import shadow.flow.History;
import shadow.mortar.MortarScope;
import shadow.mortar.Scoped;

@SingleInMainActivity
public class RealBuyerFlowStarter implements Scoped, BuyerFlowStarter {
  private final BuyerWorkflow buyerWorkflow;
  private final ApiTransactionController apiTransactionController;
  private final Home home;
  private final Lazy<Flow> flow;
  private final PosContainer mainContainer;
  private final CurrentSecureTouchMode currentSecureTouchMode;

  // Whether the next screen shown by the container is in buyer scope.
  private boolean isInBuyerFlow = false;
  // Set when a buyer flow is started; cleared once a container traversal completes.
  private boolean isInTransitionToBuyerFlow = false;

  @Inject RealBuyerFlowStarter(ApiTransactionController apiTransactionController,
      Home home,
      Lazy<Flow> flow,
      BuyerWorkflow buyerWorkflow,
      PosContainer mainContainer,
      CurrentSecureTouchMode currentSecureTouchMode) {
    this.apiTransactionController = apiTransactionController;
    this.home = home;
    this.flow = flow;
    this.buyerWorkflow = buyerWorkflow;
    this.mainContainer = mainContainer;
    this.currentSecureTouchMode = currentSecureTouchMode;
  }

  /**
   * nextScreen updates isInBuyerFlow for every upcoming key. Each completed top-level traversal
   * clears isInTransitionToBuyerFlow. The flag is therefore true only between a start call and the
   * end of the following traversal.
   */
  @Override public void onEnterScope(MortarScope scope) {
    MortarScopes.disposeOnExit(scope, PosContainers.nextScreen(mainContainer)
        .subscribe(screenKey -> isInBuyerFlow = screenKey.isInScopeOf(BuyerScope.class)));
    MortarScopes.disposeOnExit(scope, mainContainer.topOfTraversalCompleting()
        .subscribe(containerTreeKey -> isInTransitionToBuyerFlow = false));
  }

  @Override public void onExitScope() {

  }

  @Override
  public boolean isShowing() {
    return this.isInBuyerFlow;
  }

  @Override
  public boolean isInTransitionToBuyerFlow() {
    return this.isInTransitionToBuyerFlow;
  }

  /**
   * Checks only the key passed in, independent of the flags tracked above.
   */
  @Override
  public boolean isInBuyerScope(ContainerTreeKey screenKey) {
    return screenKey.isInScopeOf(BuyerScope.class);
  }

  @Override
  public void startBuyerFlow() {
    // Uses a fresh BuyerScope with no pending PIN. Both flags are false, so this takes the
    // single-screen history branch.
    startBuyerFlow(false, BuyerScope.create(), false);
  }

  @Override
  public void startBuyerFlowRecreatingSellerFlow(boolean startImmediately) {
    startBuyerFlow(true, BuyerScope.create(), startImmediately);
  }

  @Override
  public void startBuyerFlow(
      ContactlessPinRequest pinRequest
  ) {
    // If the request has pinRequested set, as in one built by ContactlessPinRequest.create, the
    // private method takes the PIN pad branch. With NONE, it shows the first screen.
    startBuyerFlow(false, BuyerScope.fromContactlessPin(pinRequest), false);
  }

  /**
   * Builds a two-screen history from scratch. EmvAuthorizingScreen sits at the bottom and the
   * secure-touch bootstrap screen on top, both sharing one EmvScope. This way, finishing PIN entry
   * leads back to authorizing.
   */
  @Override
  public void startBuyerFlowForHardwarePinRequest(CardReaderId cardReaderId,
      SecureTouchPinRequestData secureTouchPinRequestData) {
    BuyerScope buyerScope = BuyerScope.create();
    isInTransitionToBuyerFlow = true;
    apiTransactionController.buyerFlowStarted();

    History.Builder history = History.emptyBuilder();
    EmvScope emvScope = new EmvScope(buyerScope, cardReaderId, false);
    history.push(new EmvAuthorizingScreen(emvScope, false));
    history.push(new RealSecureTouchWorkflowRunner.SecureTouchBootstrapScreen(emvScope,
        new SecureTouchInput(secureTouchPinRequestData.getPinEntryState(), currentSecureTouchMode.getSecureTouchMode())));

    // setHistory discards whatever was on the stack, so Home is not kept under the buyer flow
    // here.
    flow.get().setHistory(history.build(), Direction.FORWARD);
  }

  @Override
  public void startEmoneyBuyerFlow(
      BillPayment payment,
      Money emoneyAmount,
      EmoneyBrand emoneyBrand
  ) {
    isInTransitionToBuyerFlow = true;
    apiTransactionController.buyerFlowStarted();

    // The CalculatedKey gets the current history when Flow runs it. The new history is built on
    // top of Home from that history, so the emoney screen lands above the seller screens instead
    // of replacing them.
    flow.get().set(new CalculatedKey("startEmoneyBuyerFlow", (history) -> {
      History.Builder historyBuilder = HomeKt.buildUpon(home, history);
      historyBuilder.push(new EmoneyPaymentProcessingBootstrapScreen(BuyerScope.create(), payment, emoneyAmount, emoneyBrand));
      return Command.setHistory(historyBuilder.build(), Direction.FORWARD);
    }));
  }

  /**
   * startSellerFlow picks the Home-based history. important is passed to getFirstScreen only on
   * the two branches that call it; the PIN pad branch ignores it.
   */
  private void startBuyerFlow(boolean startSellerFlow,
      BuyerScope buyerScope,
      boolean important) {
    // The flag is set before navigating, so it stays true until the traversal this start triggers
    // completes.
    isInTransitionToBuyerFlow = true;
    apiTransactionController.buyerFlowStarted();

    if (startSellerFlow) {
      flow.get().set(new CalculatedKey("startBuyerFlow-recreateSellerFlow", (history) -> {
        History.Builder historyBuilder = HomeKt.buildUpon(home, history);
        historyBuilder.push(buyerWorkflow.getFirstScreen(buyerScope, important));
        return Command.setHistory(historyBuilder.build(), Direction.FORWARD);
      }));
    } else if (buyerScope.pinRequest.pinRequested) {
      // A pending pin request needs an EMV history with the authorizing
      // screen underneath the pin pad dialog.
      History.Builder history = History.emptyBuilder();
      ContainerTreeKey buyerScreen = buyerWorkflow.getPinPadDialog(buyerScope);
      // Fails fast with the actual class name if BuyerWorkflow returns anything but a
      // PinPadDialogScreen. The cast below relies on that screen's parent key being an EmvScope.
      Preconditions.checkState(buyerScreen instanceof PinPadDialogScreen, "buyerScreen is a %s",
          buyerScreen.getClass().getName());
      EmvScope emvScope = (EmvScope) buyerScreen.getParentKey();
      history.push(new EmvAuthorizingScreen(emvScope, false));
      history.push(buyerScreen);
      flow.get().setHistory(history.build(), Direction.FORWARD);
    } else {
      ContainerTreeKey screen = buyerWorkflow.getFirstScreen(buyerScope, important);
      // The history holds only this screen, so nothing from the seller flow remains beneath it.
      flow.get().setHistory(History.single(screen), Direction.FORWARD);
    }
  }

  /**
   * Builds a new BuyerScope and EmvScope for the reader and swaps the top screen. Unlike the start
   * methods, it does not set isInTransitionToBuyerFlow.
   */
  @Override
  public void goToPreparingPaymentScreen(CardReaderId cardReaderId) {
    apiTransactionController.buyerFlowStarted();
    EmvScope emvScope = new EmvScope(BuyerScope.create(), cardReaderId, false);
    replaceTo(new PreparingPaymentScreen(emvScope));
  }

  @Override
  public void goToEmvAuthorizingScreen(CardReaderId cardReaderId) {
    apiTransactionController.buyerFlowStarted();
    EmvScope emvScope = new EmvScope(BuyerScope.create(), cardReaderId, true);
    replaceTo(new EmvAuthorizingScreen(emvScope, true));
  }

  /**
   * Replaces just the top key, keeping the rest of the back stack, and uses the REPLACE direction
   * instead of FORWARD.
   */
  private void replaceTo(ContainerTreeKey key) {
    Flows.replaceTop(flow.get(), key, Direction.REPLACE);
  }
}
