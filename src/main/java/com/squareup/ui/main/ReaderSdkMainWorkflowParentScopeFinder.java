package com.squareup.ui.main;

import com.squareup.ui.tender.TenderScope;

import javax.inject.Inject;

import org.jetbrains.annotations.NotNull;

/**
 * This provides the scope that the checkout workflow is presented into, used as the parent scope
 * for the workflow's scope.
 */
public class ReaderSdkMainWorkflowParentScopeFinder implements CheckoutWorkflowRunner.CheckoutScopeParentProvider {
  @Inject ReaderSdkMainWorkflowParentScopeFinder() {
  }

  /**
   * Every call returns the same TenderScope key, so every checkout workflow scope sits under it.
   */
  @NotNull @Override public RegisterTreeKey getCheckoutScopeParent() {
    return TenderScope.INSTANCE;
  }
}
