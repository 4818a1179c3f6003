/*
 * Checks when RealBuyerFlowReceiptManager skips the receipt screen. The cases combine a saved skip
 * strategy, paper-signature printing and separated printouts. The manager helper passes a Features
 * proxy that answers false to every call and a PaperSignatureSettings that overrides only
 * shouldPrintReceiptToSign. It also passes a HasSeparatedPrintouts whose only switchable answer is
 * the paper-receipt one, and null for the remaining arguments.
 */
package com.squareup.ui.buyer.receiptlegacy;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;

import com.squareup.checkout.CartItem;
import com.squareup.papersignature.PaperSignatureSettings;
import com.squareup.payment.OrderSnapshot;
import com.squareup.payment.Transaction;
import com.squareup.separatedprintouts.api.HasSeparatedPrintouts;
import com.squareup.settings.server.Features;
import com.squareup.tickets.OpenTicket;

import java.lang.reflect.Proxy;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class RealBuyerFlowReceiptManagerTest {
  /**
   * forceShow overrides only the sale's skip setting; printing a receipt to sign still skips the
   * screen; separated printouts with a paper receipt always keep it.
   */
  @Test public void receiptScreenSkipRules() {
    Transaction skipping = new Transaction();
    Bundle saved = new Bundle();
    saved.putString("RECEIPT_SCREEN_STRATEGY", "SKIP_RECEIPT_SCREEN");
    // Loading a Bundle with the strategy key through the bundler sets the sale's strategy the way
    // restored state would.
    skipping.getBundler().onLoad(saved);

    // The argument is forceShow: true overrides the sale's SKIP_RECEIPT_SCREEN.
    assertFalse(manager(skipping, false, false).shouldSkipReceiptScreen(true));
    assertTrue(manager(skipping, false, false).shouldSkipReceiptScreen(false));
    assertFalse(manager(new Transaction(), false, false).shouldSkipReceiptScreen(false));
    // Printing a receipt to sign skips the screen even with forceShow true and no skip strategy on
    // the sale.
    assertTrue(manager(new Transaction(), true, false).shouldSkipReceiptScreen(true));
    // A separated printout with a paper receipt keeps the screen, despite both the skip strategy
    // and receipt-to-sign.
    assertFalse(manager(skipping, true, true).shouldSkipReceiptScreen(false));
    // The same separated-printout rule keeps the selection step from being skipped.
    assertFalse(manager(skipping, false, true).shouldReceiptScreenSkipSelection());
  }

  private static RealBuyerFlowReceiptManager manager(Transaction transaction,
      boolean printReceiptToSign, boolean separatedWithPaperReceipt) {
    Features features = (Features) Proxy.newProxyInstance(Features.class.getClassLoader(),
        new Class<?>[] {Features.class}, (proxy, method, args) -> false);
    PaperSignatureSettings paperSignature = new PaperSignatureSettings(null, null) {
      @Override public boolean shouldPrintReceiptToSign() {
        return printReceiptToSign;
      }
    };
    HasSeparatedPrintouts separated = new HasSeparatedPrintouts() {
      @Override public boolean hasPrintoutsForUnsavedOpenTicket(OrderSnapshot order,
          OpenTicket openTicket, List<CartItem> voidedItems) {
        return false;
      }

      @Override public boolean hasPrintoutsWithPaperReceipt() {
        return separatedWithPaperReceipt;
      }

      @Override public boolean hasPrintoutsWithNoPaperReceipt() {
        return false;
      }
    };
    // Four collaborators are null, so the decisions tested here must not reach them or a
    // NullPointerException follows.
    return new RealBuyerFlowReceiptManager(features, transaction, paperSignature, null, null, null,
        null, separated);
  }
}
