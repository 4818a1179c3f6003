/*
 * Keeps the one open cash drawer shift in memory as a mutable builder. Each change is saved to a
 * local store on the file executor, handed to the task queuer and published through a relay.
 * Loading must come first: the open shift is read from the store, or, when the preference says
 * there is no local data, the last thirty days are fetched from the service into the store before
 * that read. While cash management is enabled, the guarded methods throw off the main thread or
 * before loading. Opening, recording events, ending and closing each take a snapshot of the shift,
 * and the loaded flag and current shift are kept across saved state by a bundler.
 */
package com.squareup.cashmanagement;

import android.os.Bundle;

import androidx.annotation.VisibleForTesting;

import com.f2prateek.rx.preferences2.Preference;
import com.jakewharton.rxrelay.BehaviorRelay;
import com.squareup.BundleKey;
import com.squareup.analytics.Analytics;
import com.squareup.analytics.RegisterActionName;
import com.squareup.money.MoneyMath;
import com.squareup.permissions.Employee;
import com.squareup.permissions.EmployeeManagement;
import com.squareup.protos.client.ISO8601Date;
import com.squareup.protos.client.cashdrawers.CashDrawerShift;
import com.squareup.protos.client.cashdrawers.CashDrawerShiftEvent;
import com.squareup.protos.client.cashdrawers.EmployeeInfo;
import com.squareup.protos.client.cashdrawers.GetCashDrawerShiftsRequest;
import com.squareup.protos.client.cashdrawers.GetCashDrawerShiftsResponse;
import com.squareup.protos.common.CurrencyCode;
import com.squareup.protos.common.Money;
import com.squareup.server.cashmanagement.CashManagementService;
import com.squareup.thread.FileThread;
import com.squareup.thread.enforcer.AndroidMainThreadEnforcer;
import com.squareup.thread.executor.MainThread;
import com.squareup.ui.report.drawer.CashManagementEndDrawerEvent;
import com.squareup.user.UserToken;
import com.squareup.util.ISO8601Dates;
import com.squareup.util.Strings;
import com.squareup.util.Times;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.Executor;

import org.jetbrains.annotations.NotNull;

import rx.Observable;

import shadow.com.squareup.mortar.BundlerAdapter;
import shadow.mortar.bundler.Bundler;
import shadow.retrofit.RetrofitError;

public class RealCashDrawerShiftManager implements CashDrawerShiftManager {

  /**
   * Bundle key for the loaded flag written by getBundler; the shift itself goes under bundleKey.
   */
  private static final String LOADED = "cash-drawer-shift-loaded";

  /**
   * Replays the latest snapshot to subscribers of currentCashDrawerShiftOrNull, and null once the
   * current shift ends; it emits nothing until the first call.
   */
  private final BehaviorRelay<CashDrawerShift> currentCashDrawerShiftRelay =
      BehaviorRelay.create();

  private final TaskQueuer queuer;
  private final Executor fileExecutor;
  private final MainThread mainThread;
  private final CashDrawerShiftStore store;
  private final CashManagementService service;
  private final String userToken;
  private final CurrencyCode currencyCode;
  private final Preference<Boolean> hasCashDrawerData;
  private final BundleKey<CashDrawerShift> bundleKey;
  private final EmployeeManagement employeeManagement;
  private final CashManagementSettings cashManagementSettings;
  private final Analytics analytics;
  private final CashDrawerShiftReportPrintingDispatcher printingDispatcher;

  /**
   * Written only on the main thread, by the posted task in loadCurrentShiftInBackground, by
   * enableCashManagement and by the bundler's onLoad; enforceMainThreadAndLoaded throws while it
   * is false.
   */
  private boolean loaded = false;
  /**
   * Null means there is no open shift. Event methods change it in place and then build an
   * immutable snapshot to save, queue and publish.
   */
  private CashDrawerShift.Builder currentShiftBuilder;

