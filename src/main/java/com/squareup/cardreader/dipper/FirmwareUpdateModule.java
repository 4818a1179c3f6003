package com.squareup.cardreader.dipper;

/**
 * The firmware update bindings of the app. {@link FirmwareUpdateDispatcher} binds itself
 * (an app-scoped {@code @Inject} class) and the notification starter comes from the Reader SDK's
 * app module, so nothing else is bound here yet: the per-reader firmware updater belongs to the
 * reader graphs, which are not built.
 */
@dagger.Module
public abstract class FirmwareUpdateModule {
}
