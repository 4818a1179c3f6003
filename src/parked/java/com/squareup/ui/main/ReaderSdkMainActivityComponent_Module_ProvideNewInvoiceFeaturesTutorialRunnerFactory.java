/*
 * Supplies NewInvoiceFeaturesTutorialRunner from the Reader SDK module's static provider, which
 * returns NOT_SUPPORTED, and refuses a null value.
 */
package com.squareup.ui.main;

import com.squareup.invoicesappletapi.NewInvoiceFeaturesTutorialRunner;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class ReaderSdkMainActivityComponent_Module_ProvideNewInvoiceFeaturesTutorialRunnerFactory implements Factory<NewInvoiceFeaturesTutorialRunner> {
  @Override
  public NewInvoiceFeaturesTutorialRunner get() {
    // Routes through the static method below, so the null check runs on every path.
    return provideNewInvoiceFeaturesTutorialRunner();
  }

  public static ReaderSdkMainActivityComponent_Module_ProvideNewInvoiceFeaturesTutorialRunnerFactory create(
      ) {
    // Returns the one instance held by InstanceHolder, which the JVM builds when that class is
    // first initialized.
    return InstanceHolder.INSTANCE;
  }

  public static NewInvoiceFeaturesTutorialRunner provideNewInvoiceFeaturesTutorialRunner(
      ) {
    // Throws a NullPointerException with this message if the module's provider returns null, since
    // the method is not @Nullable.
    return Preconditions.checkNotNull(ReaderSdkMainActivityComponent.Module.provideNewInvoiceFeaturesTutorialRunner(), "Cannot return null from a non-@Nullable @Provides method");
  }

  /**
   * The nested holder class defers creating the instance until create() first reads it.
   */
  private static final class InstanceHolder {
    private static final ReaderSdkMainActivityComponent_Module_ProvideNewInvoiceFeaturesTutorialRunnerFactory INSTANCE = new ReaderSdkMainActivityComponent_Module_ProvideNewInvoiceFeaturesTutorialRunnerFactory();
  }
}
