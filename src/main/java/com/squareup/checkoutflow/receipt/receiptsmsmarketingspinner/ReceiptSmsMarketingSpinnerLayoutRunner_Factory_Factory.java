/*
 * Supplies ReceiptSmsMarketingSpinnerLayoutRunner.Factory objects, which need no dependencies, so
 * one shared instance of this factory serves every caller.
 */
package com.squareup.checkoutflow.receipt.receiptsmsmarketingspinner;

import dagger.internal.Factory;

/**
 * A {@link Factory} for {@link ReceiptSmsMarketingSpinnerLayoutRunner.Factory} instances.
 */
public final class ReceiptSmsMarketingSpinnerLayoutRunner_Factory_Factory implements Factory<ReceiptSmsMarketingSpinnerLayoutRunner.Factory> {
  @Override
  public ReceiptSmsMarketingSpinnerLayoutRunner.Factory get() {
    return newInstance();
  }

  /**
   * Hands back the one instance held by InstanceHolder, which the JVM creates the first time that
   * nested class is initialized.
   */
  public static ReceiptSmsMarketingSpinnerLayoutRunner_Factory_Factory create() {
    return InstanceHolder.INSTANCE;
  }

  public static ReceiptSmsMarketingSpinnerLayoutRunner.Factory newInstance() {
    return new ReceiptSmsMarketingSpinnerLayoutRunner.Factory();
  }

  private static final class InstanceHolder {
    private static final ReceiptSmsMarketingSpinnerLayoutRunner_Factory_Factory INSTANCE = new ReceiptSmsMarketingSpinnerLayoutRunner_Factory_Factory();
  }
}