  /**
   * Receives a built snapshot after every local change; in this class every call is made from the
   * main thread.
   */
  public interface TaskQueuer {
    void cashDrawerShiftCreate(CashDrawerShift shift);

    void cashDrawerShiftUpdate(CashDrawerShift shift);

    void cashDrawerShiftEnd(CashDrawerShift pendingShift);

    void cashDrawerShiftClose(CashDrawerShift shift);

    void cashDrawerShiftEmail(
        String clientEmailRequestId,
        String cashDrawerShiftId,
        String merchantId,
        String emailAddress
    );
  }

  RealCashDrawerShiftManager(
      TaskQueuer queuer,
      @FileThread Executor fileExecutor,
      MainThread mainThread,
      final CashDrawerShiftStore store,
      @HasCashDrawerData Preference<Boolean> hasCashDrawerData,
      final CashManagementService service,
      @UserToken String userToken,
      CurrencyCode currencyCode,
      BundleKey<CashDrawerShift> bundleKey,
      EmployeeManagement employeeManagement,
      CashManagementSettings cashManagementSettings,
      Analytics analytics,
      CashDrawerShiftReportPrintingDispatcher printingDispatcher
  ) {
    this.queuer = queuer;
    this.fileExecutor = fileExecutor;
    this.mainThread = mainThread;
    this.store = store;
    this.hasCashDrawerData = hasCashDrawerData;
    this.service = service;
    this.userToken = userToken;
    this.currencyCode = currencyCode;
    this.bundleKey = bundleKey;
    this.employeeManagement = employeeManagement;
    this.cashManagementSettings = cashManagementSettings;
    this.analytics = analytics;
    this.printingDispatcher = printingDispatcher;
  }

  /**
   * Reads the store on the file executor and delivers on the main thread. Unlike most reads it
   * does not require loading; the cast assumes the store returns a CashDrawerShiftCursor.
   */
  @Override public void getCashDrawerShifts(CashDrawerShift.State state,
      final CashDrawerShiftsCallback<CashDrawerShiftCursor> callback) {
    AndroidMainThreadEnforcer.checkMainThread();
    fileExecutor.execute(() -> {
      final CashDrawerShiftCursor shiftCursor =
          (CashDrawerShiftCursor) store.getCashDrawerShifts(state);
      mainThread.execute(() -> callback.call(CashDrawerShiftsResults.of(shiftCursor)));
    });
  }

  /**
   * Same hand-off as getCashDrawerShifts, but throws while cash management is enabled and the
   * shift has not loaded.
   */
  @Override public void getCashDrawerShift(String clientCashDrawerShiftId,
      final CashDrawerShiftsCallback<CashDrawerShift> callback) {
    enforceMainThreadAndLoaded();
    fileExecutor.execute(() -> {
      final CashDrawerShift shift = store.getCashDrawerShift(clientCashDrawerShiftId);
      mainThread.execute(() -> callback.call(CashDrawerShiftsResults.of(shift)));
    });
  }

  @Override public boolean cashManagementEnabledAndIsOpenShift() {
    return cashManagementSettings.isCashManagementEnabled() && currentShiftBuilder != null;
  }

  @Override public boolean cashManagementEnabledAndNeedsLoading() {
    return cashManagementSettings.isCashManagementEnabled() && !loaded;
  }

  /**
   * Has no thread or loaded check, so it can be polled at any time; it returns null before loading
   * or with no open shift.
   */
  @Override public String getCurrentCashDrawerShiftId() {
    return currentShiftBuilder == null ? null : currentShiftBuilder.client_cash_drawer_shift_id;
  }

  @Override public CashDrawerShift getCurrentCashDrawerShift() {
    enforceMainThreadAndLoaded();
    // Builds a new snapshot on every call, so callers never hold the live builder.
    return currentShiftBuilder == null ? null : currentShiftBuilder.build();
  }

