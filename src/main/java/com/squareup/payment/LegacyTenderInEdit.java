/*
 * Keeps at most one tender builder, plus the customer contact attached to it, as the tender in
 * edit for the logged-in session. editTender opens an edit only when none is open, setTender
 * replaces the builder without that check, and reset or a matching clear ends the edit. Each kind
 * check tests the builder's runtime class: the is methods use instanceof, and every require and
 * clear method goes through one shared class-token helper. The contact is stored beside the
 * builder and is dropped along with it.
 */
package com.squareup.payment;

import com.squareup.dagger.LoggedInScope;
import com.squareup.dagger.SingleIn;
import com.squareup.payment.tender.BaseTender;
import com.squareup.payment.tender.CashTender;
import com.squareup.payment.tender.EmoneyTender;
import com.squareup.payment.tender.InstrumentTender;
import com.squareup.payment.tender.MagStripeTenderBuilder;
import com.squareup.payment.tender.OtherTender;
import com.squareup.payment.tender.SmartCardTenderBuilder;
import com.squareup.protos.client.rolodex.Contact;
import com.squareup.protos.common.Money;

import javax.inject.Inject;

/**
 * The tender in edit as one field of the logged-in scope: a tender builder of one kind and the
 * customer it is for. A require method throws unless the tender in edit is of its kind; a clear
 * method returns the tender of its kind (null when none) and drops it.
 */
@SingleIn(LoggedInScope.class)
public class LegacyTenderInEdit implements TenderInEdit {
  /**
   * Null when no tender is in edit; every query below depends on this.
   */
  private BaseTender.Builder tender;
  /**
   * Set through setContact, which needs a tender in edit, and cleared together with the tender by
   * reset.
   */
  private Contact contact;

  @Inject public LegacyTenderInEdit() {
  }

  @Override public void reset() {
    tender = null;
    contact = null;
  }

  @Override public void assertNoTenderInEdit() {
    if (tender != null) {
      throw new IllegalStateException("A tender is already in edit: " + tender);
    }
  }

  @Override public boolean isEditingTender() {
    return tender != null;
  }

  /**
   * Throws rather than replacing an open edit, so a second tender cannot silently drop the first;
   * setTender replaces without this check.
   */
  @Override public void editTender(BaseTender.Builder tender) {
    assertNoTenderInEdit();
    this.tender = tender;
  }

  @Override public BaseTender.Builder getTender() {
    return tender;
  }

  @Override public void setTender(BaseTender.Builder tender) {
    this.tender = tender;
  }

  /**
   * Returns null when nothing is in edit, unlike getAmount, which throws in that case.
   */
  @Override public String getNote() {
    return tender == null ? null : tender.getNote();
  }

  @Override public Money getAmount() {
    return requireBaseTender().getAmount();
  }

  @Override public void setContact(Contact contact) {
    // Called only for its check: a contact cannot be attached when no tender is in edit.
    requireBaseTender();
    this.contact = contact;
  }

  @Override public Contact getContact() {
    return contact;
  }

  /**
   * require throws IllegalStateException when no tender is in edit; the cast throws
   * ClassCastException if the builder does not implement AcceptsTips.
   */
  @Override public AcceptsTips asAcceptsTips() {
    return (AcceptsTips) requireBaseTender();
  }

  /**
   * instanceof is false on null, so these return false when nothing is in edit.
   */
  @Override public boolean isSmartCardTender() {
    return tender instanceof SmartCardTenderBuilder;
  }

  @Override public boolean isMagStripeTender() {
    return tender instanceof MagStripeTenderBuilder;
  }

  @Override public boolean isInstrumentTender() {
    return tender instanceof InstrumentTender.Builder;
  }

  @Override public BaseTender.Builder requireBaseTender() {
    return require(BaseTender.Builder.class);
  }

  @Override public BaseTender.Builder clearBaseTender() {
    return clear(BaseTender.Builder.class);
  }

  @Override public CashTender.Builder clearCashTender() {
    return clear(CashTender.Builder.class);
  }

  @Override public CashTender.Builder requireCashTender() {
    return require(CashTender.Builder.class);
  }

  @Override public OtherTender.Builder clearOtherTender() {
    return clear(OtherTender.Builder.class);
  }

  @Override public OtherTender.Builder requireOtherTender() {
    return require(OtherTender.Builder.class);
  }

  @Override public MagStripeTenderBuilder clearMagStripeTender() {
    return clear(MagStripeTenderBuilder.class);
  }

  @Override public MagStripeTenderBuilder requireMagStripeTender() {
    return require(MagStripeTenderBuilder.class);
  }

  @Override public InstrumentTender.Builder clearInstrumentTender() {
    return clear(InstrumentTender.Builder.class);
  }

  @Override public InstrumentTender.Builder requireInstrumentTender() {
    return require(InstrumentTender.Builder.class);
  }

  @Override public SmartCardTenderBuilder clearSmartCardTender() {
    return clear(SmartCardTenderBuilder.class);
  }

  @Override public SmartCardTenderBuilder requireSmartCardTender() {
    return require(SmartCardTenderBuilder.class);
  }

  @Override public EmoneyTender.Builder clearEmoney() {
    return clear(EmoneyTender.Builder.class);
  }

  @Override public EmoneyTender.Builder requireEmoney() {
    return require(EmoneyTender.Builder.class);
  }

  private <T extends BaseTender.Builder> T require(Class<T> kind) {
    // isInstance(null) is false, so an empty edit also throws here; for example, requireCashTender
    // with nothing in edit reports "found null".
    if (!kind.isInstance(tender)) {
      throw new IllegalStateException(
          "Expected a " + kind.getSimpleName() + " in edit, found " + tender);
    }
    return kind.cast(tender);
  }

  private <T extends BaseTender.Builder> T clear(Class<T> kind) {
    // A tender of another kind stays in edit untouched; only a tender of the matching kind is
    // cleared.
    if (!kind.isInstance(tender)) return null;
    T cleared = kind.cast(tender);
    // reset also drops the contact, so clearing a tender forgets its customer.
    reset();
    return cleared;
  }
}
