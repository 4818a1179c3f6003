package com.squareup.api;

import android.content.Intent;

/** What a store-card request asks for: the customer whose card is stored. */
public class SaveCardOnFileParams {
  public final String customerId;

  SaveCardOnFileParams(Intent intent) {
    customerId = intent.getStringExtra("com.squareup.pos.CUSTOMER_ID");
  }
}
