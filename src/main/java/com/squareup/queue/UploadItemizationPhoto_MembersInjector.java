/*
 * Sets the four injected fields of an UploadItemizationPhoto from matching providers: the payment
 * service, main thread executor, Picasso and file thread executor. injectMembers pulls a value
 * from each provider and passes it to one static setter per field, and those setters can also be
 * called one at a time. The setters write straight into the task's non-private transient fields,
 * so a task read back from storage can be given its services again.
 */
package com.squareup.queue;

import com.squareup.server.payment.PaymentService;
import com.squareup.thread.FileThread;
import com.squareup.thread.executor.MainThread;

import dagger.MembersInjector;
import dagger.internal.InjectedFieldSignature;

import java.util.concurrent.Executor;

import javax.inject.Provider;

import shadow.com.squareup.picasso.Picasso;

public final class UploadItemizationPhoto_MembersInjector
    extends Object
    implements MembersInjector<UploadItemizationPhoto> {
  private final Provider<PaymentService> paymentServiceProvider;
  private final Provider<MainThread> mainThreadProvider;
  private final Provider<Picasso> picassoProvider;
  /**
   * Must supply the file thread Executor, since execute runs the photo decoding on whatever it
   * gives.
   */
  private final Provider<Executor> fileThreadExecutorProvider;

  public UploadItemizationPhoto_MembersInjector(Provider<PaymentService> paymentServiceProvider, Provider<MainThread> mainThreadProvider, Provider<Picasso> picassoProvider, Provider<Executor> fileThreadExecutorProvider) {
    this.paymentServiceProvider = paymentServiceProvider;
    this.mainThreadProvider = mainThreadProvider;
    this.picassoProvider = picassoProvider;
    this.fileThreadExecutorProvider = fileThreadExecutorProvider;
  }

  public static MembersInjector<UploadItemizationPhoto> create(Provider<PaymentService> paymentServiceProvider, Provider<MainThread> mainThreadProvider, Provider<Picasso> picassoProvider, Provider<Executor> fileThreadExecutorProvider) {
    return new UploadItemizationPhoto_MembersInjector(paymentServiceProvider, mainThreadProvider, picassoProvider, fileThreadExecutorProvider);
  }

  @Override
  public void injectMembers(UploadItemizationPhoto instance) {
    // The order of these calls does not matter, since each setter touches only its own field.
    injectPaymentService(instance, paymentServiceProvider.get());
    injectMainThread(instance, mainThreadProvider.get());
    injectPicasso(instance, picassoProvider.get());
    injectFileThreadExecutor(instance, fileThreadExecutorProvider.get());
  }

  @InjectedFieldSignature("com.squareup.queue.UploadItemizationPhoto.paymentService")
  public static void injectPaymentService(UploadItemizationPhoto instance, PaymentService paymentService) {
    instance.paymentService = paymentService;
  }

  @InjectedFieldSignature("com.squareup.queue.UploadItemizationPhoto.mainThread")
  public static void injectMainThread(UploadItemizationPhoto instance, MainThread mainThread) {
    instance.mainThread = mainThread;
  }

  @InjectedFieldSignature("com.squareup.queue.UploadItemizationPhoto.picasso")
  public static void injectPicasso(UploadItemizationPhoto instance, Picasso picasso) {
    instance.picasso = picasso;
  }

  @FileThread
  @InjectedFieldSignature("com.squareup.queue.UploadItemizationPhoto.fileThreadExecutor")
  public static void injectFileThreadExecutor(UploadItemizationPhoto instance, Executor fileThreadExecutor) {
    instance.fileThreadExecutor = fileThreadExecutor;
  }
}
