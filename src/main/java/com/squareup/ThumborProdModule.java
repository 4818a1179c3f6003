package com.squareup;

import com.squareup.dagger.AppScope;
import com.squareup.dagger.SingleIn;
import com.squareup.http.Server;

import dagger.Module;
import dagger.Provides;

import shadow.com.squareup.pollexor.Thumbor;

/**
 * The release graphs' Thumbor, the image-resizing host that merchant images go through: it is
 * served by the API server, so it takes that server's URL.
 */
@Module public abstract class ThumborProdModule {
  @Provides @SingleIn(AppScope.class) static Thumbor provideThumbor(Server server) {
    return Thumbor.create(server.getUrl());
  }
}
