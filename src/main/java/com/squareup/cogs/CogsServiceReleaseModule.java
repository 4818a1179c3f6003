package com.squareup.cogs;

import dagger.Module;

/**
 * The release graphs' catalog (cogs) service bindings. The {@code @Cogs} service creator comes from
 * RestAdapterReleaseModule; no built class asks for a cogs service.
 */
@Module public abstract class CogsServiceReleaseModule {
}
