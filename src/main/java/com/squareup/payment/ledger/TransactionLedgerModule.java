package com.squareup.payment.ledger;

import android.app.Application;

import com.squareup.dagger.LoggedInScope;
import com.squareup.dagger.SingleIn;
import com.squareup.gson.WireGson;
import com.squareup.settings.server.Features;
import com.squareup.thread.FileThread;
import com.squareup.user.UserId;
import com.squareup.util.Clock;
import com.squareup.util.Data;

import dagger.Provides;

import java.io.File;
import java.util.concurrent.Executor;

import shadow.com.google.gson.Gson;

/** Modules of the transaction ledger, one per scope it is used in. */
public final class TransactionLedgerModule {
  private TransactionLedgerModule() {
  }

  /**
   * The logged-in scope: one ledger per session, kept in the user's own database.
   * LedgerUploaderRunner, which uploads it when a push message asks, is not entered here: no
   * PushMessageDelegate is bound in this graph (the SDK gets no push messages).
   */
  @dagger.Module
  public abstract static class LoggedIn {
    @Provides @SingleIn(LoggedInScope.class)
    static TransactionLedgerManager provideTransactionLedgerManager(Application application,
        @WireGson Gson gson, @Data File databaseDir, @UserId String userId, Clock clock,
        @FileThread Executor fileExecutor, Features features,
        TransactionLedgerUploader transactionLedgerUploader) {
      return new LoggedInTransactionLedgerManager(application, gson, databaseDir, userId, clock,
          fileExecutor, features, transactionLedgerUploader);
    }
  }

  /** The app scope, before and between log-ins: the ledger has no bindings of its own there. */
  @dagger.Module
  public abstract static class LoggedOut {
  }

  /** The logged-in main activity: the ledger needs no bindings of its own there. */
  @dagger.Module
  public abstract static class LoggedInUi {
  }
}
