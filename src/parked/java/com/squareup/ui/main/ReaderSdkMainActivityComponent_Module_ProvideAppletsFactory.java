/*
 * Supplies the Applets value from the Reader SDK module's static provider and rejects a null
 * result.
 */
package com.squareup.ui.main;

import com.squareup.applet.Applets;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class ReaderSdkMainActivityComponent_Module_ProvideAppletsFactory implements Factory<Applets> {
  /**
   * Delegates to the static method, so instance and static callers share the same null check.
   */
  @Override public Applets get() {
    return provideApplets();
  }

  /**
   * One instance, created on first access when the JVM initializes InstanceHolder.
   */
  public static ReaderSdkMainActivityComponent_Module_ProvideAppletsFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static Applets provideApplets() {
    // checkNotNull throws a NullPointerException with this message if the provider returns null.
    return Preconditions.checkNotNull(ReaderSdkMainActivityComponent.Module.provideApplets(), "Cannot return null from a non-@Nullable @Provides method");
  }

  private static final class InstanceHolder {
    private static final ReaderSdkMainActivityComponent_Module_ProvideAppletsFactory INSTANCE = new ReaderSdkMainActivityComponent_Module_ProvideAppletsFactory();
  }
}
