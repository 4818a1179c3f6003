package com.squareup.activity;

import androidx.annotation.Nullable;
import androidx.annotation.VisibleForTesting;

import com.jakewharton.rxrelay2.PublishRelay;
import com.squareup.badbus.BadBus;
import com.squareup.billhistory.Bills;
import com.squareup.billhistory.model.BillHistory;
import com.squareup.billhistory.model.BillHistoryId;
import com.squareup.dagger.SingleIn;
import com.squareup.ui.activity.ActivityAppletScope;
import com.squareup.util.Objects;
import com.squareup.util.Preconditions;

import io.reactivex.Observable;

import javax.inject.Inject;

import kotlin.Unit;

import shadow.com.squareup.mortar.MortarScopes;
import shadow.mortar.MortarScope;

/**
 * Single source of truth about which bill is currently in progress.
 */
@SingleIn(ActivityAppletScope.class) //
public class CurrentBill {

  private final PublishRelay<Unit> onChanged = PublishRelay.create();

  @Nullable private BillHistory bill;

  @Inject public CurrentBill() {
  }

  /**
   * Fired when {@link #set} stores a bill whose {@link BillHistoryId} differs from the current
   * one. Consecutive calls to {@link #set} with a bill with the same {@link BillHistoryId} will
   * not fire.
   */
  public Observable<Unit> onChanged() {
    return onChanged;
  }

  public void set(BillHistory bill) {
    Preconditions.nonNull(bill, "bill");
    Preconditions.nonNull(bill.id, "billId");

    // Equal ids return early: no event fires and the stored bill is not replaced, even if the new
    // copy carries other data. Use safelyReplace to swap in a newer copy.
    if (equalIds(bill)) {
      return;
    }

    this.bill = bill;
    onChanged.accept(Unit.INSTANCE);
  }

  /**
   * Replaces the {@link CurrentBill} if it contains a bill with the same {@link BillHistoryId}.
   */
  public void safelyReplace(BillHistory bill) {
    Preconditions.nonNull(bill, "bill");
    Preconditions.nonNull(bill.id, "billId");

    if (!equalIds(bill)) {
      return;
    }

    // Read before this.bill is overwritten. getId() is non-null here because equalIds only passes
    // when a bill is stored.
    String tenderId = getId().getTenderId();

    // Keep the selected tender across the replacement.
    this.bill = bill;
    if (tenderId != null) {
      setTenderId(tenderId);
    }
  }

  @Nullable
  public BillHistory get() {
    return bill;
  }

  @Nullable
  public BillHistoryId getId() {
    BillHistory bill = this.bill;
    return bill != null ? bill.id : null;
  }

  public boolean isSet() {
    return bill != null;
  }

  public void setTenderId(String tenderId) {
    Preconditions.nonNull(tenderId, "tenderId");

    // Changing the tender keeps the bill and does not fire onChanged.
    BillHistory bill = this.bill;
    if (bill == null) {
      return;
    }

    // TODO: nicer api into BillHistory
    this.bill = new BillHistory.Builder(bill)
        .setId(this.bill.id.forTenderId(tenderId))
        .build();
  }

  public boolean hasTenderId() {
    return bill != null && bill.id.getTenderId() != null;
  }

  public void clearTenderId() {
    BillHistory bill = this.bill;
    if (bill == null) {
      return;
    }

    // TODO: nicer api into BillHistory
    this.bill = new BillHistory.Builder(bill)
        .setId(this.bill.id.withoutTender())
        .build();
  }

  /**
   * Matches with Bills.idsMatch, unlike set and safelyReplace, which use Objects.equal. Returns
   * false if either bill is null.
   */
  public boolean isEqualTo(@Nullable BillHistory bill) {
    return this.bill != null //
        && bill != null //
        && Bills.idsMatch(this.bill.id, bill.id);
  }

  public void registerOnBadBus(MortarScope scope, BadBus bus) {
    // The subscription is disposed when the scope exits.
    MortarScopes.disposeOnExit(scope,
        bus.events(Bills.BillIdChanged.class).subscribe(this::onBillIdUpdated));
  }

  @VisibleForTesting void onBillIdUpdated(Bills.BillIdChanged billIdChanged) {
    BillHistory bill = this.bill;
    if (bill == null) return;
    // When the stored bill's id is renamed, the bill is updated in place without firing onChanged.
    if (Bills.idsMatch(bill.id, billIdChanged.oldBillId)) {
      this.bill = new BillHistory.Builder(this.bill)
          .setId(billIdChanged.newBillId)
          .build();
    }
  }

  /**
   * Returns false when no bill is stored.
   */
  private boolean equalIds(BillHistory bill) {
    return this.bill != null //
        && Objects.equal(this.bill.id, bill.id);
  }
}
