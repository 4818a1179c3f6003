package com.squareup.api;

import android.content.Intent;

import androidx.annotation.Nullable;

import java.util.Set;

/** What a charge request asks for, read from its intent. */
public class TransactionParams {
  /** In the currency's smallest unit; null when the request names no amount. */
  @Nullable public final Long amount;
  @Nullable public final String currencyCode;
  @Nullable public final String note;
  @Nullable public final String customerId;
  /** Milliseconds after which the result screen returns to the caller; 0 for never. */
  public final long timeout;
  public final boolean skipReceipt;
  public final boolean skipSignature;
  public final boolean delayCapture;
  public final boolean tippingEnabled;
  public final boolean showCustomTip;
  public final boolean showSeparateTipScreen;
  /** Up to three tip percentages; null when the request names none. */
  @Nullable public final int[] customTipPercentages;
  public final Set<ApiTenderType> tenderTypes;

  TransactionParams(Intent intent) {
    amount = intent.hasExtra("com.squareup.pos.TOTAL_AMOUNT_LONG")
        ? intent.getLongExtra("com.squareup.pos.TOTAL_AMOUNT_LONG", 0)
        : null;
    currencyCode = intent.getStringExtra("com.squareup.pos.CURRENCY_CODE");
    note = intent.getStringExtra("com.squareup.pos.NOTE");
    customerId = intent.getStringExtra("com.squareup.pos.CUSTOMER_ID");
    timeout = intent.getLongExtra("com.squareup.pos.AUTO_RETURN_TIMEOUT_MS", 0);
    skipReceipt = intent.getBooleanExtra("com.squareup.pos.SKIP_RECEIPT", false);
    skipSignature = intent.getBooleanExtra("com.squareup.pos.SKIP_SIGNATURE", false);
    delayCapture = intent.getBooleanExtra("com.squareup.pos.DELAY_CAPTURE", false);
    tippingEnabled = intent.getBooleanExtra("com.squareup.pos.ENABLE_TIPPING", false);
    showCustomTip = intent.getBooleanExtra("com.squareup.pos.SHOW_CUSTOM_TIP", false);
    showSeparateTipScreen = intent.getBooleanExtra("com.squareup.pos.SEPARATE_TIP_SCREEN", false);
    customTipPercentages = intent.getIntArrayExtra("com.squareup.pos.CUSTOM_TIP_PERCENTAGES");
    tenderTypes = ApiTenderType.extractTenderTypes(intent);
  }
}
