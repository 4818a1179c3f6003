/*
 * Exposes the module's provideNoJailKeeperServices result as an injectable Set of
 * JailKeeperService. get delegates to the static method, which calls the module and turns a null
 * result into a NullPointerException with the quoted message. Consumers therefore only ever
 * receive a non-null set.
 */
package com.squareup.jailkeeper;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import java.util.Set;

public final class JailKeeperServicesModule_ProvideNoJailKeeperServicesFactory implements Factory<Set<JailKeeperService>> {
  private final JailKeeperServicesModule module;

  public JailKeeperServicesModule_ProvideNoJailKeeperServicesFactory(JailKeeperServicesModule module) {
    this.module = module;
  }

  @Override
  public Set<JailKeeperService> get() {
    return provideNoJailKeeperServices(module);
  }

  public static JailKeeperServicesModule_ProvideNoJailKeeperServicesFactory create(
      JailKeeperServicesModule module) {
    return new JailKeeperServicesModule_ProvideNoJailKeeperServicesFactory(module);
  }

  public static Set<JailKeeperService> provideNoJailKeeperServices(JailKeeperServicesModule instance) {
    return Preconditions.checkNotNull(instance.provideNoJailKeeperServices(), "Cannot return null from a non-@Nullable @Provides method");
  }
}