  /**
   * Calling it twice throws, as does calling it after enableCashManagement(true) has already set
   * loaded.
   */
  @Override public void loadCurrentCashDrawerShift(
      final CashDrawerShiftsCallback<Void> callback) {
    AndroidMainThreadEnforcer.checkMainThread();

    if (loaded) {
      throw new IllegalStateException("Current Cash Drawer Shift already loaded.");
    }

    // True means the store was filled earlier, so only a local read is needed; otherwise the
    // server fetch also fills the store.
    if (hasCashDrawerData.get()) {
      fileExecutor.execute(() -> loadCurrentShiftInBackground(callback));
    } else {
      loadShiftsFromServer(callback);
    }
  }

  @Override public CashDrawerShift createNewOpenCashDrawerShift(Money startingCash) {
    enforceMainThreadAndLoaded();

    if (currentShiftBuilder != null) {
      throw new IllegalStateException("There is already a current shift");
    }

    // The id is made on the device so the shift can be saved and queued before the server has seen
    // it.
    final String shiftUuid = UUID.randomUUID().toString();
    final ISO8601Date openTime = ISO8601Dates.now();

    // Expected cash starts equal to starting cash, and every running total starts at zero in the
    // merchant currency so the MoneyMath sums in addPaymentEventToCurrentCashDrawerShift have
    // operands; starting with 100.00 gives expected 100.00.
    currentShiftBuilder = new CashDrawerShift.Builder()
        .client_cash_drawer_shift_id(shiftUuid)
        .merchant_id(userToken)
        .opened_at(openTime)
        .starting_cash_money(startingCash)
        .expected_cash_money(startingCash)
        .cash_payment_money(new Money(0L, currencyCode))
        .cash_refunds_money(new Money(0L, currencyCode))
        .cash_paid_in_money(new Money(0L, currencyCode))
        .cash_paid_out_money(new Money(0L, currencyCode))
        .events(new ArrayList<>())
        .state(CashDrawerShift.State.OPEN);

    final String employeeToken = employeeManagement.getCurrentEmployeeToken();
    if (!Strings.isBlank(employeeToken)) {
      final List<String> employees = new ArrayList<>();
      addEmployeeToShiftAuditIfUnique(employees, employeeToken);
      currentShiftBuilder.employee_id(employees);
      currentShiftBuilder.opening_employee_id(employeeToken);
    }

    final CashDrawerShift newShift = currentShiftBuilder.build();

    analytics.logAction(RegisterActionName.CASH_MANAGEMENT_DRAWER_OPENED);

    // The same background task also drops closed shifts older than thirty days, so the store keeps
    // a rolling window.
    fileExecutor.execute(() -> {
      store.saveCashDrawerShift(newShift);
      store.dropCashDrawerShifts(CashDrawerShift.State.CLOSED, thirtyDaysAgo());
    });

    queuer.cashDrawerShiftCreate(newShift);

    // Published only after the save and the queue have been requested.
    currentCashDrawerShiftRelay.call(newShift);

    return newShift;
  }

  @Override public void addPaidInOutEvent(Money amount, CashDrawerShiftEvent.Type type,
      String description) {
    addPaymentEventToCurrentCashDrawerShift(amount, type, null, description);
  }

  @Override public void addTenderWithId(Money amount, CashDrawerShiftEvent.Type type,
      String paymentId) {
    addPaymentEventToCurrentCashDrawerShift(amount, type, paymentId, null);
  }

