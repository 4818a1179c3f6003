package com.squareup.api;

/**
 * The tender types an API transaction request allows. A restored request looks them up by
 * ordinal, so the order of the constants is kept.
 */
public enum ApiTenderType {
  POS_API_CARD_PRESENT,
  CARD_ON_FILE,
  CASH,
  KEYED_IN_CARD,
  OTHER
}
