/*
 * Dagger members injector for BillTask. It holds providers for two schedulers and for Tickets.
 * injectMembers sets the scheduler fields through RpcThreadTask's setters and the tickets field
 * through its own static setter, which the AddTendersAndCompleteBillTask injector also calls.
 */
package com.squareup.queue.bills;

import com.squareup.queue.RpcThreadTask_MembersInjector;
import com.squareup.tickets.Tickets;

import dagger.MembersInjector;
import dagger.internal.InjectedFieldSignature;

import javax.inject.Provider;

import rx.Scheduler;

public final class BillTask_MembersInjector implements MembersInjector<BillTask> {
  private final Provider<Scheduler> mainSchedulerProvider;

  private final Provider<Scheduler> rpcSchedulerProvider;

  private final Provider<Tickets> ticketsProvider;

  public BillTask_MembersInjector(Provider<Scheduler> mainSchedulerProvider,
      Provider<Scheduler> rpcSchedulerProvider, Provider<Tickets> ticketsProvider) {
    this.mainSchedulerProvider = mainSchedulerProvider;
    this.rpcSchedulerProvider = rpcSchedulerProvider;
    this.ticketsProvider = ticketsProvider;
  }

  public static MembersInjector<BillTask> create(Provider<Scheduler> mainSchedulerProvider,
      Provider<Scheduler> rpcSchedulerProvider, Provider<Tickets> ticketsProvider) {
    return new BillTask_MembersInjector(mainSchedulerProvider, rpcSchedulerProvider, ticketsProvider);
  }

  @Override
  public void injectMembers(BillTask instance) {
    // The main and rpc schedulers share one type, so only their order here and in the constructor
    // keeps them apart.
    RpcThreadTask_MembersInjector.injectMainScheduler(instance, mainSchedulerProvider.get());
    RpcThreadTask_MembersInjector.injectRpcScheduler(instance, rpcSchedulerProvider.get());
    injectTickets(instance, ticketsProvider.get());
  }

  @InjectedFieldSignature("com.squareup.queue.bills.BillTask.tickets")
  public static void injectTickets(BillTask instance, Tickets tickets) {
    instance.tickets = tickets;
  }
}
