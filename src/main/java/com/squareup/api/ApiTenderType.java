package com.squareup.api;

import android.content.Intent;

import java.util.ArrayList;
import java.util.EnumSet;
import java.util.Set;

/** The kinds of tender an API transaction request may allow. */
public enum ApiTenderType {
  POS_API_CARD_PRESENT,
  KEYED_IN_CARD,
  CARD_ON_FILE,
  CASH,
  OTHER;

  /**
   * The tender types a charge request lists in its "com.squareup.pos.TENDER_TYPES" extra, by the
   * keys the Reader SDK sends (see AdditionalPaymentTypes); empty when it lists none. Keys of no
   * type here are skipped.
   */
  public static Set<ApiTenderType> extractTenderTypes(Intent intent) {
    Set<ApiTenderType> tenderTypes = EnumSet.noneOf(ApiTenderType.class);
    ArrayList<String> keys = intent.getStringArrayListExtra("com.squareup.pos.TENDER_TYPES");
    if (keys == null) return tenderTypes;
    for (String key : keys) {
      switch (key) {
        case "com.squareup.pos.TENDER_KEYED_IN_CARD":
          tenderTypes.add(KEYED_IN_CARD);
          break;
        case "com.squareup.pos.TENDER_CASH":
          tenderTypes.add(CASH);
          break;
        case "com.squareup.pos.TENDER_OTHER":
          tenderTypes.add(OTHER);
          break;
        default:
          break;
      }
    }
    return tenderTypes;
  }
}
