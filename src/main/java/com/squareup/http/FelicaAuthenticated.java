package com.squareup.http;

import javax.inject.Qualifier;

/** Annotates the unique instance of {@code OkHttpClient} for the felica service. */
@Qualifier
public @interface FelicaAuthenticated {
}