  /**
   * Each event gets a fresh UUID and the current time. The running totals on the open shift are
   * updated to match, and then updateShift saves, queues and publishes the result.
   */
  @VisibleForTesting void addPaymentEventToCurrentCashDrawerShift(Money amount,
      CashDrawerShiftEvent.Type type,
      String paymentId,
      String description) {
    enforceMainThreadAndLoaded();

    if (currentShiftBuilder == null) {
      throw new IllegalStateException("No current shift to update");
    }

    final ISO8601Date now = ISO8601Dates.now();
    final CashDrawerShiftEvent.Builder builder = new CashDrawerShiftEvent.Builder()
        .client_event_id(UUID.randomUUID().toString())
        .event_type(type)
        .event_money(amount)
        .occurred_at(now);

    // The acting employee is stamped on the event and also added once to the shift's list of
    // employees.
    final String employeeToken = employeeManagement.getCurrentEmployeeToken();
    if (!Strings.isBlank(employeeToken)) {
      builder.employee_id(employeeToken);
      addEmployeeToShiftAuditIfUnique(currentShiftBuilder.employee_id, employeeToken);
    }

    // Pairs the current token with the employee's name, so the event carries a display name as
    // well as the id.
    Employee employee = employeeManagement.getCurrentEmployee();
    if (employee != null) {
      builder.employee(new EmployeeInfo(employeeToken, employee.firstName, employee.lastName));

    }

    // Only cash types move the totals; other tenders and no-sale just record an id. From expected
    // 100, a CASH_TENDER_PAYMENT of 15 makes payments 15 and expected 115, then a
    // CASH_TENDER_REFUND of 5 makes refunds 5 and expected 110.
    switch (type) {
      case PAID_IN:
        currentShiftBuilder.cash_paid_in_money(
            MoneyMath.sum(currentShiftBuilder.cash_paid_in_money, amount));
        currentShiftBuilder.expected_cash_money(
            MoneyMath.sum(currentShiftBuilder.expected_cash_money, amount));
        break;
      // From expected 100, a paid-out of 20 raises paid-out by 20 and lowers expected to 80.
      case PAID_OUT:
        currentShiftBuilder.cash_paid_out_money(
            MoneyMath.sum(currentShiftBuilder.cash_paid_out_money, amount));
        currentShiftBuilder.expected_cash_money(
            MoneyMath.subtract(currentShiftBuilder.expected_cash_money, amount));
        break;
      case CASH_TENDER_PAYMENT:
        currentShiftBuilder.cash_payment_money(
            MoneyMath.sum(currentShiftBuilder.cash_payment_money, amount));
        currentShiftBuilder.expected_cash_money(
            MoneyMath.sum(currentShiftBuilder.expected_cash_money, amount));
        builder.client_payment_id(paymentId);
        break;
      // Reverses an earlier cash payment by subtracting the same amount from both totals.
      case CASH_TENDER_CANCELLED_PAYMENT:
        currentShiftBuilder.cash_payment_money(
            MoneyMath.subtract(currentShiftBuilder.cash_payment_money, amount));
        currentShiftBuilder.expected_cash_money(
            MoneyMath.subtract(currentShiftBuilder.expected_cash_money, amount));
        builder.client_payment_id(paymentId);
        break;
      // For refunds paymentId is stored as the refund id, not the payment id.
      case CASH_TENDER_REFUND:
        currentShiftBuilder.cash_refunds_money(
            MoneyMath.sum(currentShiftBuilder.cash_refunds_money, amount));
        currentShiftBuilder.expected_cash_money(
            MoneyMath.subtract(currentShiftBuilder.expected_cash_money, amount));
        builder.client_refund_id(paymentId);
        break;
      case OTHER_TENDER_PAYMENT:
      case OTHER_TENDER_CANCELLED_PAYMENT:
      case NO_SALE:
        builder.client_payment_id(paymentId);
        break;
      case OTHER_TENDER_REFUND:
        builder.client_refund_id(paymentId);
        break;
      default:
        break;
    }

    // Blank descriptions are left unset rather than stored as empty text.
    if (!Strings.isBlank(description)) {
      builder.description(description);
    }

    final CashDrawerShiftEvent event = builder.build();
    // Appended to the builder's own events list, so the snapshot built in updateShift includes it.
    currentShiftBuilder.events.add(event);

    updateShift();
  }

  /**
   * Changes the note on the open shift; it is saved, queued and published like an event.
   */
  @Override public void updateCurrentCashDrawerShiftDescription(String description) {
    enforceMainThreadAndLoaded();
    currentShiftBuilder.description(description);
    updateShift();
  }

