package com.squareup.settings.server

/** The products the account status may name as the merchant's best available one, by name. */
enum class ProductIntent {
  PRODUCT_INTENT_POS
}
