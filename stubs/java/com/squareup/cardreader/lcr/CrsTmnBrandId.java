// Stand-in for the card reader native library's (lcr) transit/e-money brand ids, which the reader
// device SDK defines and which cannot be had here. Only the constants the tree names.
package com.squareup.cardreader.lcr;

/** The e-money brands a reader's transit money (TMN) kernel tells apart. */
public enum CrsTmnBrandId {
  TMN_BRAND_ID_COMMON,
  TMN_BRAND_ID_SUICA,
  TMN_BRAND_ID_ID,
  TMN_BRAND_ID_QUICPAY,
  TMN_BRAND_ID_NANACO,
  TMN_BRAND_ID_WAON,
  TMN_BRAND_ID_RAKUTEN,
  TMN_BRAND_ID_PITAPA
}
