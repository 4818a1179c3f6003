/*
 * Bootstrap key that starts the link-debit-card workflow. Its parent key is a LinkDebitCardScope
 * under the activity applet scope, and registering it starts a new workflow in the parent scope
 * with the start argument given at construction.
 */
package com.squareup.ui.activity;

import androidx.annotation.Nullable;

import com.squareup.container.BootstrapTreeKey;
import com.squareup.debitcard.LinkDebitCardScope;
import com.squareup.debitcard.LinkDebitCardWorkflowRunner;
import com.squareup.debitcard.LinkDebitCardWorkflowStartArg;

import shadow.flow.Direction;
import shadow.mortar.MortarScope;

class LinkDebitCardBootstrapScreen extends BootstrapTreeKey {
  private LinkDebitCardWorkflowStartArg linkDebitCardWorkflowStartArg;

  LinkDebitCardBootstrapScreen(
      LinkDebitCardWorkflowStartArg linkDebitCardWorkflowStartArg) {
    this.linkDebitCardWorkflowStartArg = linkDebitCardWorkflowStartArg;
  }

  @Override
  public Object getParentKey() {
    // A new scope key is built on each call.
    return new LinkDebitCardScope(ActivityAppletScope.INSTANCE);
  }

  @Override
  public void doRegister(MortarScope parentScope) {
    LinkDebitCardWorkflowRunner.startNewWorkflow(parentScope, linkDebitCardWorkflowStartArg);
  }

  @Nullable
  @Override
  public Direction getDirectionOverride() {
    return null;
  }
}
