package com.squareup.checkoutflow.services

/**
 * Add tender params for network requests
 */
data class AddTendersParams(
  var tenderGroupToken: String
)
