package com.squareup.api;

/** The kinds of tender an API transaction request may allow. */
public enum ApiTenderType {
  POS_API_CARD_PRESENT,
  KEYED_IN_CARD,
  CARD_ON_FILE,
  CASH,
  OTHER
}
