/*
 * Records a card-on-file action under the given action name, always with a contact token. Each of
 * the four constructors fills a different subset of the other fields, and every field it leaves
 * out is stored as null. The fields are public and final, so readers check them for null directly
 * rather than going through getters.
 */
package com.squareup.analytics.event.v1;

import androidx.annotation.Nullable;

import com.squareup.analytics.RegisterActionName;
import com.squareup.protos.client.bills.CardTender;

/**
 * Contains card-on-file-specific action data.
 *
 * For a given CoF-related {@link RegisterActionName}, only one of {@link #instrumentToken} and
 * {@link #tenderToken} will be set.
 */
public class CardOnFileActionEvent extends ActionEvent {
  public final String contactToken;
  @Nullable public final String instrumentToken;
  @Nullable public final String tenderToken;
  @Nullable public final CardTender.Card.EntryMethod entryMethod;
  /**
   * Boxed Booleans so that null can mean the flag was not reported; only the five-argument
   * constructor sets these two.
   */
  @Nullable public final Boolean isSplitTender;
  @Nullable public final Boolean isSignOnPaperReceipt;

  /**
   * Entry-method-only variant: both tokens stay null, e.g. name, contact and a swiped entry method
   * give instrumentToken == null and tenderToken == null.
   */
  public CardOnFileActionEvent(
      RegisterActionName name, String contactToken, CardTender.Card.EntryMethod entryMethod) {
    super(name);
    this.contactToken = contactToken;
    this.instrumentToken = null;
    this.tenderToken = null;
    this.entryMethod = entryMethod;
    this.isSplitTender = null;
    this.isSignOnPaperReceipt = null;
  }

  /**
   * Instrument variant with no entry method; its three-String shape keeps it distinct from the
   * tender variant, which adds an entry method argument.
   */
  public CardOnFileActionEvent(RegisterActionName name, String contactToken,
      String instrumentToken) {
    super(name);
    this.contactToken = contactToken;
    this.instrumentToken = instrumentToken;
    this.tenderToken = null;
    this.entryMethod = null;
    this.isSplitTender = null;
    this.isSignOnPaperReceipt = null;
  }

  /**
   * Tender variant: stores the tender token together with its entry method and leaves the
   * instrument token null.
   */
  public CardOnFileActionEvent(RegisterActionName name, String contactToken,
      String tenderToken, CardTender.Card.EntryMethod entryMethod) {
    super(name);
    this.contactToken = contactToken;
    this.instrumentToken = null;
    this.tenderToken = tenderToken;
    this.entryMethod = entryMethod;
    this.isSplitTender = null;
    this.isSignOnPaperReceipt = null;
  }

  /**
   * Instrument variant that also reports the split-tender and sign-on-paper flags; the primitive
   * arguments are autoboxed, so both flags are non-null here.
   */
  public CardOnFileActionEvent(RegisterActionName name, String contactToken,
      String instrumentToken, boolean isSplitTender, boolean isSignOnPaperReceipt) {
    super(name);
    this.contactToken = contactToken;
    this.instrumentToken = instrumentToken;
    this.tenderToken = null;
    this.entryMethod = null;
    this.isSplitTender = isSplitTender;
    this.isSignOnPaperReceipt = isSignOnPaperReceipt;
  }
}
