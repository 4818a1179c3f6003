package com.squareup.ui.crm.v2.profile;

import com.squareup.protos.client.instruments.InstrumentSummary;
import com.squareup.ui.crm.cards.ConfirmRemoveCardDialogScreen;

/**
 * What the cards on file section of a customer's profile does: save a new card, and remove one
 * after the seller confirms it.
 */
public interface CardOnFileSectionRunner extends ConfirmRemoveCardDialogScreen.Runner {
  void showSaveCardToCustomerScreenV2();

  /** Asks the seller to confirm removing {@code instrument} from the customer. */
  void showConfirmUnlinkInstrumentDialog(InstrumentSummary instrument);
}