  /**
   * Null closing cash means the shift ends but stays open to a later closeCashDrawerShift.
   */
  @Override public void endCurrentCashDrawerShift() {
    endCurrentShift(null, new NoExtraCashManagementPermissionsHolder());
  }

  @Override public void endCurrentCashDrawerShift(
      @NotNull CashManagementExtraPermissionsHolder permissionsHolder) {
    endCurrentShift(null, permissionsHolder);
  }

  /**
   * Passing closing cash takes the shift straight to CLOSED in a single step.
   */
  @Override
  public void endAndCloseCurrentCashDrawerShift(
      Money closingCash,
      @NotNull CashManagementExtraPermissionsHolder permissionsHolder) {
    endCurrentShift(closingCash, permissionsHolder);
  }

  /**
   * Sets ENDED, or CLOSED with closed_at equal to ended_at when closing cash is given. The same
   * snapshot is queued as an end, and also as a close when closed. Then the builder is cleared,
   * null is published, and the report is printed and emailed if the settings allow.
   */
  private void endCurrentShift(Money closingCash, @NotNull CashManagementExtraPermissionsHolder permissionsHolder) {
    enforceMainThreadAndLoaded();

    if (currentShiftBuilder == null) {
      throw new IllegalStateException("No current shift to update");
    }

    final ISO8601Date now = ISO8601Dates.now();
    currentShiftBuilder.ended_at(now)
        .state(CashDrawerShift.State.ENDED);

    if (closingCash != null) {
      currentShiftBuilder.closed_cash_money(closingCash)
          .closed_at(now)
          .state(CashDrawerShift.State.CLOSED);
    }

    // The ending employee is recorded always, and the closing employee only when the shift is also
    // closed here.
    String employeeToken = employeeManagement.getCurrentEmployeeToken();
    if (!Strings.isBlank(employeeToken)) {
      currentShiftBuilder.ending_employee_id(employeeToken);
      if (closingCash != null) {
        currentShiftBuilder.closing_employee_id(employeeToken);
      }
      addEmployeeToShiftAuditIfUnique(currentShiftBuilder.employee_id, employeeToken);
    }

    final CashDrawerShift endedShift = currentShiftBuilder.build();
    // Analytics record only whether a note was present, not its text.
    boolean wasNoteAdded = !Strings.isBlank(endedShift.description);
    analytics.logEvent(new CashManagementEndDrawerEvent(wasNoteAdded, false));

    fileExecutor.execute(() -> store.saveCashDrawerShift(endedShift));

    queuer.cashDrawerShiftEnd(endedShift);

    if (closingCash != null) {
      analytics.logAction(RegisterActionName.CASH_MANAGEMENT_DRAWER_CLOSED_FROM_STARTED);
      queuer.cashDrawerShiftClose(endedShift);
    }

    // Cleared before null is published, so subscribers that call getCurrentCashDrawerShift see no
    // open shift.
    currentShiftBuilder = null;

    currentCashDrawerShiftRelay.call(null);

    printReportIfEnabled(endedShift, permissionsHolder);

    emailReportIfEnabled(endedShift.client_cash_drawer_shift_id);
  }

  /**
   * Closes a shift that has already ended, looked up by id rather than taken from the current
   * builder. Because the lookup goes through getCashDrawerShift, it needs loading when cash
   * management is enabled.
   */
  @Override public void closeCashDrawerShift(String clientCashDrawerShiftId,
      Money closingCash) {
    AndroidMainThreadEnforcer.checkMainThread();

    getCashDrawerShift(clientCashDrawerShiftId, result -> {
      final CashDrawerShift shift = result.get();
      final CashDrawerShift.Builder builder = shift.newBuilder()
          .closed_cash_money(closingCash)
          .closed_at(ISO8601Dates.now())
          .state(CashDrawerShift.State.CLOSED);

      final String employeeToken = employeeManagement.getCurrentEmployeeToken();
      if (!Strings.isBlank(employeeToken)) {
        // Copied into a new list so the loaded shift's employee list is not changed.
        final List<String> employees = new ArrayList<>(shift.employee_id);
        addEmployeeToShiftAuditIfUnique(employees, employeeToken);
        builder.employee_id(employees);
        builder.closing_employee_id(employeeToken);
      }

      CashDrawerShift endedShift = builder.build();
      analytics.logAction(RegisterActionName.CASH_MANAGEMENT_DRAWER_CLOSED_FROM_ENDED);

      fileExecutor.execute(() -> store.saveCashDrawerShift(endedShift));

      queuer.cashDrawerShiftClose(endedShift);
    });
  }

