/*
 * Dagger wiring that gives each logged-in session one cash drawer shift manager and one shift
 * store. The manager is built directly from its many collaborators, and the store is backed by
 * SQLite in the per-user directory. The payments-facing interface is bound to the same manager
 * instance, so code that injects either type sees the same shift state.
 */
package com.squareup.cashmanagement;

import android.app.Application;

import com.f2prateek.rx.preferences2.Preference;
import com.squareup.BundleKey;
import com.squareup.analytics.Analytics;
import com.squareup.dagger.LoggedInScope;
import com.squareup.dagger.SingleIn;
import com.squareup.permissions.EmployeeManagement;
import com.squareup.protos.client.cashdrawers.CashDrawerShift;
import com.squareup.protos.common.CurrencyCode;
import com.squareup.server.cashmanagement.CashManagementService;
import com.squareup.thread.FileThread;
import com.squareup.thread.executor.MainThread;
import com.squareup.user.UserDirectory;
import com.squareup.user.UserToken;

import dagger.Binds;
import dagger.Module;
import dagger.Provides;

import java.io.File;
import java.util.concurrent.Executor;

@Module
public abstract class CashDrawerShiftsModule {
  @Provides @SingleIn(LoggedInScope.class) static CashDrawerShiftManager provideCashDrawerShifts(
      RealTaskQueuer realTaskQueuer,
      @FileThread Executor fileExecutor,
      MainThread mainThread,
      CashDrawerShiftStore cashDrawerShiftStore,
      @HasCashDrawerData Preference<Boolean> hasCashDrawerShiftData,
      CashManagementService cashManagementService,
      @UserToken String userToken,
      CurrencyCode currencyCode,
      BundleKey<CashDrawerShift> currentCashDrawerShiftKey,
      EmployeeManagement employeeManagement,
      CashManagementSettings settings,
      Analytics analytics,
      CashDrawerShiftReportPrintingDispatcher printingDispatcher) {
    return new RealCashDrawerShiftManager(realTaskQueuer, fileExecutor, mainThread,
        cashDrawerShiftStore,
        hasCashDrawerShiftData, cashManagementService, userToken, currencyCode, currentCashDrawerShiftKey,
        employeeManagement, settings, analytics, printingDispatcher);
  }

  @Provides @SingleIn(LoggedInScope.class) static CashDrawerShiftStore provideCashDrawerShiftStore(
      Application application,
      @UserDirectory File userDirectory) {
    return new SqliteCashDrawerShiftStore(application, userDirectory);
  }

  /**
   * Any request for CashDrawerShiftManagerForPayments receives the scoped CashDrawerShiftManager
   * from the method above rather than the NoOp implementation.
   */
  @Binds abstract CashDrawerShiftManagerForPayments bindsCashDrawerShiftManagerForPayments(
      CashDrawerShiftManager cashDrawerShiftManager);
}
