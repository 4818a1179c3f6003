/*
 * Supplies GlassConfirmController. With no dependencies to hold, one factory instance is shared,
 * and get forwards to the module method with a null check.
 */
package com.squareup.ui.main;

import com.squareup.widgets.glass.GlassConfirmController;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class CommonMainActivityModule_ProvideGlassConfirmControllerFactory
    implements Factory<GlassConfirmController> {
  @Override
  public GlassConfirmController get() {
    return provideGlassConfirmController();
  }

  public static CommonMainActivityModule_ProvideGlassConfirmControllerFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static GlassConfirmController provideGlassConfirmController() {
    return Preconditions.checkNotNull(
        CommonMainActivityModule.provideGlassConfirmController(),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  /**
   * Holder-class idiom: INSTANCE is built on the first call to create, and class initialization
   * guarantees it is built only once.
   */
  private static final class InstanceHolder {
    private static final CommonMainActivityModule_ProvideGlassConfirmControllerFactory INSTANCE =
        new CommonMainActivityModule_ProvideGlassConfirmControllerFactory();
  }
}
