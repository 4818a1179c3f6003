/*
 * Fills the injectable fields of an AttachContactTask. The two RpcThreadTask schedulers are set
 * first, then the task's rolodex service. Each value is taken from its provider when injectMembers
 * is called. Until that call, the scheduler fields and the rolodex service field are unset.
 */
package com.squareup.queue.crm;

import com.squareup.queue.RpcThreadTask_MembersInjector;
import com.squareup.server.crm.RolodexService;

import dagger.MembersInjector;
import dagger.internal.InjectedFieldSignature;

import javax.inject.Provider;

import rx.Scheduler;

public final class AttachContactTask_MembersInjector implements MembersInjector<AttachContactTask> {
  private final Provider<Scheduler> mainSchedulerProvider;

  private final Provider<Scheduler> rpcSchedulerProvider;

  private final Provider<RolodexService> rolodexServiceProvider;

  public AttachContactTask_MembersInjector(Provider<Scheduler> mainSchedulerProvider,
      Provider<Scheduler> rpcSchedulerProvider, Provider<RolodexService> rolodexServiceProvider) {
    this.mainSchedulerProvider = mainSchedulerProvider;
    this.rpcSchedulerProvider = rpcSchedulerProvider;
    this.rolodexServiceProvider = rolodexServiceProvider;
  }

  /**
   * Static factory that does the same as the constructor.
   */
  public static MembersInjector<AttachContactTask> create(Provider<Scheduler> mainSchedulerProvider,
      Provider<Scheduler> rpcSchedulerProvider, Provider<RolodexService> rolodexServiceProvider) {
    return new AttachContactTask_MembersInjector(
        mainSchedulerProvider,
        rpcSchedulerProvider,
        rolodexServiceProvider);
  }

  @Override
  public void injectMembers(AttachContactTask instance) {
    // The superclass scheduler fields are set through the RpcThreadTask injector, then the
    // subclass field.
    RpcThreadTask_MembersInjector.injectMainScheduler(instance, mainSchedulerProvider.get());
    RpcThreadTask_MembersInjector.injectRpcScheduler(instance, rpcSchedulerProvider.get());
    injectRolodexService(instance, rolodexServiceProvider.get());
  }

  /**
   * The annotation names the field this setter writes. The static setter lets callers set only the
   * rolodex service.
   */
  @InjectedFieldSignature("com.squareup.queue.crm.AttachContactTask.rolodexService")
  public static void injectRolodexService(AttachContactTask instance,
      RolodexService rolodexService) {
    instance.rolodexService = rolodexService;
  }
}
