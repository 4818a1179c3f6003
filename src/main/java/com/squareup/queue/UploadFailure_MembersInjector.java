/*
 * Fills the gson and ohSnapLogger fields of an UploadFailure from two providers. injectMembers
 * takes one value from each provider per call and hands it to the matching static setter, which
 * callers can also use on their own. The type parameter only carries the task type of
 * UploadFailure through.
 */
package com.squareup.queue;

import com.squareup.log.OhSnapLogger;
import com.squareup.queue.retrofit.RetrofitTask;

import dagger.MembersInjector;
import dagger.internal.InjectedFieldSignature;

import javax.inject.Provider;

import shadow.com.google.gson.Gson;

public final class UploadFailure_MembersInjector<T extends RetrofitTask>
    extends Object
    implements MembersInjector<UploadFailure<T>> {
  private final Provider<Gson> gsonProvider;
  private final Provider<OhSnapLogger> ohSnapLoggerProvider;

  public UploadFailure_MembersInjector(Provider<Gson> gsonProvider, Provider<OhSnapLogger> ohSnapLoggerProvider) {
    this.gsonProvider = gsonProvider;
    this.ohSnapLoggerProvider = ohSnapLoggerProvider;
  }

  public static <T extends RetrofitTask> MembersInjector<UploadFailure<T>> create(Provider<Gson> gsonProvider, Provider<OhSnapLogger> ohSnapLoggerProvider) {
    return new UploadFailure_MembersInjector<T>(gsonProvider, ohSnapLoggerProvider);
  }

  @Override
  public void injectMembers(UploadFailure<T> instance) {
    // Each call asks the providers again, so whether instances share one Gson depends on how the
    // provider is bound.
    injectGson(instance, gsonProvider.get());
    injectOhSnapLogger(instance, ohSnapLoggerProvider.get());
  }

  @InjectedFieldSignature("com.squareup.queue.UploadFailure.gson")
  public static <T extends RetrofitTask> void injectGson(UploadFailure<T> instance, Gson gson) {
    instance.gson = gson;
  }

  @InjectedFieldSignature("com.squareup.queue.UploadFailure.ohSnapLogger")
  public static <T extends RetrofitTask> void injectOhSnapLogger(UploadFailure<T> instance, OhSnapLogger ohSnapLogger) {
    instance.ohSnapLogger = ohSnapLogger;
  }
}
