package com.squareup.payment;

/**
 * The tender the seller is building before it is added to the bill payment: at most one at a
 * time, of one kind (smart card, other, emoney...).
 */
public interface TenderInEdit {
  /** True while a tender is being edited. */
  boolean isEditingTender();

  /** True when the tender in edit is a smart card (chip or contactless) tender. */
  boolean isSmartCardTender();

  /** Drops the smart card tender in edit. */
  void clearSmartCardTender();
}
