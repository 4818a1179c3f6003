package com.squareup.billhistory;

import com.squareup.billhistory.model.BillHistory;

import java.util.Comparator;

/** The order of the activity list: the newest bill first. */
public final class BillHistoryComparator {
  public static final Comparator<BillHistory> COMPARATOR =
      (a, b) -> b.time.compareTo(a.time);

  private BillHistoryComparator() {
  }
}
