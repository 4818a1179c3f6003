package com.squareup.settings;

import com.squareup.dagger.AppScope;
import com.squareup.dagger.SingleIn;
import com.squareup.persistent.FilePersistentFactory;
import com.squareup.persistent.PersistentFactory;
import com.squareup.thread.FileThread;

import dagger.Module;
import dagger.Provides;

import java.util.concurrent.Executor;

import shadow.com.google.gson.Gson;

/** Values kept in files are read and written in plain files; background writes on the file thread. */
@Module
public abstract class PersistentFactoryModule {
  @Provides @SingleIn(AppScope.class) static PersistentFactory providePersistentFactory(Gson gson,
      @FileThread Executor fileThreadExecutor) {
    return new FilePersistentFactory(gson, fileThreadExecutor);
  }
}