  /**
   * Each request gets its own id and is sent through the queuer with the merchant token.
   */
  @Override public void emailCashDrawerShiftReport(String clientCashDrawerShiftId,
      String emailAddress) {
    AndroidMainThreadEnforcer.checkMainThread();

    String emailRequestId = UUID.randomUUID().toString();

    queuer.cashDrawerShiftEmail(emailRequestId, clientCashDrawerShiftId, userToken, emailAddress);
  }

  /**
   * Disabling only checks that no shift is open and leaves loaded as it is. Enabling marks loaded
   * at once without reading the store. With no local data it also fetches from the server and
   * ignores the result, though that path still sets the current shift when it finishes.
   */
  @Override public void enableCashManagement(boolean accountHasCashManagement) {
    AndroidMainThreadEnforcer.checkMainThread();
    if (!accountHasCashManagement) {
      if (currentShiftBuilder != null) {
        throw new IllegalStateException(
            "Current shift must be closed before disabling cash management");
      }
    } else {
      loaded = true;
      if (!hasCashDrawerData.get()) {
        // get the shifts from the server
        loadShiftsFromServer(result -> {
          // ignore
        });
      }
    }
  }

  /**
   * Prints only paid-in and paid-out events, sorted by parsed occurred_at in descending order;
   * events at 09:00 and 11:00 print 11:00 first.
   */
  private void printReportIfEnabled(CashDrawerShift shift,
      @NotNull CashManagementExtraPermissionsHolder permissionsHolder) {
    if (!cashManagementSettings.isPrintReportEnabled()) {
      return;
    }
    List<CashDrawerShiftEvent> shiftDrawerEvents = new ArrayList<>();
    for (CashDrawerShiftEvent event : shift.events) {
      if (event.event_type == CashDrawerShiftEvent.Type.PAID_IN
          || event.event_type == CashDrawerShiftEvent.Type.PAID_OUT) {
        shiftDrawerEvents.add(event);
      }
    }
    // Newest first
    Collections.sort(shiftDrawerEvents, (o1, o2) -> {
      long date1 = Times.tryParseIso8601Date(o1.occurred_at.date_string).getTime();
      long date2 = Times.tryParseIso8601Date(o2.occurred_at.date_string).getTime();
      return Long.compare(date2, date1);
    });
    printingDispatcher.print(shift, shiftDrawerEvents, permissionsHolder);
  }

  /**
   * Sends to the recipient from settings through the same queued email path as a manual request.
   */
  private void emailReportIfEnabled(String cashDrawerShiftToken) {
    if (cashManagementSettings.isEmailReportEnabled()) {
      String emailRecipient = cashManagementSettings.getEmailRecipient();
      emailCashDrawerShiftReport(cashDrawerShiftToken, emailRecipient);
    }
  }

  /**
   * Keeps the employee list free of duplicates; the list passed in must be mutable.
   */
  private void addEmployeeToShiftAuditIfUnique(List<String> list, String employeeIdToAdd) {
    if (!list.contains(employeeIdToAdd)) {
      list.add(employeeIdToAdd);
    }
  }

