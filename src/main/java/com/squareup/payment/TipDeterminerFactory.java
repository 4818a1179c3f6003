package com.squareup.payment;

import com.squareup.payment.tender.BaseCardTender;
import com.squareup.settings.server.TipSettings;

import javax.inject.Inject;

/** Decides how tips are taken on the sale in progress. */
public class TipDeterminerFactory {
  private final Transaction transaction;
  private final TenderInEdit tenderInEdit;

  @Inject public TipDeterminerFactory(Transaction transaction, TenderInEdit tenderInEdit) {
    this.transaction = transaction;
    this.tenderInEdit = tenderInEdit;
  }

  /** Whether the buyer adds the tip before the card is authorized, as the tip settings require. */
  public boolean usePreAuthTipping() {
    TipSettings tipSettings = transaction.getTipSettings();
    return tipSettings.isEnabled() && tipSettings.isPreAuthTippingRequired();
  }

  /**
   * Decides for the current tender: the tender in edit, else the tender last added to the sale's
   * bill payment. Only card tenders take a tip, and only when the tip settings turn tipping on.
   */
  public TipDeterminer createForCurrentTender() {
    boolean cardTender;
    if (tenderInEdit.isEditingTender()) {
      cardTender = tenderInEdit.requireBaseTender() instanceof BaseCardTender.Builder;
    } else {
      cardTender = transaction.hasBillPayment()
          && transaction.requireBillPayment().hasLastAddedTender()
          && transaction.requireBillPayment().requireLastAddedTender() instanceof BaseCardTender;
    }
    boolean tipping = cardTender && transaction.getTipSettings().isEnabled();
    return new TipDeterminer(tipping, tipping && usePreAuthTipping(), transaction.getTip() != null);
  }

  /** Which tip screen the current tender's buyer sees. */
  public static final class TipDeterminer {
    private final boolean tipping;
    private final boolean preAuth;
    private final boolean tipSet;

    TipDeterminer(boolean tipping, boolean preAuth, boolean tipSet) {
      this.tipping = tipping;
      this.preAuth = preAuth;
      this.tipSet = tipSet;
    }

    /** The tip is asked before the card is authorized, and none is set yet. */
    public boolean showPreAuthTipScreen() {
      return preAuth && !tipSet;
    }

    /** The tip is asked once the card is authorized. */
    public boolean showPostAuthTipScreen() {
      return tipping && !preAuth;
    }
  }
}
