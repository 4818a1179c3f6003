/*
 * Supplies the register version code as an Integer for injection. get() fetches a PosBuild from
 * its provider and passes it to PosBuildModule.Companion.registerVersionCode.
 */
package com.squareup.android.util;

import com.squareup.util.PosBuild;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class PosBuildModule_Companion_RegisterVersionCodeFactory implements Factory<Integer> {
  private final Provider<PosBuild> posBuildProvider;

  public PosBuildModule_Companion_RegisterVersionCodeFactory(
      Provider<PosBuild> posBuildProvider) {
    this.posBuildProvider = posBuildProvider;
  }

  @Override
  public Integer get() {
    return registerVersionCode(posBuildProvider.get());
  }

  public static PosBuildModule_Companion_RegisterVersionCodeFactory create(
      Provider<PosBuild> posBuildProvider) {
    return new PosBuildModule_Companion_RegisterVersionCodeFactory(posBuildProvider);
  }

  /**
   * Returns a primitive int, which get() autoboxes to satisfy Factory<Integer>; an int cannot be
   * null, so no null check is needed.
   */
  public static int registerVersionCode(PosBuild posBuild) {
    return PosBuildModule.Companion.registerVersionCode(posBuild);
  }
}
