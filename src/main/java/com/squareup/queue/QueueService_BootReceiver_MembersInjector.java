/*
 * Fills the queueServiceStarter field of a BootReceiver with a value taken from the given provider
 * each time injectMembers is called.
 */
package com.squareup.queue;

import dagger.MembersInjector;
import dagger.internal.InjectedFieldSignature;

import javax.inject.Provider;

public final class QueueService_BootReceiver_MembersInjector
    implements MembersInjector<QueueService.BootReceiver> {
  private final Provider<QueueServiceStarter> queueServiceStarterProvider;

  public QueueService_BootReceiver_MembersInjector(
      Provider<QueueServiceStarter> queueServiceStarterProvider) {
    this.queueServiceStarterProvider = queueServiceStarterProvider;
  }

  public static MembersInjector<QueueService.BootReceiver> create(
      Provider<QueueServiceStarter> queueServiceStarterProvider) {
    return new QueueService_BootReceiver_MembersInjector(queueServiceStarterProvider);
  }

  @Override
  public void injectMembers(QueueService.BootReceiver instance) {
    // The provider is queried once per injected receiver.
    injectQueueServiceStarter(instance, queueServiceStarterProvider.get());
  }

  /**
   * Assigns the field directly, which works only because it is package-visible and this class is
   * in the same package.
   */
  @InjectedFieldSignature("com.squareup.queue.QueueService.BootReceiver.queueServiceStarter")
  public static void injectQueueServiceStarter(QueueService.BootReceiver instance,
      QueueServiceStarter queueServiceStarter) {
    instance.queueServiceStarter = queueServiceStarter;
  }
}
