/*
 * Dagger module that wires a self-contained library list: presenter, manager, searcher,
 * configuration, assistant and entry handler. Each binding is in SharedScope, so one instance
 * exists per scoped component. The placeholder list given to the constructor feeds only the
 * configuration. LibraryListManager is bound to the same RealLibraryListManager instance that is
 * provided directly, so the presenter and any RealLibraryListManager user share one manager.
 */
package com.squareup.librarylist;

import com.squareup.analytics.Analytics;
import com.squareup.cogs.Cogs;
import com.squareup.settings.server.AccountStatusSettings;
import com.squareup.thread.Main;
import com.squareup.util.Device;
import com.squareup.util.Res;

import dagger.Provides;

import java.util.List;

import javax.inject.Scope;

import rx.Scheduler;

@dagger.Module
public class SimpleLibraryListModule {
    /**
     * A custom scope; the component that installs this module must carry this annotation for the
     * scoped bindings to be accepted.
     */
    @Scope
    public @interface SharedScope {
    }

    /**
     * Kept for the module's lifetime and passed unchanged to SimpleLibraryListConfiguration.
     */
    private final List<LibraryListConfiguration.Placeholder> placeholders;
    public SimpleLibraryListModule(List<LibraryListConfiguration.Placeholder> placeholders) {
        this.placeholders = placeholders;
    }

    @Provides @SharedScope
    LibraryListPresenter provideLibraryListPresenter(Device device, Res res,
                              AccountStatusSettings accountStatusSettings,
                              LibraryListManager libraryListManager,
                              SimpleEntryHandler entryHandler,
                              SimpleLibraryListConfiguration configuration,
                              SimpleLibraryListAssistant libraryListAssistant,
                              LibraryListAdapter.Factory tileAdapterFactory) {
         // Exposed through the LibraryListPresenter interface, so views injected from this scope
         // receive a RealLibraryListPresenter.
         return new RealLibraryListPresenter(device, res, accountStatusSettings, libraryListManager,
                libraryListAssistant, entryHandler, configuration, tileAdapterFactory);
    }

    @Provides @SharedScope
    RealLibraryListManager provideLibraryListManager(Analytics analytics, Device device,
                             SimpleLibraryListConfiguration configuration,
                             LibraryListSearcher libraryListSearcher,
                             @Main Scheduler mainScheduler) {
        // Takes the scoped searcher and configuration, so the manager shares them with the other
        // bindings in this scope.
        return new RealLibraryListManager(analytics, device, configuration, libraryListSearcher, mainScheduler);
    }
    @Provides @SharedScope
    LibraryListSearcher provideLibraryListSearcher(Cogs cogs) {
        // The searcher queries through the injected Cogs.
        return new RealLibraryListSearcher(cogs);
    }

    @Provides @SharedScope
    SimpleLibraryListConfiguration provideLibraryListConfiguration() {
        // Created once per scope, so the presenter and the manager see the same configuration and
        // placeholders.
        return new SimpleLibraryListConfiguration(placeholders);
    }

    @Provides @SharedScope
    SimpleLibraryListAssistant provideSimpleLibraryListAssistant() {
        return new SimpleLibraryListAssistant();
    }

    @Provides @SharedScope
    SimpleEntryHandler provideEntryHandler() {
        return new SimpleEntryHandler();
    }

    @Provides @SharedScope
    LibraryListManager provideLibraryListStateManager(
                    RealLibraryListManager realLibraryListManager) {
        // Returns the scoped concrete instance, so the interface and concrete types resolve to one
        // shared manager.
        return realLibraryListManager;
    }
}
