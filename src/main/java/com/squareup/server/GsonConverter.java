package com.squareup.server;

import shadow.com.google.gson.Gson;

/** The Retrofit1 JSON converter, over the given {@link Gson}. */
public class GsonConverter extends shadow.retrofit.converter.GsonConverter {
  public GsonConverter(Gson gson) {
    super(gson);
  }
}
