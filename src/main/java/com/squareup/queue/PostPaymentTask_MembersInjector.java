/*
 * Fills the three injected transient fields of a PostPaymentTask: two qualified string settings
 * and the task queue. Each provider is kept in a field from construction. injectMembers reads all
 * three in a fixed order on each call and passes the values to static setters. The setters carry
 * the same qualifier annotations as the fields they write.
 */
package com.squareup.queue;

import com.squareup.queue.retrofit.RetrofitQueue;
import com.squareup.settings.LastCapturePaymentId;
import com.squareup.settings.LastLocalPaymentServerId;
import com.squareup.settings.LocalSetting;

import dagger.MembersInjector;
import dagger.internal.InjectedFieldSignature;

import javax.inject.Provider;

public final class PostPaymentTask_MembersInjector implements MembersInjector<PostPaymentTask> {
  /**
   * This provider and the next one have the same type, so only the order of constructor arguments
   * tells them apart. Swapping them would make execute read the wrong setting.
   */
  private final Provider<LocalSetting<String>> lastLocalPaymentServerIdProvider;

  private final Provider<LocalSetting<String>> lastCapturePaymentIdProvider;

  private final Provider<RetrofitQueue> taskQueueProvider;

  public PostPaymentTask_MembersInjector(
      Provider<LocalSetting<String>> lastLocalPaymentServerIdProvider,
      Provider<LocalSetting<String>> lastCapturePaymentIdProvider,
      Provider<RetrofitQueue> taskQueueProvider) {
    this.lastLocalPaymentServerIdProvider = lastLocalPaymentServerIdProvider;
    this.lastCapturePaymentIdProvider = lastCapturePaymentIdProvider;
    this.taskQueueProvider = taskQueueProvider;
  }

  /**
   * Static shorthand for the constructor, taking the arguments in the same order.
   */
  public static MembersInjector<PostPaymentTask> create(
      Provider<LocalSetting<String>> lastLocalPaymentServerIdProvider,
      Provider<LocalSetting<String>> lastCapturePaymentIdProvider,
      Provider<RetrofitQueue> taskQueueProvider) {
    return new PostPaymentTask_MembersInjector(
        lastLocalPaymentServerIdProvider, lastCapturePaymentIdProvider, taskQueueProvider);
  }

  /**
   * Every field is filled before this returns, so execute can read whichever setting its payment
   * type picks and can add to the queue.
   */
  @Override
  public void injectMembers(PostPaymentTask instance) {
    injectLastLocalPaymentServerId(instance, lastLocalPaymentServerIdProvider.get());
    injectLastCapturePaymentId(instance, lastCapturePaymentIdProvider.get());
    injectTaskQueue(instance, taskQueueProvider.get());
  }

  @InjectedFieldSignature("com.squareup.queue.PostPaymentTask.lastLocalPaymentServerId")
  @LastLocalPaymentServerId
  public static void injectLastLocalPaymentServerId(
      PostPaymentTask instance, LocalSetting<String> lastLocalPaymentServerId) {
    instance.lastLocalPaymentServerId = lastLocalPaymentServerId;
  }

  @InjectedFieldSignature("com.squareup.queue.PostPaymentTask.lastCapturePaymentId")
  @LastCapturePaymentId
  public static void injectLastCapturePaymentId(
      PostPaymentTask instance, LocalSetting<String> lastCapturePaymentId) {
    instance.lastCapturePaymentId = lastCapturePaymentId;
  }

  /**
   * Supplies the queue that execute adds the follow-up task to.
   */
  @InjectedFieldSignature("com.squareup.queue.PostPaymentTask.taskQueue")
  @Tasks
  public static void injectTaskQueue(PostPaymentTask instance, RetrofitQueue taskQueue) {
    instance.taskQueue = taskQueue;
  }
}
