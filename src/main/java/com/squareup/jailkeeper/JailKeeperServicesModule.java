package com.squareup.jailkeeper;

import dagger.Provides;
import dagger.multibindings.ElementsIntoSet;

import java.util.Collections;
import java.util.Set;

/** Contributes no services to the jail keeper's set. */
@dagger.Module
public class JailKeeperServicesModule {
  @Provides @ElementsIntoSet Set<JailKeeperService> provideNoJailKeeperServices() {
    return Collections.emptySet();
  }
}
