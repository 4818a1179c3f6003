package com.squareup.payment;

import com.squareup.payment.tender.BaseTender;
import com.squareup.payment.tender.CashTender;
import com.squareup.payment.tender.EmoneyTender;
import com.squareup.payment.tender.InstrumentTender;
import com.squareup.payment.tender.MagStripeTenderBuilder;
import com.squareup.payment.tender.OtherTender;
import com.squareup.payment.tender.SmartCardTenderBuilder;
import com.squareup.protos.client.rolodex.Contact;
import com.squareup.protos.common.Money;

/**
 * The tender the seller is building before it is added to the bill payment: at most one at a
 * time, of one kind (smart card, other, emoney...). The require methods throw when no tender of
 * that kind is in edit; the clear methods drop the tender in edit and return it.
 */
public interface TenderInEdit {
  /** True while a tender is being edited. */
  boolean isEditingTender();

  /** Starts editing this tender; no other tender may be in edit. */
  void editTender(BaseTender.Builder tender);

  /** The tender in edit; null when there is none. */
  BaseTender.Builder getTender();

  /** Makes this the tender in edit, in place of any tender already in edit. */
  void setTender(BaseTender.Builder tender);

  /** The seller's note on the tender in edit; null when there is none or no tender is in edit. */
  String getNote();

  /** The amount of the tender in edit. */
  Money getAmount();

  /** The customer the tender in edit is for. */
  void setContact(Contact contact);

  /** The tender in edit, as the tips it takes. */
  AcceptsTips asAcceptsTips();

  /** True when the tender in edit is a smart card (chip or contactless) tender. */
  boolean isSmartCardTender();

  BaseTender.Builder clearBaseTender();

  SmartCardTenderBuilder clearSmartCardTender();

  SmartCardTenderBuilder requireSmartCardTender();

  OtherTender.Builder clearOtherTender();

  OtherTender.Builder requireOtherTender();

  /** Drops the tender in edit, if any, with its customer. */
  void reset();

  /** Throws when a tender is in edit. */
  void assertNoTenderInEdit();

  Contact getContact();

  boolean isMagStripeTender();

  boolean isInstrumentTender();

  BaseTender.Builder requireBaseTender();

  CashTender.Builder clearCashTender();

  CashTender.Builder requireCashTender();

  MagStripeTenderBuilder clearMagStripeTender();

  MagStripeTenderBuilder requireMagStripeTender();

  InstrumentTender.Builder clearInstrumentTender();

  InstrumentTender.Builder requireInstrumentTender();

  EmoneyTender.Builder clearEmoney();

  EmoneyTender.Builder requireEmoney();
}
