/*
 * Dagger factory for NoInvoiceTutorialRunner: create() hands out one shared factory, while get()
 * and newInstance() build a new runner on every call.
 */
package com.squareup.register.tutorial;

import dagger.internal.Factory;

public final class InvoiceTutorialRunner_NoInvoiceTutorialRunner_Factory
    implements Factory<InvoiceTutorialRunner.NoInvoiceTutorialRunner> {
  @Override
  public InvoiceTutorialRunner.NoInvoiceTutorialRunner get() {
    return newInstance();
  }

  public static InvoiceTutorialRunner_NoInvoiceTutorialRunner_Factory create() {
    return InstanceHolder.INSTANCE;
  }

  public static InvoiceTutorialRunner.NoInvoiceTutorialRunner newInstance() {
    return new InvoiceTutorialRunner.NoInvoiceTutorialRunner();
  }

  /**
   * The JVM initializes this holder only when create() first reads it, so the shared factory is
   * built lazily and once.
   */
  private static final class InstanceHolder {
    private static final InvoiceTutorialRunner_NoInvoiceTutorialRunner_Factory INSTANCE = new InvoiceTutorialRunner_NoInvoiceTutorialRunner_Factory();
  }
}
