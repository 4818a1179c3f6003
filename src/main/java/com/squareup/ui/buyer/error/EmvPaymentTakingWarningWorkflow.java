package com.squareup.ui.buyer.error;

import com.squareup.permissions.Permission;
import com.squareup.permissions.PermissionGatekeeper;
import com.squareup.ui.buyer.emv.EmvPaymentInputHandler;
import com.squareup.ui.buyer.emv.EmvScope;
import com.squareup.ui.main.SmartPaymentFlowStarter;
import com.squareup.ui.main.errors.ButtonFlowStarter;
import com.squareup.ui.main.errors.PaymentTakingWarningWorkflow;
import com.squareup.ui.main.errors.WarningScreenButtonConfig.ButtonBehaviorType;
import com.squareup.ui.main.errors.WarningScreenData;
import com.squareup.ui.tender.TenderStarter;

/**
 * The payment-taking warning inside an EMV payment: a dip goes back to preparing the payment
 * (through the EMV input handler), and cancelling, by the button or by back, cancels the EMV
 * payment once the seller may cancel the buyer flow.
 */
class EmvPaymentTakingWarningWorkflow extends PaymentTakingWarningWorkflow {
  private final EmvScope.Runner emvScopeRunner;
  private final PermissionGatekeeper gatekeeper;

  EmvPaymentTakingWarningWorkflow(ButtonFlowStarter buttonFlowStarter,
      WarningScreenData initialData, EmvPaymentInputHandler emvPaymentInputHandler,
      TenderStarter tenderStarter, EmvScope.Runner emvScopeRunner,
      PermissionGatekeeper gatekeeper, SmartPaymentFlowStarter smartPaymentFlowStarter) {
    super(buttonFlowStarter, initialData, emvPaymentInputHandler, tenderStarter,
        smartPaymentFlowStarter);
    this.emvScopeRunner = emvScopeRunner;
    this.gatekeeper = gatekeeper;
  }

  @Override public boolean onBackPressed() {
    cancelEmvPayment();
    return true;
  }

  @Override public void onCancelPressed() {
    cancelEmvPayment();
  }

  @Override public void onDefaultButtonPressed(ButtonBehaviorType behavior) {
    if (behavior == ButtonBehaviorType.EMV_SESSION_CANCEL_PAYMENT) {
      cancelEmvPayment();
    } else {
      super.onDefaultButtonPressed(behavior);
    }
  }

  private void cancelEmvPayment() {
    gatekeeper.runWhenAccessExplicitlyGranted(Permission.CANCEL_BUYER_FLOW,
        new PermissionGatekeeper.When() {
          @Override public void success() {
            emvScopeRunner.cancelPayment();
          }
        });
  }
}
