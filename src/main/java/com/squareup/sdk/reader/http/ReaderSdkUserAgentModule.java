package com.squareup.sdk.reader.http;

/** The user agent bindings of the Reader SDK; the graph's own modules supply them so far. */
@dagger.Module
public abstract class ReaderSdkUserAgentModule {
}