  /**
   * Requests shifts from thirty days ago up to now. A RetrofitError is reported on the main thread
   * and leaves the store and preference untouched. A null response is treated as an empty list.
   */
  private void loadShiftsFromServer(
      final CashDrawerShiftsCallback<Void> callback) {
    fileExecutor.execute(() -> {
      final GetCashDrawerShiftsRequest request =
          new GetCashDrawerShiftsRequest.Builder()
              .merchant_id(userToken)
              .start_date(ISO8601Dates.tryBuildISO8601Date(thirtyDaysAgo()))
              .end_date(ISO8601Dates.now())
              .build();

      final GetCashDrawerShiftsResponse drawerHistory;
      try {
        drawerHistory = service.getDrawerHistory(request);
      } catch (RetrofitError error) {
        mainThread.execute(() -> callback.call(CashDrawerShiftsResults.failure(error)));
        return;
      }

      final List<CashDrawerShift> cashDrawerShifts = drawerHistory != null
          ? drawerHistory.cash_drawer_shifts
          : new ArrayList<>();

      store.repopulateCashDrawerShifts(cashDrawerShifts);

      // Set only after the store is filled, so later loads take the local path.
      hasCashDrawerData.set(true);

      // Continues on this background thread, reading the open shift from the store that was just
      // filled.
      loadCurrentShiftInBackground(callback);
    });
  }

  /**
   * With cash management disabled both checks are skipped, so guarded methods may then run off the
   * main thread or before loading.
   */
  private void enforceMainThreadAndLoaded() {
    if (!cashManagementSettings.isCashManagementEnabled()) return;
    AndroidMainThreadEnforcer.checkMainThread();

    if (!loaded) {
      throw new IllegalStateException("Current shift not loaded");
    }
  }

  /**
   * Reads the store on the calling thread, then sets the builder and loaded on the main thread
   * before calling back. The callback gets a result whose get returns null.
   */
  private void loadCurrentShiftInBackground(final CashDrawerShiftsCallback<Void> callback) {
    final CashDrawerShift currentShift = store.getOpenCashDrawerShift();
    mainThread.execute(() -> {
      currentShiftBuilder = currentShift != null ? currentShift.newBuilder() : null;
      loaded = true;
      callback.call(() -> null);
    });
  }

  /**
   * Shared tail for events and note changes: snapshot, save in the background, queue the update
   * and publish.
   */
  private void updateShift() {
    if (currentShiftBuilder == null) {
      throw new IllegalStateException("No current shift to update");
    }
    final CashDrawerShift updatedShift = currentShiftBuilder.build();
    fileExecutor.execute(() -> store.saveCashDrawerShift(updatedShift));
    queuer.cashDrawerShiftUpdate(updatedShift);
    currentCashDrawerShiftRelay.call(updatedShift);
  }

  /**
   * Uses a Calendar in the default time zone, thirty days back from now with the current time of
   * day kept.
   */
  private Date thirtyDaysAgo() {
    Calendar thirtyDaysAgo = Calendar.getInstance();
    thirtyDaysAgo.add(Calendar.DAY_OF_YEAR, -30);
    return thirtyDaysAgo.getTime();
  }

  @Override public Bundler getBundler() {
    return new BundlerAdapter(getClass().getName()) {
      // Skips when already loaded, so in-memory state wins over saved state. A saved shift of null
      // leaves the builder unchanged.
      @Override public void onLoad(Bundle savedInstanceState) {
        if (loaded || savedInstanceState == null) return;
        loaded = savedInstanceState.getBoolean(LOADED);
        if (loaded) {
          CashDrawerShift currentShift = bundleKey.get(savedInstanceState);
          if (currentShift != null) {
            currentShiftBuilder = currentShift.newBuilder();
          }
        }
      }

      // The shift is written only when loaded, because before that the builder does not reflect
      // the store.
      @Override public void onSave(Bundle outState) {
        if (loaded) {
          bundleKey.put(outState, currentShiftBuilder == null ? null : currentShiftBuilder.build());
        }
        outState.putBoolean(LOADED, loaded);
      }
    };
  }

  @Override public Observable<CashDrawerShift> currentCashDrawerShiftOrNull() {
    return currentCashDrawerShiftRelay;
  }
}
