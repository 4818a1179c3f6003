/*
 * Dagger module that provides service singletons, each built by a differently qualified
 * ServiceCreator, and a StandardReceiver.
 */
package com.squareup.api;

import com.squareup.dagger.AppScope;
import com.squareup.dagger.SingleIn;
import com.squareup.http.TransactionLedger;
import com.squareup.receiving.StandardReceiver;
import com.squareup.server.ImageService;
import com.squareup.server.SafetyNetService;
import com.squareup.server.transaction_ledger.TransactionLedgerService;
import com.squareup.thread.Main;
import com.squareup.thread.enforcer.ThreadEnforcer;

import dagger.Provides;

@dagger.Module
public abstract class ServicesCommonModule {
  /**
   * Kept as one instance per AppScope. The RetrofitAuthenticated qualifier chooses which creator
   * builds it.
   */
  @Provides @SingleIn(AppScope.class)
  static ImageService provideImageService(@RetrofitAuthenticated ServiceCreator creator) {
    return creator.create(ImageService.class);
  }

  @Provides @SingleIn(AppScope.class)
  static TransactionLedgerService provideTransactionLedgerService(
      @TransactionLedger ServiceCreator creator) {
    return creator.create(TransactionLedgerService.class);
  }

  @Provides @SingleIn(AppScope.class)
  static SafetyNetService provideSafetyNetService(@Proto ServiceCreator creator) {
    return creator.create(SafetyNetService.class);
  }

  /**
   * Unscoped, so every injection builds a new StandardReceiver that uses the main-thread enforcer
   * and the session-expired handler.
   */
  @Provides
  static StandardReceiver provideStandardReceiver(
      @Main ThreadEnforcer mainThread,
      StandardReceiver.SessionExpiredHandler sessionExpiredHandler) {
    return new StandardReceiver(mainThread, sessionExpiredHandler);
  }
}
