/*
 * Fills the injectable fields of an EmailCollectionTask. First it sets the two RpcThreadTask
 * schedulers, then the task's rolodex helper. Each value is read from its provider at the moment
 * injectMembers is called. The schedulers and the rolodex field stay unset until this runs.
 */
package com.squareup.queue.crm;

import com.squareup.crm.RolodexServiceHelper;
import com.squareup.queue.RpcThreadTask_MembersInjector;

import dagger.MembersInjector;
import dagger.internal.InjectedFieldSignature;

import javax.inject.Provider;

import rx.Scheduler;

public final class EmailCollectionTask_MembersInjector implements MembersInjector<EmailCollectionTask> {
  private final Provider<Scheduler> mainSchedulerProvider;

  private final Provider<Scheduler> rpcSchedulerProvider;

  private final Provider<RolodexServiceHelper> rolodexProvider;

  public EmailCollectionTask_MembersInjector(Provider<Scheduler> mainSchedulerProvider,
      Provider<Scheduler> rpcSchedulerProvider, Provider<RolodexServiceHelper> rolodexProvider) {
    this.mainSchedulerProvider = mainSchedulerProvider;
    this.rpcSchedulerProvider = rpcSchedulerProvider;
    this.rolodexProvider = rolodexProvider;
  }

  /**
   * Static factory that does the same as the constructor.
   */
  public static MembersInjector<EmailCollectionTask> create(
      Provider<Scheduler> mainSchedulerProvider, Provider<Scheduler> rpcSchedulerProvider,
      Provider<RolodexServiceHelper> rolodexProvider) {
    return new EmailCollectionTask_MembersInjector(
        mainSchedulerProvider,
        rpcSchedulerProvider,
        rolodexProvider);
  }

  @Override
  public void injectMembers(EmailCollectionTask instance) {
    // The scheduler fields belong to RpcThreadTask and are set through its injector.
    RpcThreadTask_MembersInjector.injectMainScheduler(instance, mainSchedulerProvider.get());
    RpcThreadTask_MembersInjector.injectRpcScheduler(instance, rpcSchedulerProvider.get());
    injectRolodex(instance, rolodexProvider.get());
  }

  /**
   * The annotation names the field written. The static setter lets callers set only the rolodex
   * field.
   */
  @InjectedFieldSignature("com.squareup.queue.crm.EmailCollectionTask.rolodex")
  public static void injectRolodex(EmailCollectionTask instance, RolodexServiceHelper rolodex) {
    instance.rolodex = rolodex;
  }
}
