package com.squareup.ui.tender;

import com.squareup.tenderpayment.TenderCompleter;
import com.squareup.wavpool.swipe.SwipeEvents.SuccessfulSwipe;

import shadow.mortar.Scoped;

/**
 * Starts the tender flow of the sale in progress, and moves the sale on once a tender is
 * complete. Lives in the main activity scope.
 */
public interface TenderStarter extends Scoped {
  /** Shows the tender flow for the amount due on the sale. */
  void startTenderFlow();

  /** Shows the tender flow for the next tender of a split-tender bill. */
  void goToSplitTender();

  /** Pays what the sale still owes with a swiped card, and moves on as the tender's result says. */
  void startTenderFlowWithSwipe(SuccessfulSwipe swipe);

  /** Shows the tender flow unless it is already on screen. */
  void ensurePipTenderFlowIsShowing();

  /**
   * Completes the tender in edit, authorizing it, and moves on as the result says.
   *
   * @return true when it moved on to another flow
   */
  boolean completeTenderAndAdvance(boolean populateTipScreenWithCapturedAuthTip);

  /**
   * Moves on as a completed tender's result says.
   *
   * @return true when it moved on to another flow
   */
  boolean advanceToNextFlow(TenderCompleter.CompleteTenderResult result);
}
