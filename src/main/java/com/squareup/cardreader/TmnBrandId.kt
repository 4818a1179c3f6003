package com.squareup.cardreader

/** The transit money (TMN) brand of a transaction. The card reader library's values, as the app names them. */
enum class TmnBrandId {
  TMN_BRAND_ID_COMMON,
  TMN_BRAND_ID_QUICPAY,
  TMN_BRAND_ID_ID,
  TMN_BRAND_ID_SUICA,
  TMN_BRAND_ID_RAKUTEN,
  TMN_BRAND_ID_WAON,
  TMN_BRAND_ID_NANACO,
  TMN_BRAND_ID_PITAPA
}
