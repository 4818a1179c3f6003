/*
 * Binds TenderInEdit in the logged-in scope to an object that holds no tender, note, contact or
 * amount. Each override throws UnsupportedOperationException, including reset, the assertion and
 * the boolean queries. Any caller that reaches this binding therefore fails at its first call
 * rather than receiving a default value. No method reads or writes state, so the order of calls
 * does not matter.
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
 * A placeholder {@link TenderInEdit}. Here we never want to be editing a tender, and no
 * methods should ever be invoked.
 */
@SingleIn(LoggedInScope.class)
public class AlwaysTenderInEdit implements TenderInEdit {

  /**
   * Takes no dependencies; SingleIn yields one instance per logged-in scope.
   */
  @Inject public AlwaysTenderInEdit() {
  }

  @Override public void reset() {
    throw new UnsupportedOperationException("Not implemented.");
  }

  /**
   * Even this assertion throws rather than passing, so callers cannot use it to confirm that
   * nothing is being edited.
   */
  @Override public void assertNoTenderInEdit() {
    throw new UnsupportedOperationException("Not implemented.");
  }

  @Override public void editTender(BaseTender.Builder tender) {
    throw new UnsupportedOperationException("Not implemented.");
  }

  @Override public BaseTender.Builder getTender() {
    throw new UnsupportedOperationException("Not implemented.");
  }

  @Override public void setTender(BaseTender.Builder tender) {
    throw new UnsupportedOperationException("Not implemented.");
  }

  /**
   * The note, contact and amount accessors store nothing, and getters and setters throw alike.
   */
  @Override public String getNote() {
    throw new UnsupportedOperationException("Not implemented.");
  }

  @Override public void setContact(Contact contact) {
    throw new UnsupportedOperationException("Not implemented.");
  }

  @Override public Contact getContact() {
    throw new UnsupportedOperationException("Not implemented.");
  }

  @Override public Money getAmount() {
    throw new UnsupportedOperationException("Not implemented.");
  }

  /**
   * Throws instead of returning false, so callers cannot branch on it to avoid the other methods.
   */
  @Override public boolean isEditingTender() {
    throw new UnsupportedOperationException("Not implemented.");
  }

  /**
   * No AcceptsTips view exists here, so tipping flows fail at this call.
   */
  @Override public AcceptsTips asAcceptsTips() {
    throw new UnsupportedOperationException("Not implemented.");
  }

  /**
   * The tender-type checks give no answer either way; each throws.
   */
  @Override public boolean isSmartCardTender() {
    throw new UnsupportedOperationException("Not implemented.");
  }

  @Override public boolean isMagStripeTender() {
    throw new UnsupportedOperationException("Not implemented.");
  }

  @Override public boolean isInstrumentTender() {
    throw new UnsupportedOperationException("Not implemented.");
  }

  /**
   * The clear and require builder accessors for every tender kind throw, so this class never
   * creates or returns a tender builder.
   */
  @Override public BaseTender.Builder clearBaseTender() {
    throw new UnsupportedOperationException("Not implemented.");
  }

  @Override public CashTender.Builder clearCashTender() {
    throw new UnsupportedOperationException("Not implemented.");
  }

  @Override public CashTender.Builder requireCashTender() {
    throw new UnsupportedOperationException("Not implemented.");
  }

  @Override public OtherTender.Builder clearOtherTender() {
    throw new UnsupportedOperationException("Not implemented.");
  }

  @Override public OtherTender.Builder requireOtherTender() {
    throw new UnsupportedOperationException("Not implemented.");
  }

  @Override public MagStripeTenderBuilder clearMagStripeTender() {
    throw new UnsupportedOperationException("Not implemented.");
  }

  @Override public MagStripeTenderBuilder requireMagStripeTender() {
    throw new UnsupportedOperationException("Not implemented.");
  }

  @Override public InstrumentTender.Builder clearInstrumentTender() {
    throw new UnsupportedOperationException("Not implemented.");
  }

  @Override public InstrumentTender.Builder requireInstrumentTender() {
    throw new UnsupportedOperationException("Not implemented.");
  }

  @Override public SmartCardTenderBuilder clearSmartCardTender() {
    throw new UnsupportedOperationException("Not implemented.");
  }

  @Override public SmartCardTenderBuilder requireSmartCardTender() {
    throw new UnsupportedOperationException("Not implemented.");
  }

  @Override public BaseTender.Builder requireBaseTender() {
    throw new UnsupportedOperationException("Not implemented.");
  }

  /**
   * Emoney accessors throw like those of the other tender kinds.
   */
  @Override public EmoneyTender.Builder clearEmoney() {
    throw new UnsupportedOperationException("Not implemented.");
  }

  @Override public EmoneyTender.Builder requireEmoney() {
    throw new UnsupportedOperationException("Not implemented.");
  }

}
