/*
 * Analytics action event of type SKIP_RECEIPT_SCREEN_TOGGLE that carries one flag, the
 * skip-receipt setting passed to its constructor.
 */
package com.squareup.log.fastcheckout;

import androidx.annotation.VisibleForTesting;

import com.squareup.analytics.RegisterActionName;
import com.squareup.analytics.event.v1.ActionEvent;

public class SkipReceiptScreenToggleEvent extends ActionEvent {

  @VisibleForTesting public final boolean skip_receipt_toggle_enabled;

  public SkipReceiptScreenToggleEvent(boolean skipReceiptEnabled) {
    super(RegisterActionName.SKIP_RECEIPT_SCREEN_TOGGLE);
    skip_receipt_toggle_enabled = skipReceiptEnabled;
  }
}
