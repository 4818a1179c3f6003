package com.squareup.server;

import com.squareup.api.ServiceCreator;

import shadow.retrofit.RestAdapter;

/** A {@link ServiceCreator} that makes each service through a Retrofit1 {@link RestAdapter}. */
public class RestServiceCreator implements ServiceCreator {
  private final RestAdapter restAdapter;

  public RestServiceCreator(RestAdapter restAdapter) {
    this.restAdapter = restAdapter;
  }

  @Override public <T> T create(Class<T> service) {
    return restAdapter.create(service);
  }
}
