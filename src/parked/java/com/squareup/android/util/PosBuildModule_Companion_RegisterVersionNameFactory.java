/*
 * Supplies the register version name for injection. get() fetches a PosBuild from its provider and
 * asks PosBuildModule.Companion.registerVersionName for the name. The static create method builds
 * the factory from a provider.
 */
package com.squareup.android.util;

import com.squareup.util.PosBuild;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class PosBuildModule_Companion_RegisterVersionNameFactory implements Factory<String> {
  private final Provider<PosBuild> posBuildProvider;

  public PosBuildModule_Companion_RegisterVersionNameFactory(
      Provider<PosBuild> posBuildProvider) {
    this.posBuildProvider = posBuildProvider;
  }

  @Override
  public String get() {
    return registerVersionName(posBuildProvider.get());
  }

  public static PosBuildModule_Companion_RegisterVersionNameFactory create(
      Provider<PosBuild> posBuildProvider) {
    return new PosBuildModule_Companion_RegisterVersionNameFactory(posBuildProvider);
  }

  public static String registerVersionName(PosBuild posBuild) {
    // checkNotNull turns a null name into an exception carrying this message, so a caller that
    // expects a value never receives null.
    return Preconditions.checkNotNull(PosBuildModule.Companion.registerVersionName(posBuild), "Cannot return null from a non-@Nullable @Provides method");
  }
}
